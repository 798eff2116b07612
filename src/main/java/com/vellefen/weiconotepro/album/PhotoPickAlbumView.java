/*
 * Grid cell for a photo that shows a preview loaded through MyImageLoader and a selection mark.
 * ButterKnife fills both image fields after inflation. The first pre-draw records the lower-right
 * quarter of the cell as the mark's area, and each press then sets isClick by whether it landed
 * there.
 */
package com.vellefen.weiconotepro.album;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.utils.FileUtil;

public class PhotoPickAlbumView extends RelativeLayout {

    @InjectView(R.id.albumPreview)
    ImageView mAlbumPreview;

    @InjectView(R.id.album_photo_selected)
    ImageView mAlbumSelected;

    RectF checkedArea;
    public boolean isClick;

    public PhotoPickAlbumView(Context context) {
        super(context);
        init();
    }

    public PhotoPickAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoPickAlbumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取点击判断区域
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                checkedArea = new RectF(getWidth() * 0.5f, getHeight() * 0.5f, getWidth(), getHeight());
                // Removed after one run, so the area keeps the size from the first draw; returning
                // false cancels that drawing pass.
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    /**
     * 处理复选框的触摸事件
     * 将按下位置是否在选中区域内记录到isClick
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With a 300 by 300 cell the area spans 150 to 300 on both axes, so a press at
                // (200, 220) sets isClick and one at (100, 250) clears it.
                if (checkedArea.contains(ev.getX(), ev.getY()))
                    this.isClick = true;
                else this.isClick = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void bind(String path) {
        // A path that is not a local file is treated as a remote image name and prefixed with the
        // host-mapped base URL.
        if (!FileUtil.exist(path)) {
            path = Constant.host("http://ww1.sinaimg.cn/bmiddle/") + path;
        }
        MyImageLoader.getInstance().loadByGlide(path, R.mipmap.compose_icon_album, mAlbumPreview);
    }

    @Override
    public void setSelected(boolean selected) {
        // super is not called, so the view's own selected state is left as is and only the mark's
        // background changes.
        mAlbumSelected.setBackgroundResource(selected ? R.mipmap.compose_photo_selected : R
                .mipmap.compose_photo_select);
    }

    public void hideCheckView(){
        mAlbumSelected.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
