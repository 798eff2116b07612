/*
 * Shows one image of a note inside a RelativeLayout, with an edit overlay of delete, crop, change
 * and source buttons and a description whose length is counted against 40 by Utils.getRealLength.
 * The static factories size the view from the available width. Local files get a height scaled
 * from their decoded bounds, while paths starting with "http" get a 16:9 placeholder and are
 * fetched by Glide, then shown through reloadImage. Bitmaps are not decoded at creation: each call
 * to loadImageOrRemoveIfNeed decodes the image in the background while the view is on screen and
 * recycles it when it is off screen. Edits post a single ContentChangeEvent until finishEdit
 * resets the flag, and toDraft writes the current state out.
 */
package com.vellefen.weiconotepro.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.base.BitmapUtil;
import com.vellefen.weiconotepro.base.BitmapUtil4Q;
import com.vellefen.weiconotepro.base.utils.KeyBoardUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.cache.PhotoBackupAction;

import de.greenrobot.event.EventBus;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageSpanView extends RelativeLayout {

    /**
     * Type passed to init; preview spans drop the outer margin and inner padding, so the image
     * fills the width it is given.
     */
    private final static int Type_4_preview = 1;
    /**
     * Horizontal margin and padding in px; _createImageSpan subtracts both from each side of the
     * raw width.
     */
    private final static int IMAGE_MARGIN_LEFT_RIGHT = Utils.dip2px(12);
    private final static int IMAGE_PADDING_LEFT_RIGHT = Utils.dip2px(3);//图片四周的padding

    @InjectView(R.id.note_image_mask)
    View mImageMask;

    @InjectView(R.id.note_image_edit_description)
    TextView mImageEditDescription;
    @InjectView(R.id.note_image_del)
    ImageView mImageDel;
    @InjectView(R.id.note_image_crop)
    ImageView mImageCrop;
    @InjectView(R.id.note_image_change)
    ImageView mImageChange;
    @InjectView(R.id.note_image_source)
    ImageView mImageSource;

    @InjectView(R.id.note_image_description)
    EditText mImageDescription;
    @InjectView(R.id.note_image_description_notify)
    TextView mImageDescriptionNotify;
    /**
     * Found in the inflated layout by init rather than by injection, so it exists as soon as a
     * factory returns.
     */
    private DataImageView mDataImageView;
    /**
     * Display size in px of the image area, not the file's pixel size. The height sets the image
     * view's layout height, and both values are halved to give the decode bounds.
     */
    private int mRealWidth;
    private int mRealHeight;

    private int screenHeight;

    /**
     * True from the moment a decode starts until removeImage or a decode error; onNext shows a
     * bitmap only while this is still true.
     */
    private boolean shown; //是否显示

    private String mImagePath;
    private boolean netImage;
    private String netImageUrl;

    private boolean editMode;

    /**
     * Slide distance of the edit buttons, set on attach. Crop, change and source start one, two
     * and three times this to the right, and the description button starts once this to the left.
     */
    private int translateX;

    private OnImageSpanListener imageSpanListener;

    /**
     * Set by the first change after creation or finishEdit, so only one ContentChangeEvent is
     * posted per round.
     */
    private boolean hasChange;

    /**
     * True while draft text is being written, so the text watcher's fireChange call posts nothing.
     */
    private boolean loadingFromDraft;


    /**
     * Per-instance copies of the constants; init zeroes both for preview spans, and reloadImage
     * uses these copies rather than the constants.
     */
    private int image_margin = IMAGE_MARGIN_LEFT_RIGHT;
    private int image_padding = IMAGE_PADDING_LEFT_RIGHT;

    public ImageSpanView(Context context) {
        super(context);
    }

    public ImageSpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageSpanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ImageSpanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 根据显示的宽度来获取适配此图片的高度
     *
     * @param imagePath 要计算的图片路径
     * @param showWidth 要计算的图片显示的宽度
     * @return
     */
    private static int getImageRealHeight(String imagePath, int showWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header to fill outWidth and outHeight; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // A width of 0, or -1 for a missing or undecodable file, means the bounds decode produced
        // no size. Returning 0 avoids dividing by it, and every caller treats 0 as "image not
        // usable".
        if (options.outWidth <= 0) {
            return 0;
        }
        // Keeps the aspect ratio with integer math, multiplying before dividing. For a 4000x3000
        // file shown 990 wide, 3000*990/4000 = 742, with 742.5 truncated.
        return options.outHeight * showWidth / options.outWidth;
    }

    public static ImageSpanView createImageSpan(String imagePath, int rawWidth, LinearLayout parent) {
        return _createImageSpan(imagePath, rawWidth, parent, 0);
    }

    public static ImageSpanView createImageSpanForPreview(String imagePath, int rawWidth, LinearLayout parent) {
        return _createImageSpan(imagePath, rawWidth, parent, Type_4_preview);
    }

    @Nullable
    private static ImageSpanView _createImageSpan(String imagePath, int rawWidth, LinearLayout parent, int type) {
        ImageSpanView imageSpanView;
        if (StringUtil.isEmpty(imagePath)) {
            imageSpanView = null;
        } else {
            // The raw width loses margin and padding on both sides. If the constants were 36 and 9
            // px, a raw width of 1080 would become 1080 - 45*2 = 990. Preview spans keep the full
            // width.
            if (type != Type_4_preview) {
                rawWidth = rawWidth - (IMAGE_MARGIN_LEFT_RIGHT + IMAGE_PADDING_LEFT_RIGHT) * 2;
            }

            imageSpanView = new ImageSpanView(parent.getContext());
            // Any path starting with "http" is treated as a network image. Its size is not known
            // yet, so the height is a 16:9 guess, for example 990*9/16 = 556, which reloadImage
            // replaces after the download.
            if (imagePath.startsWith("http")) {
                imageSpanView.setRealHeight(rawWidth * 9 / 16);
                imageSpanView.setNetImage(true);
                imageSpanView.setNetImageUrl(imagePath);
            } else {
                int imageRealHeight = getImageRealHeight(imagePath, rawWidth);
                // An unreadable file yields no span at all, so callers get null here as well as
                // for an empty path.
                if (imageRealHeight == 0) {
                    return null;
                }
                imageSpanView.setRealHeight(imageRealHeight);
                imageSpanView.setImagePath(imagePath);
            }
            imageSpanView.setRealWidth(rawWidth);
            // init must run last because it reads the net flag, path and height set above.
            imageSpanView.init(parent, type);
        }
        return imageSpanView;
    }

    private void init(LinearLayout parent, int type) {
        if (type == Type_4_preview) {
            image_margin = 0;
            image_padding = 0;
        }

        // Inflates into this view itself; the overlay fields are bound later in onAttachedToWindow
        // and stay null until the view is attached.
        LayoutInflater.from(getContext()).inflate(R.layout.item_note_imageview, this, true);

        mDataImageView = (DataImageView) this.findViewById(R.id.note_image);
        screenHeight = WApplication.getScreenHeight();

        if (isNetImage()) {
            mDataImageView.setImageResource(R.mipmap.writing_toolbar_photo_press);
            startImageDownload();
        } else {
            mDataImageView.setAbsolutePath(mImagePath);
        }

        // The image height is fixed to mRealHeight, while the width fills the span.
        mDataImageView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRealHeight));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin always uses the constant plus Utils.dip2px(4), even for previews; only
        // the side margins drop to zero.
        lp.setMargins(image_margin, IMAGE_MARGIN_LEFT_RIGHT + Utils.dip2px(4), image_margin, 0);

        this.setPadding(image_padding, IMAGE_PADDING_LEFT_RIGHT, image_padding, IMAGE_PADDING_LEFT_RIGHT);

        this.setBackgroundResource(R.drawable.imagespan_bg_selector);
        this.setLayoutParams(lp);
        // For net images, the placeholder and grey background set here stay until the download
        // reaches reloadImage, which clears the background.
        if (netImage) {
            mDataImageView.setImageResource(R.drawable.image_placeholder);
            mDataImageView.setBackgroundColor(Color.parseColor("#f4f4f5"));
        }

    }

    private void startImageDownload() {
        // Glide only downloads the file; its path then goes through reloadImage, which checks,
        // sizes and decodes it. The posted Runnable runs that work on the view's UI thread. Width
        // 0 is passed because reloadImage uses getWidth() for net images.
        Glide.with(this.getContext()).load(netImageUrl).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(final File resource, GlideAnimation<? super File> glideAnimation) {
                LogUtil.d(resource.getPath());
                post(new Runnable() {
                    @Override
                    public void run() {
                        reloadImage(resource.getPath(), 0);
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds the overlay views and their click handlers each time the view is attached;
        // setDescriptionByDraft checks for the null fields that exist before this point.
        ButterKnife.inject(this);
        // All controls start invisible and shifted, so showEditMode can fade and slide them into
        // place.
        mImageEditDescription.setAlpha(0);
        mImageCrop.setAlpha(0);
        mImageDel.setAlpha(0);
        mImageChange.setAlpha(0);
        mImageSource.setAlpha(0);
        mImageMask.setAlpha(0);
        translateX = Utils.dip2px(60);
        mImageEditDescription.setTranslationX(-translateX);
        mImageCrop.setTranslationX(translateX);
        mImageChange.setTranslationX(translateX * 2);
        mImageSource.setTranslationX(translateX * 3);

        mImageDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //文字变化，触发变化
                fireChange();
                // Enter cannot add a line. Newlines are stripped and the cursor is put where the
                // first one was, so "ab\ncd" becomes "abcd" with the cursor at 2. setText runs
                // this watcher again on the cleaned text, which then posts the count.
                if (editable != null && editable.length() != 0) {
                    String desc = editable.toString();
                    if (desc.contains("\n")) {
                        int cursor = desc.indexOf("\n");
                        mImageDescription.setText(desc.replace("\n", ""));
                        mImageDescription.setSelection(cursor);
                    } else {
                        int length = Utils.getRealLength(editable.toString());
                        // Posts how many counted characters remain of 40; with 45 counted
                        // characters it posts -5.
                        EventBus.getDefault().post(new Events.TextOverLengthEvent(40 - length));
                    }
                }
            }
        });
        mImageDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only a key event carrying Enter closes edit mode. IME actions without a KeyEvent
                // return false and fall through to default handling.
                if (keyEvent != null) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        hideEditMode();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Guarded by editMode, so repeated calls do not restart the 400 ms animations; the buttons
     * fade in and slide back to translation 0 with an overshoot.
     */
    void showEditMode() {
        if (!editMode) {
            this.editMode = true;
            this.setSelected(true);
            mImageMask.animate().alpha(1).setDuration(400).start();
            mImageDel.animate().alpha(1).setDuration(400).start();
            mImageEditDescription.animate().alpha(1).translationX(0).setDuration(400).setInterpolator(new OvershootInterpolator(2)).start();
            mImageCrop.animate().alpha(1).translationX(0).setDuration(400).setInterpolator(new OvershootInterpolator(2)).start();
            mImageChange.animate().alpha(1).translationX(0).setDuration(400).setInterpolator(new OvershootInterpolator(2)).start();
            mImageSource.animate().alpha(1).translationX(0).setDuration(400).setInterpolator(new OvershootInterpolator(2)).start();
        }
    }

    void hideEditMode() {
        if (editMode) {
            this.editMode = false;
            this.setSelected(false);
            // Locks the description read-only and grey; showDescription re-enables it.
            mImageDescription.setFocusableInTouchMode(false);
            mImageDescription.setFocusable(false);
            mImageDescription.setEnabled(false);
            mImageDescription.setTextColor(Color.GRAY);
            mImageMask.animate().alpha(0).setDuration(400).start();
            mImageDel.animate().alpha(0).setDuration(400).start();
            mImageCrop.animate().alpha(0).translationX(translateX).setDuration(400).setInterpolator(new OvershootInterpolator(2)).start();
            mImageEditDescription.animate().alpha(0).translationX(-translateX).setDuration(400).setInterpolator(new OvershootInterpolator(2)).start();
            mImageChange.animate().alpha(0).translationX(translateX * 2).setDuration(400).setInterpolator(new OvershootInterpolator(2)).start();
            mImageSource.animate().alpha(0).translationX(translateX * 3).setDuration(400).setInterpolator(new OvershootInterpolator(2)).start();

            // An empty description is hidden, while a non-empty one stays visible in read mode.
            if (getDescription().length() == 0) {
                mImageDescription.setVisibility(GONE);
            }
            EventBus.getDefault().post(new Events.HideEditModeEvent());
            EventBus.getDefault().post(new Events.TextLengthShowEvent(false));
            int length = Utils.getRealLength(getDescription());
            // Above 40 counted characters, the notify view shows the negative excess, so 47 shows
            // -7. At 40 or below, the view is left as it was.
            if (40 < length) {
                mImageDescriptionNotify.setVisibility(VISIBLE);
                mImageDescriptionNotify.setText(String.valueOf(40 - length));
            }
        }
    }

    /**
     * The text is trimmed, so whitespace-only text counts as empty for hiding and length checks.
     */
    private String getDescription() {
        return mImageDescription.getText().toString().trim();
    }

    @OnClick(R.id.note_image_edit_description)
    public void showDescription() {
        // Clicks are ignored outside edit mode, since the button only has alpha 0 and can still
        // receive them.
        if (editMode) {
            mImageDescription.setVisibility(VISIBLE);
            mImageDescriptionNotify.setVisibility(GONE);
            mImageDescription.setFocusableInTouchMode(true);
            mImageDescription.setFocusable(true);
            mImageDescription.setEnabled(true);
            mImageDescription.requestFocus();
            // The cursor goes to the trimmed length, which is the end of the text when it has no
            // trailing spaces.
            if (getDescription().length() > 0) {
                mImageDescription.setSelection(getDescription().length());
            }
            KeyBoardUtil.showSoftKeyboard(mImageDescription);
            mImageDescription.setTextColor(getResources().getColor(R.color.font_black));
            //描述重新被编辑，显示字数提示
            EventBus.getDefault().post(new Events.TextLengthShowEvent(true));
            EventBus.getDefault().post(new Events.TextOverLengthEvent(40 - Utils.getRealLength(getDescription())));
        }
    }

    public void setDescriptionByDraft(final String description) {
        if (!StringUtil.isEmpty(description)) {
            // While the text is set, at once or in the post, this flag stops fireChange from
            // posting a change event. hasChange is reset so that loading a draft does not count as an edit.
            loadingFromDraft = true;
            if (mImageDescription != null) {
                _setDescriptionByDraft(description);
            } else {
                // Before attach, the overlay fields are still null, so the text is set on a later
                // message. The runnable sets the flag itself because the outer code has cleared it
                // by the time the runnable runs; the flag keeps fireChange from setting hasChange
                // again after the reset below.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mImageDescription != null) {
                            loadingFromDraft = true;
                            _setDescriptionByDraft(description);
                            loadingFromDraft = false;
                        }
                    }
                });
            }
            loadingFromDraft = false;
            hasChange = false;

        }
    }

    /**
     * Shows a draft description read-only, with the same over-40 notice as hideEditMode.
     */
    private void _setDescriptionByDraft(String description) {
        mImageDescription.setVisibility(VISIBLE);
        mImageDescription.setText(description);
        mImageDescription.setFocusableInTouchMode(false);
        mImageDescription.setFocusable(false);
        mImageDescription.setEnabled(false);

        int length = Utils.getRealLength(description);
        if (40 < length) {
            mImageDescriptionNotify.setVisibility(VISIBLE);
            mImageDescriptionNotify.setText(String.valueOf(40 - length));
        }
    }

    @OnClick(R.id.note_image_del)
    public void removeSelf() {
        // Each overlay action works only in edit mode with a listener set; the listener runs
        // first, and then edit mode is closed.
        if (editMode && imageSpanListener != null) {
            imageSpanListener.onDelClick(ImageSpanView.this);
            hideEditMode();
        }
    }

    @OnClick(R.id.note_image_crop)
    public void cropSelf() {
        if (editMode && imageSpanListener != null) {
            imageSpanListener.onCropClick(ImageSpanView.this);
            hideEditMode();
        }
    }

    @OnClick(R.id.note_image_change)
    public void changeSelf() {
        if (editMode && imageSpanListener != null) {
            imageSpanListener.onChangeClick(ImageSpanView.this);
            hideEditMode();
        }
    }

    @OnClick(R.id.note_image_source)
    public void add2Source() {
        if (editMode && imageSpanListener != null) {
            imageSpanListener.onSourceClick(ImageSpanView.this);
            hideEditMode();
        }
    }

    public void setRealHeight(int realHeight) {
        this.mRealHeight = realHeight;
    }


    public void loadImageOrRemoveIfNeed() {
        int realHeight = mRealHeight;
        int top;
        int[] location = new int[2];
        mDataImageView.getLocationOnScreen(location);
        top = location[1];
        // The image counts as visible if any part lies between the screen top and screenHeight.
        // With top -300 and height 556 the bottom is at 256, so it loads. Work happens only on a
        // change of state, so repeated calls while visible or while hidden do nothing.
        if (top < screenHeight && top + realHeight > 0) {
            if (!shown) {
                loadImage();
            }
        } else {
            if (shown) {
                removeImage();
            }
        }

    }

    public void removeImage() {
        // Detaches the bitmap from the view before recycling it, so the view never draws a
        // recycled bitmap.
        mDataImageView.setImageBitmap(null);
        if (mDataImageView.getBitmap() != null) {
            mDataImageView.getBitmap().recycle();
            mDataImageView.setBitmap(null);
        }
        shown = false;
    }

    private void loadImage() {
        // shown is set before the background decode starts, so repeated scroll checks do not start
        // a second decode. If removeImage runs before the decode finishes, shown is false again
        // and onNext recycles the late bitmap instead of showing it, so the next check reloads.
        shown = true;
        // The string only triggers the chain; its value is unused. The decode runs on the io
        // scheduler and the result is delivered on the main thread. The bounds are half the
        // display size, so 990x742 asks for 495x371.
        Observable.just("显示图片").map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String s) {
                return BitmapUtil4Q.decodeBitmapFromPath(mImagePath, mRealWidth / 2, mRealHeight / 2);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Clearing shown lets the next visibility check try again.
                shown = false;
            }

            @Override
            public void onNext(Bitmap bm) {
                // A null result while still shown clears the image view.
                if (shown) {
                    mDataImageView.setImageBitmap(bm);
                    mDataImageView.setBitmap(bm);
                    AlphaAnimation mShowAnimation = new AlphaAnimation(0, 1);
                    mShowAnimation.setDuration(400);
                    mShowAnimation.setFillAfter(true);
                    mDataImageView.startAnimation(mShowAnimation);
                } else if (bm != null) {
                    bm.recycle();
                }
            }
        });
    }

    public Bitmap loadImageForExport() {
        // Decodes on the calling thread and puts the bitmap on the view without changing shown.
        Bitmap bm = BitmapUtil4Q.decodeBitmapFromPath(mImagePath, mRealWidth / 2, mRealHeight / 2);
        mDataImageView.setImageBitmap(bm);
        mDataImageView.setBitmap(bm);
        return bm;
    }

    public void reloadImage(String aImagePath, int width) {
        // Unusable files are rejected with a toast before any state changes.
        if (!BitmapUtil.checkBitmap(aImagePath)) {
            ToastUtil.showToastLong("图片不可用");
            return;
        }
        fireChange();
        int cropWidth = width;
        // Local files subtract margin and padding from both sides of the given width. Net images
        // use the view's current width and ignore the argument.
        if (!isNetImage()) {
            cropWidth = cropWidth - (image_margin + image_padding) * 2;
        } else {
            cropWidth = getWidth();
        }
        // The height is computed from the given file before the path is replaced below.
        int realHeight = getImageRealHeight(aImagePath, cropWidth);
        if (realHeight == 0) {
            return;
        }
        LogUtil.d("before " + aImagePath);
        // The stored path is the one PhotoBackupAction returns, not the argument; toDraft and
        // later decodes use it.
        aImagePath = PhotoBackupAction.getInstance().photoBackupPath(aImagePath);
        LogUtil.d("after " + aImagePath);
        setRealHeight(realHeight);
        setRealWidth(cropWidth);
        setImagePath(aImagePath);
        mDataImageView.setBackgroundColor(Color.TRANSPARENT);
        mDataImageView.setAbsolutePath(mImagePath);
        mDataImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mRealHeight));
        LogUtil.d("进行图片加载 " + shown);
        // Decodes straight away, whatever the visibility or the shown flag.
        loadImage();

    }

    public void setRealWidth(int realWidth) {
        this.mRealWidth = realWidth;
    }


    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    public void setImageSpanListener(OnImageSpanListener imageSpanListener) {
        this.imageSpanListener = imageSpanListener;
    }

    private void fireChange() {
        // Posts at most one event per round: later changes are silent until finishEdit clears
        // hasChange, and draft loading posts none.
        if (!hasChange && !loadingFromDraft) {
            hasChange = true;
            EventBus.getDefault().post(new Events.ContentChangeEvent());
        }
    }

    public DraftBody toDraft() {
        DraftBody body = new DraftBody();

        body.setType(RicherType.img.getTag());
        // Empty fields are left unset. The width and height are the display size in px, not the
        // file's pixel size.
        if (!StringUtil.isEmpty(mImagePath)) {
            body.setImage_path(mImagePath);
        }
        if (!StringUtil.isEmpty(netImageUrl)) {
            body.setImageId(netImageUrl);
        }
        body.setDescription(getDescription().trim());
        body.setImage_width(mRealWidth);
        body.setImage_height(mRealHeight);
        body.setSub_type(DraftBody.Image_type_normal);

        return body;
    }

    /**
     * Starts a new round, so the next edit posts a ContentChangeEvent again.
     */
    public void finishEdit() {
        hasChange = false;
    }

    public boolean isNetImage() {
        return netImage;
    }

    public void setNetImage(boolean netImage) {
        this.netImage = netImage;
    }

    public String getNetImageUrl() {
        return netImageUrl;
    }

    public void setNetImageUrl(String netImageUrl) {
        this.netImageUrl = netImageUrl;
    }

    public boolean isEditMode() {
        return editMode;
    }
}
