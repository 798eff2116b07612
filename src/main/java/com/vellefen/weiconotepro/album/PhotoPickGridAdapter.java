/*
 * Feeds a grid of square cells. The sentinel item CAMERA_PATH becomes the camera tile, and every
 * other item is a photo path bound to an album cell. Selection is read from the list given to
 * setSelected and matched by equality per item. The mode string decides whether album cells show
 * their check mark.
 */
package com.vellefen.weiconotepro.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.utils.Utils;

import java.util.List;

public class PhotoPickGridAdapter extends BindableAdapter<String> {

    private static final int TYPE_PHOTO = 1;
    public static final int TYPE_CAMERA = 0;
    private List<String> selected;
    private String mMode;
    public static final String CAMERA_PATH = "CAMERA_PATH";
    private boolean removeMode;

    public PhotoPickGridAdapter(Context context,String mode) {
        super(context);
        this.mMode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        return CAMERA_PATH.equals(getItem(position)) ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        // The inflated layout must match the type, since bindView casts the view to the camera or
        // album class by the same test.
        return getItemViewType(position) ==
                TYPE_CAMERA ?
                inflater.inflate(R.layout.item_photo_pick_camera, container, false) :
                inflater.inflate(R.layout.item_photo_pick_album, container, false);
    }

    @Override
    public void bindView(String item, int position, View view) {

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Three columns with four dip2px(4) gaps: if dip2px(4) is 12 on a 1080-pixel screen, (1080
        // - 48) / 3 = 344, used for both sides.
        lp.width = (WApplication.getScreenWidth() - Utils.dip2px(4) * 4) / 3;
        lp.height = lp.width;
        if (getItemViewType(position) ==
                TYPE_CAMERA) {
            PhotoPickCameraView v = (PhotoPickCameraView) view;
        } else {
            PhotoPickAlbumView v = (PhotoPickAlbumView) view;
            //这里加载对应的图片
            String imagePath = getItem(position);
            v.bind(imagePath);
            if(!"photo".equals(mMode)) {
                //非photo模式下不显示选中状态
                v.hideCheckView();
            }
            //进行ImageView选中状态判断
            v.setSelected(selected.contains(item));
        }
    }

    /**
     * Must be called before any album cell is bound, as bindView reads this list without a null
     * check; the list is kept, not copied.
     */
    public void setSelected(List<String> items) {
        selected = items;
    }

    public void enableRemoveMode(){
        removeMode  = true;
    }

    public boolean isRemoveMode(){
        return removeMode;
    }

    public void disableRemoveMode(){
        removeMode = false;
    }
}
