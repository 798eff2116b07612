/*
 * Builds a full-screen popup from the custom_pop layout and keeps its title, content, left and
 * right text views in fields. The constructor runs init once. A touch anywhere on the root view
 * dismisses a showing popup and sets popupWindow to null, and within this class only init assigns
 * it again.
 */
package com.vellefen.weiconotepro.pop;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellefen.weiconotepro.R;

public class CustomPop {
    Activity context;
    PopupWindow popupWindow;
    View popupWindow_view;

    TextView mTitle;
    TextView mContent;
    TextView mLeft;
    TextView mRight;

    public CustomPop(Activity context) {
        this.context = context;
        init();
    }

    /**
     * Each call inflates a new view and creates a new PopupWindow, and it replaces all six view
     * fields together, so the text views belong to the popup made in the same call.
     */
    private void init() {
        popupWindow_view = context.getLayoutInflater().inflate(R.layout.custom_pop, null, false);
        mTitle = (TextView) popupWindow_view.findViewById(R.id.pop_title);
        mContent = (TextView) popupWindow_view.findViewById(R.id.pop_content);
        mLeft = (TextView) popupWindow_view.findViewById(R.id.pop_left);
        mRight = (TextView) popupWindow_view.findViewById(R.id.pop_right);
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
}
