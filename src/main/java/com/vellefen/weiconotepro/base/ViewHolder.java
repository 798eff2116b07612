/*
 * Caches each looked-up child in a SparseArray keyed by id, so findViewById runs once per id per
 * row; the typed getters all go through get.
 */
package com.vellefen.weiconotepro.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for MySimpleAdapter: finds the row's child views by id once and keeps them.
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public <V extends View> V get(int id) {
        View view = views.get(id);
        // An id missing from the row finds null, which is stored and so looked up again on every
        // call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public View getView(int id) {
        return get(id);
    }

    public TextView getTextView(int id) {
        return get(id);
    }

    public ImageView getImageView(int id) {
        return get(id);
    }
}
