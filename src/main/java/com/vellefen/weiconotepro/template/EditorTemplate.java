/*
 * Base editor template whose four hooks all have empty bodies, so a subclass overrides only the
 * steps it customises: editor setup before loading, image spans, cover and the text hint.
 */
package com.vellefen.weiconotepro.template;

import com.vellefen.weiconotepro.editor.CoverView;
import com.vellefen.weiconotepro.editor.EditorView;
import com.vellefen.weiconotepro.editor.ImageSpanView;
import com.vellefen.weiconotepro.editor.RicherEditText;

public class EditorTemplate {
    public void initOnPreLoad(EditorView editorView){

    }

    public void imageSpan(ImageSpanView imageSpan) {
    }

    public void cover(CoverView cover) {
    }

    public void richerTextHint(RicherEditText richerText) {

    }
}
