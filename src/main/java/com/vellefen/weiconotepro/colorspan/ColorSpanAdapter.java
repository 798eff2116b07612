/*
 * Supplies the two pages of a pager. Position 0 gets a new ColorSpanQuickFragment and every other
 * position gets a new ColorSpanFullFragment.
 */
package com.vellefen.weiconotepro.colorspan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ColorSpanAdapter extends FragmentPagerAdapter {
    public ColorSpanAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? ColorSpanQuickFragment.newInstance() : ColorSpanFullFragment.newInstance();
    }

    /**
     * There are two pages, so getItem is only asked for positions 0 and 1.
     */
    @Override
    public int getCount() {
        return 2;
    }
}
