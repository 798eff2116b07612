/*
 * Reserves a strip of size pixels after every row in getItemOffsets and paints into that same
 * strip in onDraw, so both methods must agree on size and orientation. The constructor takes size
 * from the theme drawable; enableColor replaces it and switches drawing to a filled rectangle. Any
 * orientation other than vertical is handled as horizontal.
 */
package com.vellefen.weiconotepro.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider after each row of a LinearLayoutManager list: the theme's list divider, or a plain
 * colour line once enableColor is called. Orientation 1 (vertical) draws lines under the rows,
 * 0 (horizontal) to their right.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private Drawable divider;
    private Paint paint;
    private int size;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        if (divider != null) {
            // A vertical list needs the divider's height and a horizontal one its width.
            size = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        }
    }

    /**
     * Draws the dividers as lines of this colour, sizePx thick.
     */
    public void enableColor(int color, int sizePx) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Overrides the theme size, so getItemOffsets reserves sizePx from the next layout on; a
        // set paint also wins over the theme drawable in onDraw.
        size = sizePx;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // No theme divider and enableColor never called: size is then 0 too, so no space was
        // reserved either.
        if (paint == null && divider == null)
            return;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left, top, right, bottom;
            if (orientation == LinearLayoutManager.VERTICAL) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                // The strip starts just past the child's bottom margin and spans the list's width
                // inside its padding, e.g. a child ending at 200 with margin 8 and size 2 is drawn
                // from 208 to 210.
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            } else {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Adds the strip below each row when vertical, or to its right when horizontal, the
            // last row included.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }
}
