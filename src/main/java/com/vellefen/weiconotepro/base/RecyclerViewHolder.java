package com.vellefen.weiconotepro.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView holder that finds the row's child views by id once and keeps them (through a
 * ViewHolder of the row).
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final ViewHolder views;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        views = new ViewHolder(itemView);
    }

    public <V extends View> V get(int id) {
        return views.get(id);
    }

    public View getView(int id) {
        return views.getView(id);
    }

    public TextView getTextView(int id) {
        return views.getTextView(id);
    }

    public ImageView getImageView(int id) {
        return views.getImageView(id);
    }
}
