/*
 * Renders an EditorDraft as a read-only preview inside a scroll view. fromTemplate fills the
 * header first: cover image, title, date line and optional summary. It then inserts one child view
 * per body item into allLayout, and finally shows the current account's avatar and name. Body
 * views are disabled RicherEditText rows, HrView dividers and ImageSpanView images. Each image
 * span is kept in imageSpanMap under its resolved path and asked to load or release its bitmap
 * after a 200 ms delay and again on every scroll change. allLayout is only set in onFinishInflate,
 * so the view must be inflated from a layout holding act_preview_container before fromTemplate is
 * called.
 */
package com.vellefen.weiconotepro.template;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.album.MyImageLoader;
import com.vellefen.weiconotepro.base.BitmapUtil4Q;
import com.vellefen.weiconotepro.base.utils.DateUtil;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.cache.PhotoBackupAction;
import com.vellefen.weiconotepro.editor.DraftBody;
import com.vellefen.weiconotepro.editor.DraftCover;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.editor.EditorView;
import com.vellefen.weiconotepro.editor.HrView;
import com.vellefen.weiconotepro.editor.HtmlUtil;
import com.vellefen.weiconotepro.editor.ImageSpanView;
import com.vellefen.weiconotepro.editor.RicherEditText;
import com.vellefen.weiconotepro.editor.RicherType;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PreviewView extends ScrollView{

    /**
     * Taken from EditorView so each preview text row gets the same padding as in the editor.
     */
    private static final int EDIT_PADDING_LEFT_RIGHT = EditorView.EDIT_PADDING_LEFT_RIGHT;
    private static final int EDIT_PADDING_TOP        = EditorView.EDIT_PADDING_TOP;

    private LinearLayout    allLayout;        //ScrollView的根节点，编辑器内容均在其中
    private LayoutInflater  inflater;
    /**
     * Next child position in allLayout for a body view; fromTemplate resets it to 1, and it
     * advances only when a body item actually adds a view.
     */
    private AtomicInteger   viewIndex;
    private int             screenHeight;
    private int             screenWidth;

    /**
     * Keyed by the backed-up path from addImageViewAtIndex; a second image with the same path
     * replaces the first entry, so only the later span gets scroll-driven reloads.
     */
    private HashMap<String, ImageSpanView> imageSpanMap = new HashMap<>();


    public PreviewView(Context context) {
        super(context);
        init();
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public LinearLayout getAllLayout() {
        return allLayout;
    }

    public HashMap<String, ImageSpanView> getImageSpanMap() {
        return imageSpanMap;
    }

    /**
     * Screen size is read once; screenWidth sets the cover size and the width passed to every
     * image span.
     */
    private void init(){
        inflater = LayoutInflater.from(getContext());
        screenHeight = Utils.getScreenHeight(getContext());
        screenWidth = Utils.getScreenWidth(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs allLayout is null and any body insert would fail, so fromTemplate
        // depends on inflation from XML having finished.
        allLayout = (LinearLayout) findViewById(R.id.act_preview_container);
    }

    /**
     * A null draft leaves the view untouched. Calling again does not remove earlier children; it
     * only restarts the insert position at 1.
     */
    public void fromTemplate(EditorDraft draft) {
        if (draft == null) {
            return;
        }
        // Starting at 1 puts the first body view after allLayout's child at index 0;
        // LinearLayout.addView throws IndexOutOfBoundsException when the index exceeds the child
        // count, so allLayout must already hold at least one child.
        viewIndex = new AtomicInteger(1);
        addCover(draft);
        addBody(draft.getBody());
        initUserInfo();
    }

    private void addCover(@Nullable EditorDraft draft) {
        if (draft == null) {
            return;
        }

        DraftCover cover = draft.getCover();
        if (cover != null) {
            String image_path = cover.getImage_path();
            // The cover source is chosen in order. A path that exists on disk is used as is. A
            // path starting with {APP}, as TemplateAction writes it, gets Constant.APP_SD_PATH put
            // back. Otherwise a non-empty image id is downloaded and the cover is set when the
            // file arrives. With none of these, the cover view keeps its layout default.
            if (FileUtil.exist(image_path)) {
                setCoverImage(image_path);
            } else if (!StringUtil.isEmpty(image_path) && image_path.startsWith("{APP}")) {
                image_path = image_path.replace("{APP}", Constant.APP_SD_PATH);
                setCoverImage(image_path);
            } else if (!StringUtil.isEmpty(cover.getImageId())) {
                downloadImage(cover.getImageId(), new Subscriber<String>() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                    }

                    @Override public void onNext(String localPath) {
                        setCoverImage(localPath);
                    }
                });
            }
        }
        ((TextView) ButterKnife.findById(this, R.id.act_preview_title)).setText(draft.getTitle());

        AccountStore.getInstance().getCurAccount();
        // Today's date as yyyy.MM.dd followed by a fixed read count; the text goes through
        // Html.fromHtml, so any markup in it is rendered.
        String showTime = DateUtil.date2str(new Date(), "yyyy.MM.dd");
        String desc = String.format(" %s | 阅读量 100", showTime);
        ((TextView) ButterKnife.findById(this, R.id.act_preview_desc)).setText(Html.fromHtml(desc));

        String summary = draft.getSummary();
        // The summary view is only made visible here, never hidden, so an empty summary leaves it
        // as the layout defines it.
        if (!StringUtil.isEmpty(summary)) {
            TextView tvSummary = ButterKnife.findById(this, R.id.act_preview_summary);
            tvSummary.setText(summary);
            tvSummary.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing without a current account; with an account but no user object, the name is
     * still set but the avatar is not loaded.
     */
    public void initUserInfo() {
        Account account = AccountStore.getInstance().getCurAccount();
        if (account != null) {
            ImageView imgAvatar = ButterKnife.findById(this, R.id.act_preview_avatar);
            if(account.getUser()!=null) {
                MyImageLoader.getInstance().loadByGlide(getContext(), account.getUser().getAvatar_large(), R.mipmap.home_avatar_default, imgAvatar, true, false);
            }
            ((TextView) ButterKnife.findById(this, R.id.act_preview_name)).setText(account.getUserScreenName());
        }
    }

    /**
     * Hides only the date line; the rest of the preview is left as it is.
     */
    public void output4Image() {
        ButterKnife.findById(this, R.id.act_preview_desc).setVisibility(GONE);
    }

    /**
     * Resolves the path through PhotoBackupAction, decodes at screen width and a 16:9 height, and
     * sets the cover view to that height. Example: screenWidth 1080 gives 1080 * 9 / 16 = 607
     * after integer truncation.
     */
    private void setCoverImage(String image_path) {
        image_path = PhotoBackupAction.getInstance().photoBackupPath(image_path);
        int imageHeight = screenWidth * 9 / 16;
        Bitmap bitmap = BitmapUtil4Q.decodeBitmapFromPath(image_path, screenWidth, imageHeight);

        ImageView imgCover = ButterKnife.findById(this, R.id.act_preview_cover);
        imgCover.setImageBitmap(bitmap);
        imgCover.getLayoutParams().height = imageHeight;
    }

    /**
     * Uses Glide's downloadOnly to fetch the url into a local file and hands that file's path to
     * the subscriber on the main thread; only onResourceReady is overridden, so the subscriber
     * hears nothing when the load fails.
     */
    private void downloadImage(String url, final Subscriber<String> subscriber) {
        Glide.with(getContext()).load(url).downloadOnly(new SimpleTarget<File>() {

            @Override public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                LogUtil.d(resource.getPath());
                // Observable.just emits the path once and then completes, so the subscriber sees
                // onNext followed by onCompleted.
                Observable.just(resource.getPath()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
            }
        });
    }

    /**
     * Each scroll step calls loadImageOrRemoveIfNeed on every span in imageSpanMap, so the work
     * per step grows with the number of images.
     */
    @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ImageSpanView span : imageSpanMap.values()) {
            span.loadImageOrRemoveIfNeed();
        }
    }

    /**
     * Walks the body in order and appends one view per item at viewIndex. Items that add nothing
     * skip both the counter increment and the isLatestItemLi update: placeholders, images that
     * fail to load, and normal text with an empty value. The next view reuses their slot, and list
     * styling looks through them; for example li, failed image, li still marks the second li as
     * following a list item.
     */
    private void addBody(List<DraftBody> bodies) {
        boolean isLatestItemLi = false;
        for (DraftBody item : bodies) {
            String tag = item.getType();
            String value = item.getValue();
            if (item.isPlachHolder()) {
                continue;
            }
            if (RicherType.img.getTag().equals(tag)) { //如果是图片类型
                if (!insertDraftImage(item, viewIndex.get())) {
                    continue; //如果图片添加失败，直接continue
                }
            } else if (RicherType.hr.getTag().equals(tag)) { //如果是分割线
                insertDraftHrView(viewIndex.get());
            } else if (RicherType.normal.getTag().equals(tag)) { //如果是文字类型
                if (item.isPlachHolder() || StringUtil.isEmpty(item.getValue())) { //如果是占位或者值为空
                    continue; //直接continue
                }
                // Normal text is stored as HTML and rendered through HtmlUtil.fromHtml.
                addEditTextAtIndex(viewIndex.get(), StringUtil.isEmpty(value) ? "" : HtmlUtil.fromHtml(value));
            } else if (!RicherType.li.getTag().equals(tag) && !RicherType.blockQuote.getTag().equals(tag)) {
                RicherEditText editText = addEditTextAtIndex(viewIndex.get(), value);
                if (RicherType.h1.getTag().equals(tag)) {
                    editText.changeRicherType(RicherType.h1);
                } else if (RicherType.h2.getTag().equals(tag)) {
                    editText.changeRicherType(RicherType.h2);
                }
            } else {
                // li and blockQuote values are HTML and get their block style after insertion.
                RicherEditText editText = addEditTextAtIndex(viewIndex.get(), HtmlUtil.fromHtml(value));
                editText.changeRicherType(RicherType.li.getTag().equals(tag) ? RicherType.li : RicherType.blockQuote);
                if (RicherType.li.getTag().equals(tag)) {
                    // The flag says whether the previous added row was also li; for li, li, normal
                    // the first li gets false and the second true.
                    editText.reloadLiStyle(isLatestItemLi);
                }
            }
            // Recorded for every added item, images and dividers included, so a divider between
            // two li items breaks the run.
            isLatestItemLi = RicherType.li.getTag().equals(tag);
            viewIndex.incrementAndGet();
        }
    }

    /**
     * Inflated with a null parent, so LinearLayout supplies default params on addView. Disabling
     * it and removing focusability keeps the row read-only, with no cursor or keyboard. Top
     * padding follows the editor, while bottom padding is 0.
     */
    private RicherEditText addEditTextAtIndex(int viewIndex, CharSequence editstr) {
        RicherEditText item = (RicherEditText) inflater.inflate(R.layout.item_note_editor, null);
        item.setPadding(EDIT_PADDING_LEFT_RIGHT, EDIT_PADDING_TOP, EDIT_PADDING_LEFT_RIGHT, 0);
        item.setEnabled(false);
        item.setFocusable(false);
        item.setFocusableInTouchMode(false);
        item.setText(editstr);
        allLayout.addView(item, viewIndex);
        return item;
    }

    private void insertDraftHrView(int viewIndex) {
        HrView mHr = new HrView(getContext());
        // LinearLayout converts these params on addView, keeping the MATCH_PARENT width and
        // WRAP_CONTENT height.
        mHr.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        allLayout.addView(mHr, viewIndex);
    }

    /**
     * The source order matches the cover: existing file, {APP} path with Constant.APP_SD_PATH
     * restored, image id, then the raw value. This reverses the {APP} rewrite TemplateAction
     * applies to copied images. The returned flag tells addBody whether a view was added.
     */
    private boolean insertDraftImage(DraftBody item, int viewindex) {
        String path = item.getImage_path();
        if (FileUtil.exist(path)) {
            path = item.getImage_path();
        } else if (!StringUtil.isEmpty(path) && path.startsWith("{APP}")) {
            path = path.replace("{APP}", Constant.APP_SD_PATH);
        } else if (!StringUtil.isEmpty(item.getImageId())) {
            path = item.getImageId();
        } else {
            path = item.getValue();
        }
        String desc = item.getDescription();
        ImageSpanView imageSpanView = addImageViewAtIndex(viewindex, path);
        if (imageSpanView != null) {
            // A description is only applied when the span was created.
            imageSpanView.setDescriptionByDraft(desc);
        }

        return imageSpanView != null;
    }

    /**
     * 根据绝对路径添加view
     */
    private ImageSpanView addImageViewAtIndex(final int viewIndex, final String imagePath) {
        // The resolved path, not imagePath, is what the span loads and what keys imageSpanMap.
        final String path = PhotoBackupAction.getInstance().photoBackupPath(imagePath);
        ImageSpanView imageSpan = ImageSpanView.createImageSpanForPreview(path, screenWidth, allLayout);
        // A null span means the image could not be read: the user gets a toast, nothing is added,
        // and insertDraftImage reports failure.
        if (imageSpan == null) {
            ToastUtil.showToastLong("图片读取失败");
            LogUtil.d("从草稿加载图片失败" + path);
            return null;
        } else {
            allLayout.addView(imageSpan, viewIndex);
            imageSpanMap.put(path, imageSpan);
            final ImageSpanView view = imageSpan;
            // The first load is deferred 200 ms on allLayout's queue instead of running inline;
            // after that, the span is rechecked on every scroll.
            allLayout.postDelayed(new Runnable() {
                @Override public void run() {
                    view.loadImageOrRemoveIfNeed();
                }
            }, 200);
        }
        return imageSpan;
    }
}
