/*
 * Binds each ColorItem's color to a cell's background. It marks the cell's indicator view selected
 * when the color equals selectedColor. setSelectedColor rebinds every row, so the old mark clears
 * and the new one appears.
 */
package com.vellefen.weiconotepro.colorspan;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;

public class EditorTopColorAdapter extends MySimpleRecycleAdapter<ColorItem> {

    private int selectedColor;

    public EditorTopColorAdapter() {
        super(R.layout.item_color_span_top);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        ColorItem item = getItem(position);
        holder.get(R.id.item_color_top).setBackgroundColor(item.getColor());
        holder.get(R.id.item_color_top_selected).setSelected(item.getColor() == selectedColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }
}
