package com.vellefen.weiconotepro.longagocardlist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener that calls onBottom when a scroll comes to rest with the last item visible.
 * Works with LinearLayoutManager (and its GridLayoutManager subclass); subclasses override
 * onBottom.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            int itemCount = layoutManager.getItemCount();
            if (itemCount > 0 && lastVisible >= itemCount - 1) {
                onBottom();
            }
        }
    }

    @Override
    public void onBottom() {
    }
}
