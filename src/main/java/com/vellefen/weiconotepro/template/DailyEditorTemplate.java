/*
 * Fills a new note's editor with diary defaults: a title built from the current date, a hint for
 * the body, and a draft description for inserted images.
 */
package com.vellefen.weiconotepro.template;

import android.widget.EditText;

import com.vellefen.weiconotepro.base.utils.DateUtil;
import com.vellefen.weiconotepro.editor.ImageSpanView;
import com.vellefen.weiconotepro.editor.RicherEditText;

import java.util.Date;

public class DailyEditorTemplate extends EditorTemplate {
    public void title(EditText titleInput) {
        // The date is read when this method runs, and setText replaces any title already typed.
        titleInput.setText(String.format("日记-%s", DateUtil.date2str(new Date(), "yyyy年MM月dd日 EE")));
    }

    @Override
    public void richerTextHint(RicherEditText richerEditText) {
        richerEditText.setHint("开始写日记");
    }

    @Override
    public void imageSpan(ImageSpanView imageSpanView) {
        imageSpanView.setDescriptionByDraft("默认的图片描述");
    }
}
