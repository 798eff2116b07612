/*
 * Picture template that opens image insertion by itself: 300 ms after the editor prepares to load,
 * it asks the hosting EditorActivity to insert an image.
 */
package com.vellefen.weiconotepro.template;

import android.content.Context;

import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.EditorView;
import com.vellefen.weiconotepro.editor.ImageSpanView;

public class EditorTemplatePics extends EditorTemplate {

    private int index = 0;

    @Override
    public void initOnPreLoad(final EditorView editorView) {
        super.initOnPreLoad(editorView);
        final Context context = editorView.getContext();
        // Nothing happens when the editor is hosted by any other context, because insertImage
        // exists only on EditorActivity.
        if(context instanceof EditorActivity){
            editorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((EditorActivity)context).insertImage();
                }
            }, 300);
        }
    }

    @Override
    public void imageSpan(ImageSpanView imageSpan) {
        super.imageSpan(imageSpan);

    }
}
