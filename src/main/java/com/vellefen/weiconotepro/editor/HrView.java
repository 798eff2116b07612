/*
 * An ImageView that shows a fixed divider image with fixed vertical padding and maps itself to and
 * from a DraftBody. fromDraft reads back the stored sub type, and toDraft writes it out again
 * under the hr type tag. The sub type is the only state that survives this round trip.
 */
package com.vellefen.weiconotepro.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.utils.Utils;

public class HrView extends ImageView {

    private int subType;

    public HrView(Context context) {
        super(context);
        init();
    }

    public HrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HrView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    /**
     * Instance initializers run after super() returns and before the constructor body calls
     * init(), so this value is already set when init() reads it.
     */
    private int _dp20 = Utils.dip2px(20);
    private void init() {
        setImageResource(R.mipmap.writing_split_line);
        // The top padding is dip2px(20) plus dip2px(19), about 39dp, against 20dp at the bottom
        // and none at the sides, so the line sits below the middle of its box.
        setPadding(0, _dp20 + Utils.dip2px(19), 0, _dp20);
    }

    public void fromDraft(DraftBody draftBody) {
        setSubType(draftBody.getSub_type());
        setImageResource(R.mipmap.writing_split_line);
    }

    public DraftBody toDraft() {
        // A new object is built on every call, with only the type and sub_type set; all other
        // fields keep their DraftBody defaults.
        DraftBody result = new DraftBody();
        result.setType(RicherType.hr.getTag());
        result.setSub_type(subType);
        return result;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * The body is empty, so calling it has no effect.
     */
    public void finishEdit() {
    }
}
