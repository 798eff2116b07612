/*
 * Callback contract for the four actions a user can take on an ImageSpanView: change, crop, delete
 * and view source.
 */
package com.vellefen.weiconotepro.editor;

public interface OnImageSpanListener {
    void onChangeClick(ImageSpanView imageSpanView);

    void onCropClick(ImageSpanView imageSpanView);

    void onDelClick(ImageSpanView imageSpanView);

    void onSourceClick(ImageSpanView imageSpanView);
}
