/*
 * Callback that gets the tapped row's holder, its bound item and the clicked view.
 */
package com.vellefen.weiconotepro.base;

import android.view.View;

public interface ItemClickListener<T> {
    public void onItemClick(RecyclerViewHolder holder, T item, View view);
}
