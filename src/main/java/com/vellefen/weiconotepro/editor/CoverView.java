/*
 * Header block of the note editor: a RelativeLayout that inflates a cover layout holding a title
 * field, a summary line and an optional cover image with a pay badge. Title edits, focus changes
 * and summary taps are announced over EventBus rather than through direct callbacks. Edits funnel
 * through fireChange, which posts one ContentChangeEvent and then stays silent until finishEdit or
 * fromDraft re-arms it. toDraft writes title, cover and summary into an EditorDraft. fromDraft and
 * setDraftCover restore them, taking the cover from a local file, an "{APP}"-prefixed path or a
 * remote URL fetched with Glide.
 */
package com.vellefen.weiconotepro.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BitmapUtil4Q;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.cache.PhotoBackupAction;
import com.vellefen.weiconotepro.template.EditorTemplate;

import de.greenrobot.event.EventBus;

import java.io.File;

public class CoverView extends RelativeLayout
{

    @InjectView(R.id.cover_add)
    FrameLayout mCoverAdd;
    @InjectView(R.id.cover_image)
    DataImageView mCoverImage;
    @InjectView(R.id.cover_tip)
    ImageView mCoverTip;
    @InjectView(R.id.cover_remove)
    ImageView mCoverRemove;
    @InjectView(R.id.cover_title)
    EditText mTitle;
    @InjectView(R.id.cover_summary)
    TextView mSummary;
    @InjectView(R.id.cover_image_pay)
    ImageView mCoverPay;

    /**
     * Set true once setDraftCover has run, and never cleared here; setCover skips its cover tip
     * while it is true.
     */
    private boolean mFromDraft = false;
    /**
     * Latch that keeps fireChange to one ContentChangeEvent per editing session.
     */
    private boolean hasChange;
    /**
     * True only while fromDraft fills the fields, so those programmatic updates do not count as
     * user changes.
     */
    private boolean loadingFromDraft;
    //标志是否有封面图片
    private boolean hasCover = false;
    //标志是否有打赏内容
    private boolean hasPay = false;
    /**
     * Remote URL of a cover that came from a draft's imageId. toDraft stores it back as the
     * cover's imageId and uses it as the preview when no local path exists.
     */
    private String mNetImageUrl;


    public CoverView(Context context)
    {
        super(context);
        init();
    }

    public CoverView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        // Attaches the layout's children directly to this view. Android calls onFinishInflate,
        // where the fields get bound, only when CoverView itself is inflated from XML.
        LayoutInflater.from(getContext()).inflate(R.layout.item_editor_cover, this, true);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Must come before the listeners below, because mTitle is null until the injector assigns
        // it.
        ButterKnife.inject(this);
        mTitle.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Called first, so any title edit marks the content changed, including the
                // cleaned-up text set below.
                fireChange();
                if (s != null && s.length() != 0)
                {
                    String str = s.toString();
                    // The title stays on one line. For "ab\ncd", setText("abcd") puts the cursor
                    // at 2, and that setText re-enters this method with the clean text. The return
                    // skips posting a length for the text with the newline.
                    if (str.contains("\n"))
                    {
                        int selection = str.indexOf("\n");
                        mTitle.setText(str.replace("\n", ""));
                        mTitle.setSelection(selection);
                        return;
                    }
                    int len = Utils.getRealLength(s.toString());
                    // Budget is 32 units of Utils.getRealLength. The value goes negative once the
                    // title is over budget, e.g. a length of 35 posts -3.
                    int remain = 32 - len;
                    EventBus.getDefault().post(new Events.TextOverLengthEvent(remain));
                }
            }
        });
        mTitle.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // On focus, subscribers hide the editor toolbar, show the length counter and get
                // the current remaining count at once. Losing focus reverses the first two.
                if (hasFocus)
                {
                    //隐藏编辑功能区域
                    EventBus.getDefault().post(new Events.EditorBarHideEvent(true));
                    EventBus.getDefault().post(new Events.TextLengthShowEvent(true));
                    EventBus.getDefault().post(new Events.TextOverLengthEvent(32 - Utils.getRealLength(mTitle.getText().toString())));
                }
                else
                {
                    //显示编辑功能区域
                    EventBus.getDefault().post(new Events.EditorBarHideEvent(false));
                    EventBus.getDefault().post(new Events.TextLengthShowEvent(false));
                }
            }
        });
    }

    /**
     * Empty paths are ignored. Otherwise the path is routed through PhotoBackupAction first, and
     * that returned path is the one shown and later saved by toDraft.
     */
    public void setCover(String path)
    {
        if (StringUtil.isEmpty(path))
        {
            return;
        }
        path = PhotoBackupAction.getInstance().photoBackupPath(path);

        hasCover = true;
        // The pay badge needs both a cover and hasPay. Setting a cover applies a pay flag that was
        // set earlier without one.
        mCoverPay.setVisibility(hasPay ? VISIBLE : GONE);
        fireChange();

        // The image box is sized to 16:9 of the view width with integer division, e.g. a width of
        // 1080 gives 9720 / 16 = 607.
        int maxHeight = getWidth() * 9 / 16;
        Bitmap bitmap = BitmapUtil4Q.decodeBitmapFromPath(path, getWidth(), getHeight());
        mCoverAdd.setVisibility(View.INVISIBLE);
        mCoverImage.setVisibility(View.VISIBLE);
        mCoverTip.setVisibility(View.VISIBLE);
        mCoverRemove.setVisibility(View.VISIBLE);
        mCoverImage.setImageBitmap(bitmap);
        mCoverImage.setAbsolutePath(path);

        mCoverImage.getLayoutParams().height = maxHeight;
        // The hint about replacing the cover shows only while mFromDraft is false and
        // ActivityHelper.showTipOrNot allows the "tip_cover_add" key.
        if (!mFromDraft && ActivityHelper.showTipOrNot("tip_cover_add"))
        {
            ActivityHelper.showTips(getContext(), false, 2, mCoverTip, "不喜欢这张封面可以换掉它", 300);
        }
    }

    /**
     * Without a cover, the flag is only stored; setCover applies it to the badge later.
     */
    public void setHasPay(boolean hasPay)
    {
        this.hasPay = hasPay;
        if (hasCover)
        {
            mCoverPay.setVisibility(hasPay ? VISIBLE : GONE);
        }
    }

    @OnClick(R.id.cover_remove)
    public void removeCover()
    {
        // Nothing changes unless the user confirms. The positive callback restores the empty "add
        // cover" state, collapses the image to 70dp, and clears both the local path and
        // mNetImageUrl so toDraft then writes a null cover.
        ActivityHelper.getEDialogBuilder(getContext())
                .title("提示")
                .content("确认要删除该封面?")
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .onPositive(new EasyDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which)
                    {
                        AnalysisEvent.onEvent(getContext(), "btn_cover", "移除");
                        mCoverAdd.setVisibility(View.VISIBLE);
                        mCoverImage.setVisibility(View.INVISIBLE);
                        mCoverTip.setVisibility(View.GONE);
                        mCoverRemove.setVisibility(View.GONE);
                        mCoverPay.setVisibility(View.GONE);
                        mCoverImage.setImageBitmap(null);
                        mCoverImage.setAbsolutePath(null);
                        mCoverImage.getLayoutParams().height = Utils.dpToPx(70);
                        mNetImageUrl = null;
                        hasCover = false;
                        fireChange();
                    }
                })
                .show();
    }

    public String getSummary()
    {
        return mSummary.getText().toString();
    }

    /**
     * Counts as a change even when clearing. An empty value hides the summary line and blanks its
     * text.
     */
    public void setSummary(String value)
    {
        fireChange();
        if (StringUtil.isEmpty(value))
        {
            mSummary.setVisibility(View.GONE);
            mSummary.setText("");
            return;
        }
        mSummary.setVisibility(View.VISIBLE);
        mSummary.setText(value);
    }

    @OnClick(R.id.cover_summary)
    public void editSummary()
    {
        // Only hands the current summary text to subscribers; this method does not change the
        // summary.
        EventBus.getDefault().post(new Events.SummaryEditEvent(mSummary.getText().toString()));
    }


    /**
     * The title is trimmed. A cover is written only when a local path or a remote URL exists,
     * sized at the current width by a 9/16 height. The preview prefers the local path.
     */
    public EditorDraft toDraft(EditorDraft draft)
    {
        draft.setTitle(mTitle.getText().toString().trim());
        if (StringUtil.isEmpty(mCoverImage.getAbsolutePath()) && StringUtil.isEmpty(mNetImageUrl))
        {
            draft.setCover(null);
        }
        else
        {
            DraftCover cover = new DraftCover();
            if (!StringUtil.isEmpty(mCoverImage.getAbsolutePath()))
            {
                cover.setImage_path(mCoverImage.getAbsolutePath());
            }
            if (!StringUtil.isEmpty(mNetImageUrl))
            {
                cover.setImageId(mNetImageUrl);
            }
            cover.setImage_width(getWidth());
            int coverHeight = getWidth() * 9 / 16;
            cover.setImage_height(coverHeight);
            draft.setCover(cover);

            //本地路径优先，否则使用网络图片地址
            draft.setPreview_image_path(StringUtil.isEmpty(mCoverImage.getAbsolutePath()) ? mNetImageUrl : mCoverImage.getAbsolutePath());
        }
        draft.setSummary(mSummary.getText().toString());

        // Adds to the count already in the draft, so other content can be counted into the same
        // draft. E.g. 100 + a 10-char title + a 20-char summary gives 130.
        draft.setTotal_count(draft.getTotal_count() + draft.getTitle().length() + draft.getSummary().length());
        return draft;
    }

    public void setTitle(String text)
    {
        mTitle.setText(text);
    }


    /**
     * Posts only on the first change and never while a draft is loading. hasChange stays true
     * until finishEdit or fromDraft resets it.
     */
    private void fireChange()
    {
        if (!hasChange && !loadingFromDraft)
        {
            hasChange = true;
            EventBus.getDefault().post(new Events.ContentChangeEvent());
        }
    }

    private EditorTemplate template;


    /**
     * A null draft is ignored. The loading flag wraps the title, cover and summary updates so
     * their fireChange calls are suppressed. hasChange is then reset so the restored content
     * counts as unchanged.
     */
    public void fromDraft(EditorDraft draft)
    {
        if (draft == null)
        {
            return;
        }
        loadingFromDraft = true;
        mTitle.setText(draft.getTitle());
        if (draft.getCover() != null)
        {
            setDraftCover(draft.getCover());
        }
        setSummary(draft.getSummary());

        loadingFromDraft = false;
        hasChange = false;
    }


    /**
     * Re-arms fireChange so the next edit posts a new ContentChangeEvent.
     */
    public void finishEdit()
    {
        hasChange = false;
    }

    /**
     * Tries an existing file first. Next it expands a "{APP}" prefix with Constant.APP_SD_PATH,
     * e.g. "{APP}/a.jpg" becomes APP_SD_PATH + "/a.jpg". Last it downloads imageId. If none apply,
     * no cover is shown.
     */
    public void setDraftCover(DraftCover cover)
    {
        String path = cover.getImage_path();
        if (FileUtil.exist(path))
        {
            setCover(path);
        }
        else if (!StringUtil.isEmpty(path) && path.startsWith("{APP}"))
        {
            path = path.replace("{APP}", Constant.APP_SD_PATH);
            setCover(path);
        }
        else if (!StringUtil.isEmpty(cover.getImageId()))
        {
            path = cover.getImageId();
            startImageDownload(path);
        }
        mFromDraft = true;
    }

    /**
     * The URL is stored before the download finishes, so toDraft keeps the cover even if the file
     * never arrives. Glide saves the image to a file, and setCover then runs from this view's
     * message queue.
     */
    private void startImageDownload(String downloadUrl)
    {
        mNetImageUrl = downloadUrl;
        final Context context = getContext();
        Glide.with(context).load(downloadUrl).downloadOnly(new SimpleTarget<File>()
        {
            @Override
            public void onResourceReady(final File resource, GlideAnimation<? super File> glideAnimation)
            {
                LogUtil.d(resource.getPath());
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setCover(resource.getPath());
                    }
                });
            }
        });
    }

    /**
     * A non-null template gets this view to configure through cover(this); null is just stored.
     */
    public void setTemplate(EditorTemplate template)
    {
        this.template = template;
        if (template != null)
        {
            template.cover(this);
        }
    }

    public boolean isHasCover()
    {
        return hasCover;
    }
}
