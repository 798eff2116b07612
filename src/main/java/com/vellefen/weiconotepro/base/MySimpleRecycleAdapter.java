package com.vellefen.weiconotepro.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of items, every row inflated from one layout. Subclasses
 * fill a row in onBindViewHolder.
 */
public abstract class MySimpleRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final int layoutId;
    private List<T> items;

    public MySimpleRecycleAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Keeps the given list itself, so later changes to it show after a notify; null means no
     * rows. Notifies the change.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(view);
    }
}
