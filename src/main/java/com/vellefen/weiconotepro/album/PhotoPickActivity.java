/*
 * Lets the user pick images from device albums, a camera shot, a material library or network cover
 * images, and returns the chosen paths as a String[] extra under SELECTED_PHOTOS. The MODE extra
 * drives the behaviour: PHOTO collects up to SIZE images behind a count badge, COVER takes one
 * image and sends it through UCrop at 16:9, and PHOTO_CHANGE returns the selection after every tap
 * that changes it. onCreate binds the views, reads the intent in initView, wires the list
 * listeners, registers with EventBus and starts loading; EventBus update events then swap the
 * grid's items. mSelectedPhotos is shared by grid taps, preview results and the camera, and
 * maxSize caps it.
 */
package com.vellefen.weiconotepro.album;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.BitmapUtil4Q;
import com.vellefen.weiconotepro.base.MySimpleAdapter;
import com.vellefen.weiconotepro.base.ViewHolder;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.cache.NetWorkStore;
import com.vellefen.weiconotepro.cache.NetworkAction;
import com.vellefen.weiconotepro.crop.UCrop;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;

public class PhotoPickActivity extends BaseActivity {

    @InjectView(R.id.gridView)
    GridView mGridView;

    @InjectView(R.id.album_list_container)
    FrameLayout mAlbumListContainer;

    @InjectView(R.id.album_list)
    ListView mAlbumList;

    @InjectView(R.id.album_name)
    TextView mAlbumName;

    @InjectView(R.id.act_photo_finish)
    TextView mComplete;

    @InjectView(R.id.album_title)
    TextView mAlbumTitleCover;

    @InjectView(R.id.album_folder)
    View mAlbumTitleAlbum;

    @InjectView(R.id.act_photo_count)
    TextView mPhotoCount;

    @InjectView(R.id.act_pp_album)
    View mBottomAlbum;

    @InjectView(R.id.act_pp_cover)
    View mBottomCover;

    @InjectView(R.id.act_pp_source)
    View mBottomSource;

    @InjectView(R.id.act_pp_camera)
    View mBottomCamera;

    @InjectView(R.id.act_pp_bottomview)
    View mBottom;

    @InjectView(R.id.header_sp_tip)
    TextView mHeaderTip;

    /**
     * Paths are kept in the order they were picked. The same list object is handed to the grid
     * adapter in initView, and after that it is only changed in place, never reassigned.
     */
    List<String> mSelectedPhotos = new LinkedList<>();

    private String mMode;
    private PhotoPickGridAdapter mPhotoAdapter;
    private MySimpleAdapter<String> mAlbumAdapter;
    private AlbumStore mAlbumStore;

    /**
     * Default cap of nine images. It also chooses the toast: when maxSize is below it,
     * max_image_count is shown; otherwise max_image_size is shown.
     */
    private static final int MAX_SIZE = 9;
    /**
     * Set to 1 in COVER mode. In other modes it comes from the SIZE extra and falls back to
     * MAX_SIZE.
     */
    private int maxSize = MAX_SIZE;
    /**
     * Set just before the camera is launched, and read back when result 1004 arrives.
     */
    private File mCurrentPhotoFile;
    /**
     * Used only in COVER mode, where these paths are placed in front of the network cover list.
     */
    private List<String> mInsertedPhotos = new ArrayList<>();

    /**
     * Set asynchronously by the permission callback. takePicture refuses to start the camera until
     * this is true.
     */
    private boolean mCameraGranted = false;
    /**
     * Starts as the all_photo string, is updated when an album is picked, and is passed to the
     * preview screen.
     */
    private String currentAlbum;
    public static final String MODE = "mode";
    public static final String SELECTED_PHOTOS = "selectedPhotos";
    public static final String SIZE = "size";
    public static final String COVER = "cover";
    public static final String PHOTO = "photo";
    public static final String INSERTED_IMAGES = "insertedImages";
    public static final String PHOTO_CHANGE = "photo_change";
    /**
     * This key both sends the selection to the preview and reads it back in result 1008, where the
     * same literal "mselectphotos" is used.
     */
    public static final String PHOTOS_PRE_SELECT = "mselectphotos";
    public static final String PHOTOS_PRE_POS = "position";
    public static final String PHOTOS_PRE_CURALBUM = "currentAlbum";
    public static final String TAB_MODE = "tab_mode";
    public static final int TAB_PHOTOS = 0;
    public static final int TAB_SOURCE = 1;
    /**
     * showAlbum and showImageSource switch this between TAB_PHOTOS and TAB_SOURCE, and the preview
     * receives it as TAB_MODE.
     */
    private int currentTab = TAB_PHOTOS;


    /**
     * The camera app is asked to write the full-size photo to f's file URI instead of returning a
     * thumbnail.
     */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        // Must follow setContentView, because the binder looks up ids in the inflated layout.
        ButterKnife.inject(this);
        mAlbumStore = AlbumStore.getInstance();
        // Set before initView so the default album name is in place before the grid and album list
        // are built.
        currentAlbum = getString(R.string.all_photo);
        initView();
        initListener();
        // Registered before loadAlbum, so no update event posted after loading starts can be
        // missed.
        EventBus.getDefault().register(this);
        loadAlbum();
    }

    /**
     * Requests the camera permission and starts loading albums at the same time; the album load
     * does not wait for the permission answer. It depends on initView having already read mMode.
     */
    private void loadAlbum() {
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showToastShort("相机授权失败");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A refusal or an error shows the same toast and leaves mCameraGranted
                        // false, so the camera stays blocked.
                        if (!aBoolean) {
                            ToastUtil.showToastShort("相机授权失败");
                        } else {
                            mCameraGranted = true;
                        }
                    }
                });

        // The second argument is true only in COVER mode.
        AlbumAction.getInstance().loadNew(me, COVER.equals(mMode));

        if (mMode.equals(COVER)) {
            NetworkAction.getInstance().initCover();
        }
    }

    @Override
    public void initView() {

        // Everything else in initView, and most handlers later, branch on this value.
        mMode = getIntent().getStringExtra(MODE);
        if (COVER.equals(mMode)) {
            String[] inserted = getIntent().getStringArrayExtra(INSERTED_IMAGES);
            // A missing or empty array leaves mInsertedPhotos empty, so the cover tab shows only
            // the network images.
            if (inserted != null && inserted.length != 0) {
                mInsertedPhotos.addAll(Arrays.asList(inserted));
            }
        }

        if (COVER.equals(mMode)) {
            mComplete.setText("下一步");
            // A cap of 1 means a tap can select only a single cover image.
            maxSize = 1;
            mBottomAlbum.setSelected(true);
            AnalysisEvent.onEvent(me, "open_album", "封面图片");
        } else {
            // For example, with SIZE 3 a fourth pick is refused and max_image_count is shown,
            // because 3 is below MAX_SIZE.
            maxSize = getIntent().getIntExtra(SIZE, MAX_SIZE);
            mBottomSource.setVisibility(View.VISIBLE);
            mBottomCover.setVisibility(View.GONE);

            //获取最新的素材库
            MaterialSourceAction.getInstance().syncNetMaterial();

            if (PHOTO.equals(mMode)) {
                mPhotoCount.setVisibility(View.VISIBLE);
                // The badge starts invisible and shrunk to 0.7, which is the start state the first
                // selection animates from in selectedChange.
                mPhotoCount.setAlpha(0);
                mPhotoCount.setScaleX(0.7f);
                mPhotoCount.setScaleY(0.7f);
                AnalysisEvent.onEvent(me, "open_album", "插入图片");
            } else {
                AnalysisEvent.onEvent(me, "open_album", "替换图片");
            }
        }
        // The album tab is marked as selected in every mode.
        mBottomAlbum.setSelected(true);
        mPhotoAdapter = new PhotoPickGridAdapter(me, mMode);
        // The grid opens on all photos, matching the all_photo name set in onCreate.
        mPhotoAdapter.setItems(mAlbumStore.getAllPhoto());
        mPhotoAdapter.setSelected(mSelectedPhotos);
        mGridView.setAdapter(mPhotoAdapter);

        mAlbumAdapter = new MySimpleAdapter<String>(mAlbumStore.getAlbumNameSorted(), R.layout.photopick_album_item) {
            @Override
            protected void bindView(View convertView, int position, ViewHolder viewHolder) {
                String foldName = getItem(position);
                viewHolder.getTextView(R.id.foldName).setText(foldName);
                final List<String> photosInFold = mAlbumStore.getAlbumMap().get(foldName);
                if (photosInFold != null && photosInFold.size() > 0) {
                    MyImageLoader.getInstance()
                            .loadByGlide(photosInFold.get(0), R.mipmap.compose_icon_album, viewHolder.getImageView(R.id.foldIcon));
                    viewHolder.getTextView(R.id.photoCount).setText("(" + photosInFold.size() + ")");
                }
            }
        };
        mAlbumList.setAdapter(mAlbumAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the dropdown back into the closed state that hideAlbumDropdown leaves, so
        // showAlbumDrapdown always animates from scale 0 and alpha 0.
        mAlbumListContainer.setVisibility(View.GONE);
        mAlbumList.setScaleX(0);
        mAlbumList.setScaleY(0);
        mAlbumList.setAlpha(0);
    }

    @Override
    public void initListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String path = mPhotoAdapter.getItem(position);
                // In PHOTO mode, only a tap flagged by the item view changes the selection, and
                // any other tap opens the preview. In the other modes, every tap changes the
                // selection.
                boolean checkTapped = ((PhotoPickAlbumView) view).isClick;

                if (checkTapped || !PHOTO.equals(mMode)) {//插入逻辑

                    // An image that fails this check is rejected before the selection is touched.
                    if (!BitmapUtil4Q.checkBitmap(path)) {
                        ToastUtil.showToastLong(R.string.photo_error);
                        return;
                    }
                    // A second tap on a selected path removes it. The cap is checked only when
                    // adding, so a user at the cap can still deselect.
                    if (mSelectedPhotos.contains(path)) {
                        mSelectedPhotos.remove(path);
                    } else {
                        // The check uses equality, which holds only because adds stop once the
                        // size reaches maxSize. For example, with maxSize 9 the tenth add is
                        // refused.
                        if (mSelectedPhotos.size() == maxSize) {
                            ToastUtil.showToastLong(maxSize < MAX_SIZE ? R.string.max_image_count : R.string.max_image_size);
                            return;
                        }
                        mSelectedPhotos.add(path);
                    }
                    selectedChange();
                } else {//预览逻辑
                    // The preview receives the position, tab, album, current selection, mode and
                    // cap, and returns its result as request 1008.
                    Intent it = new Intent(me, PhotoPreActivity.class);
                    Bundle b = new Bundle();
                    b.putInt(PHOTOS_PRE_POS, position);
                    b.putInt(TAB_MODE, currentTab);
                    b.putString(PHOTOS_PRE_CURALBUM, currentAlbum);
                    b.putStringArray(PHOTOS_PRE_SELECT, mSelectedPhotos.toArray(new String[0]));
                    b.putString(MODE, mMode);
                    b.putInt(SIZE, maxSize);
                    it.putExtras(b);
                    startActivityForResult(it, 1008);
                }
            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final String path = mPhotoAdapter.getItem(position);
                // Acts only while the adapter is in remove mode, which showImageSource turns on
                // for the material tab. Otherwise it returns false and does not consume the long
                // press.
                if (mPhotoAdapter.isRemoveMode()) {
                    ActivityHelper.getEDialogBuilder(me).title("提示").content("是否移除该素材?").positiveText(R.string.dialog_ok)
                            .negativeText(R.string.dialog_cancel).onPositive(new EasyDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                            // A removed material is also dropped from the selection, and
                            // selectedChange runs only when the selection actually changed.
                            if (mSelectedPhotos.contains(path)) {
                                mSelectedPhotos.remove(path);
                                selectedChange();
                            }
                            MaterialSourceAction.getInstance().removeMaterial(path);
                        }
                    }).show();
                    return true;
                }
                return false;
            }
        });

        mAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String albumName = mAlbumAdapter.getItem(position);
                // Remembered so that a later preview opens on this same album.
                currentAlbum = albumName;
                List<String> photos = mAlbumStore.getAlbumMap().get(albumName);
                mPhotoAdapter.setItems(photos);
                mPhotoAdapter.notifyDataSetChanged();
                mAlbumName.setText(albumName);
                hideAlbumDropdown();
            }
        });
    }

    //底部文字修改
    private void selectedChange() {
        if (PHOTO.equals(mMode)) {
            mComplete.setText(getString(R.string.complete));
            // When the selection becomes empty, the badge animates out, and its text keeps the
            // last count while it fades.
            if (mSelectedPhotos.size() == 0) {
                mPhotoCount.animate()
                        .alpha(0)
                        .scaleX(0.7f)
                        .scaleY(0.7f)
                        .setDuration(400)
                        .setInterpolator(new OvershootInterpolator(2))
                        .start();
            } else {
                // The scale is reset to 0.7 before each animation, so every change replays the pop
                // even when the badge is already visible.
                mPhotoCount.setScaleX(0.7f);
                mPhotoCount.setScaleY(0.7f);
                mPhotoCount.animate()
                        .alpha(1)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(400)
                        .setInterpolator(new OvershootInterpolator(2))
                        .start();
                mPhotoCount.setText(String.valueOf(mSelectedPhotos.size()));
            }
            if (mPhotoAdapter != null)
                mPhotoAdapter.notifyDataSetChanged();
        } else if (COVER.equals(mMode)) {
            // In COVER mode the list is empty before each pick, because the entry is removed just
            // below. So every call here follows an add, and get(0) is the path that was just
            // picked.
            Uri sourceUri = Uri.fromFile(new File(mSelectedPhotos.get(0)));
            // The output file is named by the current time under PHOTO_TEMP_PATH. The crop result
            // comes back as UCrop.REQUEST_CROP.
            Uri mDestinationUri = Uri.fromFile(new File(Constant.PHOTO_TEMP_PATH, FileUtil.generateFileNameByTime()));
            UCrop uCrop = UCrop.of(sourceUri, mDestinationUri);
            uCrop.withAspectRatio(16, 9);
            UCrop.Options options = new UCrop.Options();
            //允许所有手势操作
            options.setAllowedGestures(3, 3, 3);
            uCrop.withOptions(options);
            uCrop.start(me);
            // The entry is removed right away so the next pick starts from an empty list and never
            // hits the cap of 1. The final path arrives later from the cropper.
            mSelectedPhotos.remove(0);
        } else if (PHOTO_CHANGE.equals(mMode)) {
            sendSelectedPhotos();
        }
    }

    /**
     * The container is hidden at once while the list's scale and alpha run back to 0, which is the
     * state showAlbumDrapdown starts from.
     */
    @OnClick(R.id.album_list_container)
    public void hideAlbumDropdown() {
        LogUtil.d("action start hide");
        mAlbumList.animate()
                .setDuration(400)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .setInterpolator(new OvershootInterpolator(2))
                .start();
        mAlbumListContainer.setVisibility(View.GONE);
    }

    @OnClick(R.id.album_folder)
    public void showAlbumDrapdown() {
        mAlbumListContainer.setVisibility(View.VISIBLE);
        LogUtil.d("action end  show");
        mAlbumList.animate()
                .setDuration(400)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setListener(null)
                .setInterpolator(new OvershootInterpolator(2))
                .start();
    }

    @OnClick(R.id.act_photo_finish)
    public void onNextPress() {
        LogUtil.d("mSelectedPhotos " + mSelectedPhotos);
        // An empty selection is refused with a toast; any other selection is returned.
        if (mSelectedPhotos.size() == 0) {
            ToastUtil.showToastLong("没有选中图片");
            return;
        }
        sendSelectedPhotos();
    }

    /**
     * Returns the selection in pick order as RESULT_OK and closes the activity.
     */
    private void sendSelectedPhotos() {
        Intent intent = new Intent();
        intent.putExtra(SELECTED_PHOTOS, mSelectedPhotos.toArray(new String[0]));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Replaces the grid with all photos and reloads the sorted album names.
     */
    public void onEventMainThread(Events.AlbumUpdateEvent e) {
        mPhotoAdapter.setItems(AlbumStore.getInstance().getAllPhoto());
        mPhotoAdapter.notifyDataSetChanged();
        mAlbumAdapter.setItems(AlbumStore.getInstance().getAlbumNameSorted());
        mAlbumAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Events.MaterialUpdateEvent e) {
        // A positive mHeaderHeight means the material tab is open. The tip shows
        // MaterialSourceStore.MAX_SIZE minus the number of stored sources; for example, 50 minus
        // 12 gives "还可以添加38张".
        if (!COVER.equals(mMode) && mHeaderHeight > 0) {//不是封面逻辑
            mPhotoAdapter.setItems(MaterialSourceStore.getInstance().getMaterials4Show());
            mPhotoAdapter.notifyDataSetChanged();
            mHeaderTip.setText(String.format("素材库还可以添加%d张图片", MaterialSourceStore.MAX_SIZE - MaterialSourceStore.getInstance().getSources().size()));
        }
    }

    public void onEventMainThread(Events.CoverUpdateEvent e) {
        // Refreshes only while the cover tab is showing in COVER mode, with the inserted photos
        // placed before the network covers.
        if (COVER.equals(mMode) && mBottomCover.isSelected()) {
            List<String> newPaths = new ArrayList<>(NetWorkStore.getInstance().getCoverImagePath());
            newPaths.addAll(0, mInsertedPhotos);
            mPhotoAdapter.setItems(newPaths);
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A tap on the camera tile takes the same path as the camera button, including the cap and
     * permission checks.
     */
    public void onEventMainThread(Events.CameraPreviewClickEvent e) {
        takePicture();
    }

    @OnClick(R.id.act_pp_camera)
    public void takePicture() {
        // The cap is checked first, so a full selection is reported even when the permission is
        // missing.
        if (mSelectedPhotos.size() == maxSize) {
            ToastUtil.showToastLong(maxSize < MAX_SIZE ? R.string.max_image_count : R.string.max_image_size);
            return;
        }

        if (!mCameraGranted) {
            ToastUtil.showToastShort("请授予应用相机授权");
            return;
        }

        try {
            // Each shot gets a new file named by time, and its path is kept for result 1004.
            mCurrentPhotoFile = new File(Constant.PHOTO_TEMP_PATH, FileUtil.generateFileNameByTime());
            Intent it = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(it, 1004);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.camera_not_found, Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.act_pp_cover)
    public void showCovers() {
        // The cover tab does nothing outside COVER mode.
        if (!COVER.equals(mMode)) {
            return;
        }

        mBottomCover.setSelected(true);
        mBottomAlbum.setSelected(false);
        mAlbumTitleAlbum.setVisibility(View.GONE);
        mAlbumTitleCover.setVisibility(View.VISIBLE);

        // The list is copied so that prepending the inserted photos does not change the list held
        // by NetWorkStore.
        List<String> smallImagePath = NetWorkStore.getInstance().getCoverImagePath();
        List<String> allPaths = new ArrayList<>(smallImagePath);
        allPaths.addAll(0, mInsertedPhotos);
        mPhotoAdapter.setItems(allPaths);
        mPhotoAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.act_pp_source)
    public void showImageSource() {
        // An account id of "unknown" is treated as not logged in, and the material library is
        // blocked.
        if (AccountStore.getCurAccountId().equals("unknown")) {
            ToastUtil.showToastShort("需要登录才能体验素材库同步功能");
            return;
        }
        // A positive mHeaderHeight means the tab is already open, so a repeated tap is ignored and
        // the header is not grown by 30dp a second time.
        if (mHeaderHeight <= 0) {
            mPhotoAdapter.enableRemoveMode();
            mPhotoAdapter.setItems(MaterialSourceStore.getInstance().getMaterials4Show());
            mPhotoAdapter.notifyDataSetChanged();

            mBottomSource.setSelected(true);
            mBottomAlbum.setSelected(false);
            mAlbumTitleAlbum.setVisibility(View.GONE);
            mAlbumTitleCover.setVisibility(View.VISIBLE);
            mAlbumTitleCover.setText("素材库");

            mHeaderTip.setVisibility(View.VISIBLE);
            mHeaderTip.setText(String.format("素材库还可以添加%d张图片", MaterialSourceStore.MAX_SIZE - MaterialSourceStore.getInstance().getSources().size()));
            // The original height is saved and then enlarged to make room for the tip. For
            // example, a 150px header with dip2px(30) equal to 90px becomes 240px, and 150 is
            // kept.
            mHeaderHeight = mHeaderLayout.getLayoutParams().height;
            mHeaderLayout.getLayoutParams().height = mHeaderHeight + Utils.dip2px(30);
            currentTab = TAB_SOURCE;
        }
    }

    @OnClick(R.id.act_pp_album)
    public void showAlbum() {
        // The album to show is found by reading the name back from the title text, which the album
        // list click sets.
        mBottomCover.setSelected(false);
        mBottomSource.setSelected(false);
        mBottomAlbum.setSelected(true);
        mAlbumTitleAlbum.setVisibility(View.VISIBLE);
        mAlbumTitleCover.setVisibility(View.GONE);
        String albumName = mAlbumName.getText().toString();
        mPhotoAdapter.disableRemoveMode();
        mPhotoAdapter.setItems(AlbumStore.getInstance().getAlbumMap().get(albumName));
        mPhotoAdapter.notifyDataSetChanged();
        currentTab = TAB_PHOTOS;
        // The header is restored only if showImageSource enlarged it, and resetting to 0 marks it
        // as collapsed again.
        if (mHeaderHeight > 0) {
            mHeaderTip.setVisibility(View.GONE);
            mHeaderLayout.getLayoutParams().height = mHeaderHeight;
            mHeaderHeight = 0;
        }
    }

    /**
     * 0 means the material tab is closed; a positive value is the header's height from before it
     * was enlarged.
     */
    private int mHeaderHeight;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result, such as a cancelled camera, leaves the selection
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1004:
                // The new shot is added and handled by mode: COVER goes on to the cropper,
                // PHOTO_CHANGE returns through selectedChange, and PHOTO returns here directly.
                if (mCurrentPhotoFile != null) {
                    mSelectedPhotos.add(mCurrentPhotoFile.getPath());
                    selectedChange();
                    if (PHOTO.equals(mMode)) {
                        sendSelectedPhotos();
                    }
                }
                break;
            case UCrop.REQUEST_CROP:
                // The cropped file is returned as a one-element array in place of the original
                // picked image.
                String croppedPath = UCrop.getOutput(data).getPath();
                Intent intent = new Intent();
                intent.putExtra(SELECTED_PHOTOS, new String[]{croppedPath});
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 1008:
                // An empty array from the preview is ignored, and the previous selection is kept.
                String[] previewSelection = data.getStringArrayExtra("mselectphotos");
                if (previewSelection.length != 0) {
                    mSelectedPhotos.clear();
                    mSelectedPhotos.addAll(Arrays.asList(previewSelection));
                    // "only_back" refreshes the grid and badge. "select_finish" returns the
                    // selection through onNextPress.
                    if ("only_back".equals(data.getStringExtra("select_status"))) {//回退
                        mPhotoAdapter.notifyDataSetChanged();
                        selectedChange();
                    } else if ("select_finish".equals(data.getStringExtra("select_status"))) {//完成
                        onNextPress();
                    }

                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further events reach this activity once it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
