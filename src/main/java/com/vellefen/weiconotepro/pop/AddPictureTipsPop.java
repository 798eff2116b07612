/*
 * Shows a full-screen tips popup over the calling activity, built from the picture_tips_pop
 * layout. The constructor builds it at once through init. Any touch on the popup's root view
 * dismisses it and clears the popupWindow field, and showPop checks that field and runs init
 * again, inflating a new view, before showing.
 */
package com.vellefen.weiconotepro.pop;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.vellefen.weiconotepro.R;

public class AddPictureTipsPop {
    Activity context;
    PopupWindow popupWindow;
    View popupWindow_view;

    public AddPictureTipsPop(Activity context) {
        this.context = context;
        init();
    }

    private void init() {
        popupWindow_view = context.getLayoutInflater().inflate(R.layout.picture_tips_pop, null, false);
        // Both sizes are MATCH_PARENT, so the popup covers the whole screen, and the last argument
        // makes it focusable, so it takes input while shown.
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
                // Returning false leaves the touch unconsumed, though the dismissal above has
                // already happened by then.
                return false;
            }
        });
    }

    /**
     * Shown over the activity's window; a popup dismissed by a touch is built again.
     */
    public void showPop() {
        if (popupWindow == null) init();
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }
}
