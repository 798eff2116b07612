/*
 * Shows a single-button dialog that displays six characters, one per TextView, in the
 * WApplication.type font. The constructor calls init, which builds the dialog once and looks up
 * and styles the six views. showPop then writes new characters into those views and shows the same
 * dialog on each call.
 */
package com.vellefen.weiconotepro.pop;

import android.app.Activity;
import android.widget.TextView;

import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.ActivityHelper;

public class ShareArticleDialog {
    Activity context;
    private EasyDialog shareDialog;
    TextView mNumber1;
    TextView mNumber2;
    TextView mNumber3;
    TextView mNumber4;
    TextView mNumber5;
    TextView mNumber6;

    public ShareArticleDialog(Activity context) {
        this.context = context;
        init();
    }

    /**
     * The custom layout must provide number_1 to number_6, or the lookups below return null and
     * setTypeface fails.
     */
    private void init() {
        shareDialog = ActivityHelper.getEDialogBuilder(context)
                .customView(R.layout.six_number_pop_layout, false)
                .positiveText("我知道了")
                .build();

        mNumber1 = (TextView) shareDialog.getCustomView().findViewById(R.id.number_1);
        mNumber2 = (TextView) shareDialog.getCustomView().findViewById(R.id.number_2);
        mNumber3 = (TextView) shareDialog.getCustomView().findViewById(R.id.number_3);
        mNumber4 = (TextView) shareDialog.getCustomView().findViewById(R.id.number_4);
        mNumber5 = (TextView) shareDialog.getCustomView().findViewById(R.id.number_5);
        mNumber6 = (TextView) shareDialog.getCustomView().findViewById(R.id.number_6);

        // The font is read once here, so later changes to WApplication.type do not reach an
        // already built dialog.
        mNumber1.setTypeface(WApplication.type);
        mNumber2.setTypeface(WApplication.type);
        mNumber3.setTypeface(WApplication.type);
        mNumber4.setTypeface(WApplication.type);
        mNumber5.setTypeface(WApplication.type);
        mNumber6.setTypeface(WApplication.type);
    }

    /**
     * numberArray needs at least six entries: extra entries are ignored and a shorter array throws
     * ArrayIndexOutOfBoundsException before the dialog shows. For example "123456".toCharArray()
     * fills the views with 1 to 6.
     */
    public void showPop(char[] numberArray) {
        mNumber1.setText(String.valueOf(numberArray[0]));
        mNumber2.setText(String.valueOf(numberArray[1]));
        mNumber3.setText(String.valueOf(numberArray[2]));
        mNumber4.setText(String.valueOf(numberArray[3]));
        mNumber5.setText(String.valueOf(numberArray[4]));
        mNumber6.setText(String.valueOf(numberArray[5]));
        shareDialog.show();
    }
}
