/*
 * Screen that crops one image file, given through the "crop_path" extra, and returns the saved
 * crop. A "crop_type_cover" request locks the crop to 16:9 and hides the reset button. Any other
 * type shows a horizontal list of five ratios, and picking one changes the crop view's ratio and
 * the highlighted item. Finishing writes the cropped bitmap to a temp file or to a UCrop output
 * path and returns that path as "crop_path". Any error in that step returns RESULT_CANCELED
 * instead.
 */
package com.vellefen.weiconotepro.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.edmodo.cropper.CropImageView;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.album.PhotoBottomView;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.BitmapUtil;
import com.vellefen.weiconotepro.base.BitmapUtil4Q;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.base.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CropActivity extends BaseActivity{

    @InjectView(R.id.act_crop)
    CropImageView mCropView;

    @InjectView(R.id.act_crop_ratio)
    RecyclerViewFixed mCropRadio;

    @InjectView(R.id.act_crop_reset)
    View mReset;

    private MySimpleRecycleAdapter<Pair<String,Integer>> mCropAdapter;
    /**
     * Index into the ratio list; 2 is the "1:1" entry, matching the ratio that reset applies.
     */
    private int selected=2;


    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initView();
    }

    @Override
    public void initView(){
        super.initView();

        final Intent intent=getIntent();

        final String path=intent.getStringExtra("crop_path");
        // Without a source path there is nothing to crop, so the screen shows a toast and closes
        // at once.
        if(StringUtil.isEmpty(path)){

            ToastUtil.showToastLong("图片信息丢失");
            finish();
            return ;
        }

        String type=intent.getStringExtra("crop_type");
        // In cover mode the ratio list is never set up and mCropAdapter stays null. The reset
        // button becomes INVISIBLE, which reset checks to do nothing.
        if("crop_type_cover".equals(type)){

            mCropView.setAspectRatio(16,9);
            mReset.setVisibility(View.INVISIBLE);

        } else {

            mCropRadio.setVisibility(View.VISIBLE);
            mCropRadio.setLayoutManager(new LinearLayoutManager(me,LinearLayoutManager.HORIZONTAL,false));
            // Each item is a fifth of the screen wide, so all five ratios fit across the list.
            final int itemWidth=Utils.getScreenWidth(me)/5;
            mCropAdapter=new MySimpleRecycleAdapter<Pair<String,Integer>>(R.layout.item_crop_raido){

                @Override
                public void onBindViewHolder(RecyclerViewHolder holder,final int position){

                    final Pair<String,Integer> item=getItem(position);

                    final PhotoBottomView cropRadio=holder.get(R.id.i_crop_radio);
                    cropRadio.getLayoutParams().width=itemWidth;
                    cropRadio.setDescription(item.first);
                    cropRadio.setIcon(item.second);
                    // Only the item at the stored index is drawn as selected.
                    cropRadio.setSelected(position==selected);
                    cropRadio.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view){

                            // The crop view changes first; then the index moves and every item is
                            // rebound, so the old highlight clears and the new one shows.
                            changeRadio(item.first);
                            selected=position;
                            notifyDataSetChanged();
                        }
                    });
                }
            };

            // The list order fixes the indexes: 0 is 16:9, 1 is 4:3, 2 is 1:1, 3 is 3:4 and 4 is
            // 3:2.
            List<Pair<String,Integer>> items=new ArrayList<>();
            items.add(new Pair("16:9",R.drawable.photo_cut_169_selector));
            items.add(new Pair("4:3",R.drawable.photo_cut_43_selector));
            items.add(new Pair("1:1",R.drawable.photo_cut_1_selector));
            items.add(new Pair("3:4",R.drawable.photo_cut_34_selector));
            items.add(new Pair("3:2",R.drawable.photo_cut_32_selector));
            mCropAdapter.setItems(items);
            mCropRadio.setAdapter(mCropAdapter);
        }

        // Applies in both modes, so dragging the crop box keeps whatever ratio was last set.
        mCropView.setFixedAspectRatio(true);
        mCropView.setGuidelines(1);
        // The source is decoded within screen width and height, so the crop works on that reduced
        // bitmap, not on the full file.
        mCropView.setImageBitmap(
                BitmapUtil4Q.decodeBitmapFromPath(path
                        ,WApplication.getScreenWidth()
                        ,WApplication.getScreenHeight()));
    }

    private void changeRadio(String ratio){

        // A label that matches none of these leaves the current ratio unchanged.
        if("16:9".equals(ratio)){

            mCropView.setAspectRatio(16,9);
        } else if("1:1".equals(ratio)){

            mCropView.setAspectRatio(1,1);
        } else if("4:3".equals(ratio)){

            mCropView.setAspectRatio(4,3);
        } else if("3:4".equals(ratio)){

            mCropView.setAspectRatio(3,4);
        } else if("3:2".equals(ratio)){

            mCropView.setAspectRatio(3,2);
        }
    }

    @OnClick(R.id.act_crop_cancel)
    public void cancel() {
        finish();
    }

    @OnClick(R.id.act_crop_reset)
    public void reset(){

        // Cover mode hides this button, so reset has no effect there and the 16:9 lock stays.
        if(mReset.getVisibility()!=View.INVISIBLE){

            if(mCropView!=null){

                mCropView.setAspectRatio(1,1);
                if(mCropAdapter!=null){

                    // Moves the highlight back to the "1:1" entry to match the ratio just set.
                    selected=2;
                    mCropAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @OnClick(R.id.act_crop_finish)
    public void doCrop(){

        try{

            Bitmap bitmap=mCropView.getCroppedImage();
            // The default destination is a new time-named file in the temp photo folder.
            String path=new File(Constant.PHOTO_TEMP_PATH,FileUtil.generateFileNameByTime()).getPath();
            // Started through UCrop, the crop goes to the destination given there.
            if(!StringUtil.isEmpty(getIntent().getStringExtra(UCrop.EXTRA_OUTPUT_PATH)))
                path=getIntent().getStringExtra(UCrop.EXTRA_OUTPUT_PATH);

            BitmapUtil.storeImageAndRecycle(bitmap,new File(path));

            Intent intent=new Intent();
            intent.putExtra("crop_path",path);
            setResult(RESULT_OK,intent);

        } catch (Throwable t){
            // Any failure, from cropping to writing the file, sends back a cancel with no path.
            setResult(RESULT_CANCELED);
        }

        // The screen closes whether the crop succeeded or not.
        finish();
    }
}
