/*
 * Provides a share tile, a RelativeLayout holding an icon above a description. The constructor
 * inflates its child layout into the tile, reads the icon and text from the shareItemAttr XML
 * attributes, and styles the tile as pressable. The setters and disable change the children
 * afterwards.
 */
package com.vellefen.weiconotepro.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.weiconotepro.R;

public class ShareItemView extends RelativeLayout {

    TextView mDesc;
    ImageView mIcon;

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        // Passing true attaches the inflated children to this layout, which lets the findViewById
        // calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_share_item, this, true);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.shareItemAttr);

        // A missing icon falls back to the Weibo icon. A missing description yields null, which
        // shows as empty text.
        int iconResId = ta.getResourceId(R.styleable.shareItemAttr_item_icon, R.mipmap.wp_compose_icon_weibo_on);
        String description = ta.getString(R.styleable.shareItemAttr_item_desc);
        // Both values are read before recycling the TypedArray, because it must not be used after
        // recycle().
        ta.recycle();

        mIcon = (ImageView)findViewById(R.id.view_share_icon);
        mDesc = (TextView)findViewById(R.id.view_share_desc);

        // The text color is fixed in code and cannot be set through an XML attribute.
        mDesc.setTextColor(getResources().getColor(R.color.main_huaqing));

        mDesc.setText(description);
        mIcon.setImageResource(iconResId);

        setBackgroundResource(R.drawable.press_selector);
        // These values are raw pixels, so the 10 px top inset looks smaller on denser screens.
        setPadding(0, 10, 0, 0);
        // The tile must be clickable for press_selector to show a pressed state and for the tile
        // to receive clicks.
        setClickable(true);
    }

    public void disable(){
        // SRC_ATOP tints only the icon's opaque pixels grey and leaves transparent areas alone.
        // disable does not change whether the tile is clickable, so a disabled tile still receives
        // clicks.
        mIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        mIcon.setAlpha(0.5f);
    }

    public void setDescription(String description){
        mDesc.setText(description);
    }

    public void setIcon(int resId){
        mIcon.setImageResource(resId);
    }

}
