/*
 * Draws one filled circle per page in a row centered horizontally, with the current page in
 * mCurrentColor and the rest in mSecendColor at alpha 60. Radius and spacing are fixed in init
 * from dip values, and the page state comes from AbsPageIndicator.
 */
package com.vellefen.weiconotepro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.vellefen.weiconotepro.base.utils.Utils;

public class RoundPageIndicator extends AbsPageIndicator
{
    /**
     * Both colors default to the same value, so unless they are set, only the alpha tells the
     * current dot apart. The setters do not invalidate; a change shows on the next draw.
     */
    public int mCurrentColor = 0xff2b2d3a;
    public int mSecendColor  = 0xff2b2d3a;

    private Paint paint;
    private int radius;//圆点的半径;
    private int space;//圆点之间的间隔;

    public RoundPageIndicator(Context context)
    {
        super(context);
        init();
    }

    public RoundPageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public int getCurrentColor()
    {
        return mCurrentColor;
    }

    public void setCurrentColor(int mCurrentColor)
    {
        this.mCurrentColor = mCurrentColor;
    }

    public int getSecendColor()
    {
        return mSecendColor;
    }

    public void setSecendColor(int mSecendColor)
    {
        this.mSecendColor = mSecendColor;
    }

    private void init() {
        paint = new Paint(
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 3 dp radius and 10 dp gap, converted to pixels once per instance.
        radius = Utils.dip2px(3);
        space= Utils.dip2px(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        this.getDrawingRect(rect);
        // Centers the row of dots. Row width is 2r·n + space·(n−1); with r=6, space=20, n=3 that
        // is 76, so a width of 200 gives a row from 62 and a first center at 68.
        int left = (rect.width() - (radius * 2 * mTotalPage + space
                * (mTotalPage - 1)))
                / 2 + radius;

        // Dot centers sit one radius below the top edge rather than centered vertically, so the
        // view needs a height of at least 2 × radius.
        int top = radius;



        for(int index=0;index<mTotalPage;index++)
        {
            // setColor also resets alpha from the color, which brings the current dot back to full
            // opacity; setAlpha must follow setColor to take effect.
            if (index == mCurrentPage) {
                paint.setColor(this.mCurrentColor);
            } else {
                paint.setColor(this.mSecendColor);
                paint.setAlpha(60);
            }
            canvas.drawCircle(left, top, radius, paint);
            // Each step moves the center by 2r + space, e.g. 68, 100, 132 for r=6, space=20.
            left += radius * 2 + space;
        }
    }
}
