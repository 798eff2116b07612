package com.vellefen.weiconotepro.editor;

/**
 * Receives the action buttons of an ImageSpanView, passing that view back.
 */
public interface OnImageSpanListener {
    void onChangeClick(ImageSpanView mButton);

    void onCropClick(ImageSpanView mButton);

    void onDelClick(ImageSpanView mButton);

    void onSourceClick(ImageSpanView mButton);
}
