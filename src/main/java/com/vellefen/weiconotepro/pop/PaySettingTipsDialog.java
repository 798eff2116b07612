/*
 * Shows a one-button tips dialog whose body is two strings joined by a newline. The builder is set
 * up once in the constructor and reused by every showPop call.
 */
package com.vellefen.weiconotepro.pop;

import android.app.Activity;

import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.base.ActivityHelper;

public class PaySettingTipsDialog {
    private EasyDialog.Builder builder;
    Activity context;

    public PaySettingTipsDialog(Activity context) {
        this.context = context;
        init();
    }

    private void init() {
        builder = ActivityHelper.getEDialogBuilder(context)
                .title("功能提示")
                .positiveText("我知道了");
    }

    public void showPop(String str1, String str2) {
        // For example showPop("a", "b") shows "a" with "b" on the next line.
        builder.content(str1 + "\n" + str2)
                .show();
    }

}
