/*
 * Full-screen pager that previews a list of photos, lets the user toggle selection of the current
 * one up to a size limit, and returns the selection to the caller. initView reads the launch
 * extras, takes the photo list from the album store or the material store according to the tab
 * mode, and installs a pager adapter that loads each page's image. initListener keeps the page
 * title and check icon in step with the current page and shows or hides the bars on taps. The list
 * mselectPhotos is shared by clickOnCheck, selectFinish and clickOnBack, and both exits put it in
 * the result intent, tagged under SELECT_STATUS as back or finish.
 */
package com.vellefen.weiconotepro.album;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PhotoPreActivity extends BaseActivity {

    @InjectView(R.id.photoVp)
    ViewPager viewPager;

    @InjectView(R.id.header_layout)
    RelativeLayout headerLayout;

    @InjectView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @InjectView(R.id.act_numTitle)
    TextView act_numTitle;
    @InjectView(R.id.act_preview_use)
    ImageView act_preview_use;
    @InjectView(R.id.pre_photo_count)
    TextView mPhotoCount;
    @InjectView(R.id.act_back)
    ImageView mBack;
    AlbumStore albumStore;

    /**
     * Page index from the launch extras, used only to open the pager on that page.
     */
    int currentPos;
    String currentAlbum;
    List<String> mselectPhotos;

    /**
     * Tracks whether the header and bottom bars are visible; they start shown.
     */
    boolean isShow = true;

    /**
     * 预览模式，为 "photo" 时可勾选多张照片，
     * 否则完成时直接使用当前照片
     */
    String mMode;

    /**
     * Default limit, also used to choose which toast explains a full selection.
     */
    private static final int MAX_SIZE = 9;

    /**
     * Result extra key whose value is STATUS_BACK or STATUS_FINISH, so the caller can tell a back
     * press from a finished pick.
     */
    public static final String SELECT_STATUS = "select_status";
    public static final String STATUS_BACK = "only_back";
    public static final String STATUS_FINISH = "select_finish";


    /**
     * Replaced in initView by the "size" extra, which reads as 0 when absent.
     */
    private int maxSize = MAX_SIZE;


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pre);
        // Injection has to follow setContentView so the ids can be found, and initView reads the
        // bound fields, so it comes after.
        ButterKnife.inject(this);
        albumStore = AlbumStore.getInstance();
        initView();
        initListener();
        AnalysisEvent.onEvent(me, "open_photo_preview");
    }

    /**
     * Setting a click listener makes the bar clickable so it takes taps landing on it; the handler
     * itself does nothing.
     */
    @OnClick({R.id.header_layout})
    public void holder() {
    }

    @OnClick({R.id.bottom_layout})
    public void bottom() {
    }

    /**
     * Starts empty and is replaced in initView; if tab_mode matches neither tab it stays empty.
     */
    List<String> allPhotos = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        Bundle bundle = getIntent().getExtras();
        currentPos = bundle.getInt("position");
        currentAlbum = bundle.getString("currentAlbum");
        String[] preSelected = bundle.getStringArray("mselectphotos");
        mMode = bundle.getString("mode");
        maxSize = bundle.getInt("size");
        // Arrays.asList gives a fixed-size list, so it is copied into a LinkedList to allow the
        // add and remove calls later.
        mselectPhotos = new LinkedList<>(Arrays.asList(preSelected));
        if (bundle.getInt("tab_mode") == PhotoPickActivity.TAB_PHOTOS) {
            allPhotos = albumStore.getAlbumMap().get(currentAlbum);
        } else if (bundle.getInt("tab_mode") == PhotoPickActivity.TAB_SOURCE) {
            allPhotos = MaterialSourceStore.getInstance().getMaterials4Show();
        }
        // The adapter is set before setCurrentItem so the requested index falls inside a populated
        // pager.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setCurrentItem(currentPos);
        viewPager.setOffscreenPageLimit(3);
        // For example, the first page of 12 photos shows "1/12".
        changeTitle();
        if ("photo".equals(mMode)) {
            mPhotoCount.setVisibility(View.VISIBLE);
            // The count badge starts invisible and at 70% scale so selectChange can animate it in
            // when the list is not empty.
            mPhotoCount.setAlpha(0);
            mPhotoCount.setScaleX(0.7F);
            mPhotoCount.setScaleY(0.7F);
            selectChange();
            if (mselectPhotos.contains(allPhotos.get(viewPager.getCurrentItem()))) {
                changeChecked(true);
            }
        } else {
            // Outside "photo" mode there is nothing to toggle, and selectFinish uses the current
            // photo instead.
            act_preview_use.setVisibility(View.INVISIBLE);
        }
        // A multiply of 0 plus an add of white paints the back icon solid white, then it is drawn
        // at 70% opacity.
        mBack.setColorFilter(new LightingColorFilter(0, 0xffffffff));
        mBack.setAlpha((float) 0.7);
    }

    float pressX;
    float pressY;

    @Override
    public void initListener() {
        super.initListener();
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressX = event.getX();
                        pressY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // a tap (not a swipe) toggles the header and bottom bars
                        if (Math.abs(pressX - event.getX()) < 10 && Math.abs(pressY - event.getY()) < 10) {
                            if (isShow) {
                                headerLayout.setVisibility(View.INVISIBLE);
                                bottomLayout.setVisibility(View.INVISIBLE);
                            } else {
                                headerLayout.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.VISIBLE);
                            }
                            isShow = !isShow;
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTitle();
                // The icon is reset to unchecked first and set to checked only if the new page's
                // photo is already in the selection.
                changeChecked(false);
                if (mselectPhotos.contains(allPhotos.get(position))) {
                    changeChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.act_preview_use})
    public void clickOnCheck() {
        if (mselectPhotos.contains(allPhotos.get(viewPager.getCurrentItem()))) {
            mselectPhotos.remove(allPhotos.get(viewPager.getCurrentItem()));
            changeChecked(false);
        } else {
            // A full list blocks the add. When the caller lowered the limit, for example maxSize
            // 3, the count message is shown; at the default of 9 the size message is shown
            // instead.
            if (mselectPhotos.size() == maxSize) {
                int res = 0;
                if (maxSize < MAX_SIZE)
                    res = R.string.max_image_count;
                else
                    res = R.string.max_image_size;
                ToastUtil.showToastLong(res);
                return;
            }
            mselectPhotos.add(allPhotos.get(viewPager.getCurrentItem()));
            changeChecked(true);
        }
        // Both toggle branches refresh the badge, while the early return above leaves it
        // unchanged.
        selectChange();
    }


    @OnClick({R.id.pre_photo_finish})
    public void selectFinish() {
        if (!"photo".equals(mMode)) {
            // In single-pick mode the current photo is appended, so the result holds any
            // preselected paths plus this one and is never empty.
            mselectPhotos.add(allPhotos.get(viewPager.getCurrentItem()));
        }
        // An empty list can only occur in "photo" mode, and it keeps the screen open with a toast.
        if (mselectPhotos.size() == 0) {
            ToastUtil.showToastShort("没有选中的照片");
        } else {
            Intent intent = new Intent();
            intent.putExtra("mselectphotos", mselectPhotos.toArray(new String[0]));
            intent.putExtra(SELECT_STATUS, STATUS_FINISH);
            setResult(RESULT_OK, intent);
            finish();
        }


    }

    @Override
    public void clickOnBack() {
        Intent intent = new Intent();
        // Back also returns RESULT_OK with the current selection so the caller can keep toggles
        // made here, while STATUS_BACK marks that no finish was requested.
        intent.putExtra("mselectphotos", mselectPhotos.toArray(new String[0]));
        intent.putExtra(SELECT_STATUS, STATUS_BACK);
        setResult(RESULT_OK, intent);
        super.clickOnBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is routed to clickOnBack and consumed; every other key goes to
        // the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    clickOnBack();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one ImageView per photo path, sized by allPhotos.
     */
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return allPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so identity matches what instantiateItem
            // returns.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // A fresh ImageView is created for each page and removed in destroyItem; none are
            // reused.
            ImageView view = new ImageView(me);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            try {
                // Any error while loading is caught, so the page is still added, just without an
                // image.
                MyImageLoader.getInstance().loadByGlide(allPhotos.get(position), -1, view);
            } catch (Throwable e) {
            }

            ((ViewPager) container).addView(view);
            return view;
        }
    }


    private void changeTitle() {
        act_numTitle.setText((viewPager.getCurrentItem() + 1) + "/" + allPhotos.size());
    }

    private void changeChecked(boolean flag) {
        act_preview_use.setImageResource(
                flag ? R.mipmap.camera_preview_choose_selected : R.mipmap.camera_preview_choose_select);

    }

    private void selectChange() {
        if (mselectPhotos.size() == 0) {
            // An empty selection fades and shrinks the badge. Otherwise the scale is reset to 0.7
            // before growing to 1, so each change replays the overshoot pop, and the text shows
            // the count.
            mPhotoCount.animate().alpha(0).scaleX(0.7F).scaleY(0.7F).setDuration(400).setInterpolator(new OvershootInterpolator(2)).start();
        } else {
            mPhotoCount.setScaleX(0.7F);
            mPhotoCount.setScaleY(0.7F);
            mPhotoCount.animate().alpha(1).scaleX(1).scaleY(1).setDuration(400).setInterpolator(new OvershootInterpolator(2)).start();
            mPhotoCount.setText(String.valueOf(mselectPhotos.size()));
        }
    }
}
