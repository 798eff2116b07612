/*
 * Shows the whole palette as cells whose height is a tenth of the screen width minus 2 dp. A tap
 * gives the color a fresh weight in QuickColorStore. It then posts ColorChangeEvent to apply the
 * color and QuickColorUpdateEvent so the quick page can hide its bubble.
 */
package com.vellefen.weiconotepro.colorspan;

import android.view.View;
import android.widget.ImageView;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.editor.Events;

import de.greenrobot.event.EventBus;

public class FullColorSpanAdapter extends MySimpleRecycleAdapter<ColorItem> {

    private final int mWidth;

    public FullColorSpanAdapter() {
        super(R.layout.item_color_span_full);
        // Computed once per adapter. A 1080 px screen with dip2px(2) of 6 gives 108 - 6 = 102 px.
        mWidth = WApplication.getScreenWidth() / 10 - Utils.dip2px(2);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        final ColorItem item = getItem(position);
        ImageView colorSpan = holder.getImageView(R.id.item_color_full);
        colorSpan.setBackgroundColor(item.getColor());
        // Only the height is set, and it is set on every bind, so recycled cells keep the same
        // height.
        colorSpan.getLayoutParams().height = mWidth;
        colorSpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickColorAction.getInstance().touchColor(item);
                EventBus.getDefault().post(new Events.ColorChangeEvent(item.getColor()));
                EventBus.getDefault().post(new Events.QuickColorUpdateEvent(item.getColor()));
            }
        });
    }
}
