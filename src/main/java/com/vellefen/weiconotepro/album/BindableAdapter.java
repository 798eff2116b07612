package com.vellefen.weiconotepro.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list that splits view creation (newView) from binding (bindView). A null
 * list shows as empty.
 */
public abstract class BindableAdapter<T> extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private List<T> items;

    public BindableAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The list is kept as given, not copied. Callers call notifyDataSetChanged themselves.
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
    public final View getView(int position, View view, ViewGroup container) {
        if (view == null) {
            view = newView(inflater, position, container);
        }
        bindView(getItem(position), position, view);
        return view;
    }

    /**
     * Creates a new view for the given position; it is bound by bindView afterwards.
     */
    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    /**
     * Shows the item in a view made by newView, either new or recycled.
     */
    public abstract void bindView(T item, int position, View view);
}
