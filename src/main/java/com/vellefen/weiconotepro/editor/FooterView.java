package com.vellefen.weiconotepro.editor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.weiconotepro.base.utils.KeyBoardUtil;
import com.vellefen.weiconotepro.base.utils.Utils;

/**
 * Blank area kept as the last child of the editor's block list. A tap on it puts the caret at the
 * end of the text block just above.
 */
public class FooterView extends View {

    public FooterView(Context context) {
        super(context);
        setMinimumHeight(Utils.dip2px(120));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent == null) {
                    return;
                }
                View last = parent.getChildAt(parent.indexOfChild(FooterView.this) - 1);
                if (last instanceof RicherEditText) {
                    RicherEditText edit = (RicherEditText) last;
                    edit.requestFocus();
                    edit.setSelection(edit.getText().length());
                    KeyBoardUtil.showSoftKeyboard(edit);
                }
            }
        });
    }
}
