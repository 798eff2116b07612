/*
 * Binds ColorItems into the cells of both quick rows and forwards taps to a single listener set by
 * the host. Items of type 2 show the color_bg_shape drawable and ignore clicks. Every other type
 * shows its color as a flat background and reports clicks.
 */
package com.vellefen.weiconotepro.colorspan;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.ItemClickListener;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;

public class EditorColorAdapter extends MySimpleRecycleAdapter<ColorItem> {

    /**
     * Holds the only listener. If none is set, tapping a cell does nothing.
     */
    private ItemClickListener<ColorItem> listener;
    int selectedColor = Color.parseColor("#333333");

    public EditorColorAdapter() {
        super(R.layout.item_note_color);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final ColorItem item = getItem(position);
        ImageView colorImage = holder.get(R.id.item_color);
        // Each branch clears what the other sets, as a recycled holder may have shown either.
        if (item.getType() == 2) {
            colorImage.setBackgroundResource(0);
            colorImage.setImageResource(R.drawable.color_bg_shape);
        } else {
            colorImage.setImageDrawable(null);
            colorImage.setBackgroundColor(item.getColor());
        }
        // Passing null here removes a click handler that a recycled holder kept from a clickable
        // item. The listener field is read at click time, so a listener set after binding still
        // applies.
        holder.itemView.setOnClickListener(item.getType() == 2 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, item, v);
                }
            }
        });
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener<ColorItem> listener) {
        this.listener = listener;
    }
}
