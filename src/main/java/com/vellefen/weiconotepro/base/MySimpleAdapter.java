package com.vellefen.weiconotepro.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items, every row inflated from one layout. Subclasses fill a row
 * in bindView through its ViewHolder.
 */
public abstract class MySimpleAdapter<T> extends BaseAdapter {

    private final int layoutId;
    private List<T> items;

    public MySimpleAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public MySimpleAdapter(List<T> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * Keeps the given list (null means no rows); call notifyDataSetChanged afterwards.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(convertView, position, holder);
        return convertView;
    }

    protected abstract void bindView(View convertView, int position, ViewHolder viewHolder);
}
