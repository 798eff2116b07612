/*
 * Shows a full-screen popup with two lines of text from the pay_setting_tips_pop layout. The
 * constructor runs init. A touch on the root view dismisses the popup and sets popupWindow to
 * null, and showPop then rebuilds it with init before filling both lines and showing it.
 */
package com.vellefen.weiconotepro.pop;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellefen.weiconotepro.R;

public class PaySettingTipsPop {
    Activity context;
    PopupWindow popupWindow;
    View popupWindow_view;

    TextView textView1;
    TextView textView2;

    /**
     * Returns null after a touch has dismissed the popup, until the next showPop builds a new one.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * showPop shows whatever window is stored here, but it writes its text into the views found by
     * init, which belong to popupWindow_view.
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public PaySettingTipsPop(Activity context) {
        this.context = context;
        init();
    }

    private void init() {
        popupWindow_view = context.getLayoutInflater().inflate(R.layout.pay_setting_tips_pop, null, false);
        textView1 = (TextView) popupWindow_view.findViewById(R.id.content_1);
        textView2 = (TextView) popupWindow_view.findViewById(R.id.content_2);
        // The focusable flag lets the popup take input, and MATCH_PARENT in both directions makes
        // it cover the screen.
        popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                } catch (Throwable e) {
                }
                return false;
            }
        });
    }

    /**
     * The texts are set before the showing check, so a popup that is already up shows the new
     * lines without being opened again. It is shown over the activity's window; a popup dismissed
     * by a touch is built again.
     */
    public void showPop(String s1, String s2) {
        if (popupWindow == null) init();
        textView1.setText(s1);
        textView2.setText(s2);
        if (!popupWindow.isShowing())
            popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }
}
