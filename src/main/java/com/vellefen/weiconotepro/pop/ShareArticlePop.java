/*
 * Shows a full-screen popup that displays six characters, one per text view, from the
 * six_number_pop_layout layout. init looks up the six views, gives each the shared
 * WApplication.type typeface and builds the PopupWindow. A touch on the root view dismisses the
 * popup and clears popupWindow, which makes showPop run init again before the next show.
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
import com.vellefen.weiconotepro.WApplication;

public class ShareArticlePop {
    Activity context;
    PopupWindow popupWindow;
    View popupWindow_view;

    TextView mNumber1;
    TextView mNumber2;
    TextView mNumber3;
    TextView mNumber4;
    TextView mNumber5;
    TextView mNumber6;

    public ShareArticlePop(Activity context) {
        this.context = context;
        init();
    }

    private void init() {
        popupWindow_view = context.getLayoutInflater().inflate(R.layout.six_number_pop_layout, null, false);
        mNumber1 = (TextView) popupWindow_view.findViewById(R.id.number_1);
        mNumber2 = (TextView) popupWindow_view.findViewById(R.id.number_2);
        mNumber3 = (TextView) popupWindow_view.findViewById(R.id.number_3);
        mNumber4 = (TextView) popupWindow_view.findViewById(R.id.number_4);
        mNumber5 = (TextView) popupWindow_view.findViewById(R.id.number_5);
        mNumber6 = (TextView) popupWindow_view.findViewById(R.id.number_6);
        // The typeface is read from the static field each time init runs, so a rebuilt popup picks
        // up the field's current value.
        mNumber1.setTypeface(WApplication.type);
        mNumber2.setTypeface(WApplication.type);
        mNumber3.setTypeface(WApplication.type);
        mNumber4.setTypeface(WApplication.type);
        mNumber5.setTypeface(WApplication.type);
        mNumber6.setTypeface(WApplication.type);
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
     * numberArray must hold at least six chars. Index i goes to view i+1 and anything past index 5
     * is ignored, so "482913".toCharArray() shows 4, 8, 2, 9, 1, 3. A five-char array throws
     * ArrayIndexOutOfBoundsException at index 5 after the first five views are set, and a null
     * array throws NullPointerException before any text changes.
     */
    public void showPop(char[] numberArray) {
        // A popup dismissed by a touch is built again; it is shown over the activity's window.
        if (popupWindow == null) init();
        mNumber1.setText(String.valueOf(numberArray[0]));
        mNumber2.setText(String.valueOf(numberArray[1]));
        mNumber3.setText(String.valueOf(numberArray[2]));
        mNumber4.setText(String.valueOf(numberArray[3]));
        mNumber5.setText(String.valueOf(numberArray[4]));
        mNumber6.setText(String.valueOf(numberArray[5]));
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }
}
