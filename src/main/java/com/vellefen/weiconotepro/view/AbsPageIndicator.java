/*
 * Holds the page count and current page that indicator subclasses draw; mCurrentPage of -1 means
 * no page is selected.
 */
package com.vellefen.weiconotepro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AbsPageIndicator extends View
{
    protected int mCurrentPage = -1;
    protected int mTotalPage = 0;

    public AbsPageIndicator(Context context)
    {
        super(context);
    }

    public AbsPageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /**
     * Clamps the current page when the count shrinks: current 4 with a total of 3 becomes 2, and a
     * total of 0 gives -1. Only setCurrentPage redraws.
     */
    public void setTotalPage(int nPageNum) {
        mTotalPage = nPageNum;
        if(mCurrentPage >= mTotalPage)
            mCurrentPage = mTotalPage - 1;
    }

    public void setCurrentPage(int nPageIndex) {
        if(mCurrentPage != nPageIndex) {
            mCurrentPage = nPageIndex;
        }
        invalidate();
    }



}
