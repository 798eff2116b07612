package com.vellefen.weiconotepro.scan;

import android.content.Context;
import android.util.AttributeSet;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

/**
 * The reader view used by the scan screen. QRCodeReaderView 2.x already clears the preview
 * callback, stops the preview and releases the camera when the surface goes away.
 */
public class QRCodeReaderViewFixed extends QRCodeReaderView {
    public QRCodeReaderViewFixed(Context context) {
        super(context);
    }

    public QRCodeReaderViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
