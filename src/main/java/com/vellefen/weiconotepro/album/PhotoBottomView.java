/*
 * Inflates a bottom-bar item, an icon above a caption, into itself and fills both from the
 * photoItemAttr XML attributes, falling back to the camera album selector when no icon is given.
 * Selection turns the caption blue and deselection returns it to the light colour; the setters
 * replace the text or icon later.
 */
package com.vellefen.weiconotepro.album;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellefen.weiconotepro.R;

public class PhotoBottomView extends LinearLayout {

    ImageView mIcon;
    TextView mDesc;

    public PhotoBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PhotoBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PhotoBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Every constructor takes an AttributeSet and ends here; the TypedArray is read fully before
     * recycle(), since values can't be fetched from it afterwards.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_photo_bottom_item, this,
                true);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.photoItemAttr);
        int resurce = ta.getResourceId(R.styleable.photoItemAttr_item_icon, R.drawable.camera_cover_albums_selector);
        final String desc = ta.getString(R.styleable.photoItemAttr_item_desc);
        ta.recycle();
        mIcon = (ImageView) findViewById(R.id.view_photo_icon);
        mDesc = (TextView) findViewById(R.id.view_photo_desc);
        mDesc.setTextColor(getResources().getColor(R.color.font_light));
        mDesc.setText(desc);
        mIcon.setImageResource(resurce);
        setBackgroundResource(R.drawable.press_rect_selector);
        // Ten raw pixels of top padding, not scaled by density.
        setPadding(0, 10, 0, 0);
        setClickable(true);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so the view and its children update their selected drawable state
        // before the caption colour changes.
        super.setSelected(selected);
        mDesc.setTextColor(getResources().getColor(selected ? R.color.font_blue : R.color
                .font_light));
    }

    public void setDescription(String desc) {
        mDesc.setText(desc);
    }

    public void setIcon(int resurce) {
        mIcon.setImageResource(resurce);
    }
}
