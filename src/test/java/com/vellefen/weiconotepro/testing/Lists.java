package com.vellefen.weiconotepro.testing;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/** What a finger does on a RecyclerView: bring a row into view, pull the list up to its end. */
public final class Lists {

    private Lists() {
    }

    /** The row at a position, scrolled into view (laid out at once, as the next frame would). */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Scrolls to the last row, then a slow drag upwards that comes to rest there. */
    public static void dragToBottom(RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 200, 0));
    }
}
