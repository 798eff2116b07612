package com.vellefen.weiconotepro.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

/**
 * Replaces the base surface teardown so the camera is stopped and released when the surface goes
 * away. A camera manager or camera that is already null is skipped.
 */
public class QRCodeReaderViewFixed extends QRCodeReaderView {
    public QRCodeReaderViewFixed(Context context) {
        super(context);
    }

    public QRCodeReaderViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops the preview and releases the camera when the surface goes away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (getCameraManager() != null) {
            if (getCameraManager().getCamera() != null) {
                // The preview callback is cleared before stopPreview so no further frame reaches
                // the decoder during teardown, and cleared again afterwards.
                getCameraManager().getCamera().setPreviewCallback(null);
                getCameraManager().getCamera().stopPreview();
                getCameraManager().getCamera().setPreviewCallback(null);
            }
            getCameraManager().closeDriver();
        }
    }

}
