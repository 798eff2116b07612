package com.vellefen.weiconotepro.editor;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.utils.Utils;

/**
 * Divider between the free part of an article and the paid part below it. Saved as an hr block of
 * sub_type DraftBody.Hr_type_pay, written as PAY_HTML_TAG.
 */
public class PayView extends TextView {

    public PayView(Context context) {
        super(context);
        setText("—— 以下为付费阅读内容 ——");
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.font_gray));
        setGravity(Gravity.CENTER);
        setPadding(0, Utils.dip2px(20), 0, Utils.dip2px(20));
    }

    public DraftBody toDraft() {
        DraftBody result = new DraftBody();
        result.setType(RicherType.hr.getTag());
        result.setSub_type(DraftBody.Hr_type_pay);
        return result;
    }
}
