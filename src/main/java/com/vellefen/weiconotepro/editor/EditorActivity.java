/*
 * Hosts the rich-text article editor. It loads a stored draft, shared text or image, a share code
 * or web address, or a template into the editor and cover views, and drives the formatting
 * toolbars from selection changes. Most input arrives as EventBus events on the main thread. The
 * hasChange flag, set by content events, gates saveToDraft, which autosave, finishing, importing
 * and leaving all call. Sharing checks the saved draft before uploading or opening the share
 * screen. Pay-reading settings are fetched off the main thread and decide which entries the more
 * menu offers.
 */
package com.vellefen.weiconotepro.editor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerViewFixed;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.account.AccountAction;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.album.PhotoPickActivity;
import com.vellefen.weiconotepro.base.ActionAdapter;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.BitmapUtil4Q;
import com.vellefen.weiconotepro.base.DividerItemDecoration;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.retrofit.SinaApi;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.KeyBoardUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.cache.ArticleAction;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.cache.CacheStore;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.colorspan.ColorSpanAdapter;
import com.vellefen.weiconotepro.crop.UCrop;
import com.vellefen.weiconotepro.longagocardlist.CardListActivity;
import com.vellefen.weiconotepro.payforsina.PaySettingActivity;
import com.vellefen.weiconotepro.payforsina.UsersPayBase;
import com.vellefen.weiconotepro.payforsina.UsersPayValues;
import com.vellefen.weiconotepro.pop.ArticleSendDialog;
import com.vellefen.weiconotepro.pop.ShareArticleDialog;
import com.vellefen.weiconotepro.share.ShareActivity;
import com.vellefen.weiconotepro.template.EditorTemplate;
import com.vellefen.weiconotepro.template.TemplateAction;
import com.vellefen.weiconotepro.upload.DraftWeibo;
import com.vellefen.weiconotepro.upload.RxUploadManager;
import com.vellefen.weiconotepro.view.RoundPageIndicator;
import com.vellefen.weiconotepro.weiconotetimeline.VellefenNote;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditorActivity extends BaseActivity {


    /**
     * clickOnParagraphType computes (type + 1) % 3, so Normal, H1 and H2 must stay 0, 1 and 2.
     * Other is -1 so that from a list or quote paragraph the next press lands on Normal (-1 + 1 =
     * 0).
     */
    private static final int ActEditorType_Normal = 0;
    private static final int ActEditorType_H1 = 1;
    private static final int ActEditorType_H2 = 2;
    private static final int ActEditorType_Other = -1;
    ////工具条编辑模式
    private int mActEditorType = ActEditorType_Other;
    ////有变化才需要进行存储
    private boolean hasChange;

    /**
     * Set only when the intent names a template class that loads. A new article passes it,
     * possibly null, to both the editor and the cover view.
     */
    private EditorTemplate editorTemplate = null;

    @InjectView(R.id.act_editor_indicator)
    RoundPageIndicator mIndicator;//
    /**
     * Feeds the color-picker ViewPager; its page count also sizes mIndicator in initView.
     */
    private ColorSpanAdapter mColorSpanAdapter;//
    @InjectView(R.id.act_editor_add)
    ImageView mActAdd;//
    @InjectView(R.id.act_editor_cover_container)
    CoverView mCoverView;
    //编辑器
    @InjectView(R.id.act_editor_editor)
    EditorView mEditor;
    //    选中编辑模式的bar
    @InjectView(R.id.act_editor_action_style)
    LinearLayout mEditorActionStyleBar;
    @InjectView(R.id.act_editor_bar)
    ViewGroup mEditorBar;
    @InjectView(R.id.act_editor_style_strike_btn)
    ImageView mEditorStyleStrikeBtn;//
    @InjectView(R.id.act_editor_style_link_btn)
    ImageView mEditorStyleLinkBtn;//
    @InjectView(R.id.act_editor_style_italic_btn)
    ImageView mEditorStyleItalicBtn;//
    @InjectView(R.id.act_editor_style_bold_btn)
    ImageView mEditorStyleBoldBtn;//
    @InjectView(R.id.act_editor_length_notify)
    TextView mLengthNotify;
    //
    @InjectView(R.id.tips_layout)
    RelativeLayout mTipsLayout;
    /**
     * Cleared once the user dismisses the over-length tips, after which dealWithMaxCountDisplay no
     * longer reopens them. The dismiss listener of finishEdit's warning dialog still shows them
     * regardless.
     */
    private boolean displayTips = true;
    ///复用的不可见的Edittext
    @InjectView(R.id.act_editor_hide)
    EditText mHideEdittext;
    //插入模式
    //插入列表 插入引用 插入标题
    @InjectView(R.id.act_editor_paragraph_type)
    ImageView mActEditorParagraph;
    @InjectView(R.id.act_editor_type_h1)
    TextView mActEditorH1;
    @InjectView(R.id.act_editor_type_h2)
    TextView mActEditorH2;
    @InjectView(R.id.act_editor_type_normal)
    TextView mActEditorNormal;
    @InjectView(R.id.act_editor_ul)
    ImageView mActEditorUl;
    @InjectView(R.id.act_editor_blockquote)
    ImageView mActEditorBlockquote;
    @InjectView(R.id.act_editor_link)
    ImageView mActEditorLink;
    @InjectView(R.id.act_editor_hr)
    ImageView mActEditorHr;
    @InjectView(R.id.act_editor_more)
    ImageView mActEditorMore;

    //工具条打开编辑状态
    @InjectView(R.id.act_editor_color_viewpager)
    ViewPager mEditorColorViewpager;
    @InjectView(R.id.act_editor_color_container)
    ViewGroup mEditorColorContainer;
    //    结束编辑的按钮
    @InjectView(R.id.act_editor_finish)
    TextView mFinish;
    //    导语最大字数
    private static final int MAX_SUMMARY_COUNT = 44;
    //编辑器底包裹layout
    @InjectView(R.id.act_editor_container)
    LinearLayout mEditorContainer;
    //插入图片按钮
    @InjectView(R.id.act_editor_album)
    ImageView mEditorAlbum;
    //    颜色按钮
    @InjectView(R.id.act_editor_style_color_btn)
    View mEditorStyleColorBtn;

    /**
     * Null until a draft is loaded or saveToDraft first builds one. Several checks (share label
     * color, paste limit, template export, deletion) treat null as no saved content yet.
     */
    private EditorDraft mEditorDraft;
    @InjectView(R.id.act_editor_more_container)
    RecyclerViewFixed mContainerMore;
    @InjectView(R.id.act_editor_mask)
    View mActionMask;
    /**
     * Built lazily on the first opening of the more menu. mContainerMoreItems is filled
     * asynchronously by initUsersPayBase and handed to the adapter on every opening.
     */
    private MySimpleRecycleAdapter<Pair<String, Integer>> mContainerMoreAdater;
    private List<Pair<String, Integer>> mContainerMoreItems;


    /**颜色选择列表**/
    RecyclerViewFixed mColorView;


    /**
     * Built once in clickOnAdd and reused on later clicks.
     */
    private EasyDialog mDialogAdd;

    private String mMode;
    //发布文章的dialog
    private ArticleSendDialog uploadProgressDialog;
    private EasyDialog mWeiboDialog;
    /**
     * Remembers which image span a crop was started for, so the crop result in onActivityResult
     * reloads that span; cleared after use.
     */
    private Events.ImageCropEvent mImageCropEventHolder;
    /**
     * Same role as the crop holder, for the image picked to replace a span under request code
     * 1007.
     */
    private Events.ImageChangeEvent mImageChangeEventHolder;
    /**
     * Started in onCreate and stopped in onDestroy, bracketing the activity's lifetime.
     */
    private EditorAutoSave mAutoSave;

    @OnClick(R.id.tips_dismiss)
    public void tipsOnclick() {
        // Hides the over-length tips and clears displayTips so dealWithMaxCountDisplay stops
        // reopening them.
        mTipsLayout.setVisibility(View.GONE);
        displayTips = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Registration comes before any loading so the event handlers below are live for anything
        // posted during the rest of setup.
        EventBus.getDefault().register(this);
        mAutoSave = new EditorAutoSave();
        mAutoSave.start();
        // The import tip is shown only while ActivityHelper still allows it, pointing at the add
        // button.
        if (ActivityHelper.showTipOrNot("tip_import_article")) {
            ActivityHelper.showTips(me, false, 2,
                    mActAdd, "输入网页链接即可导入文章", 300);
        }
        Intent intent = getIntent();

//        第三方分享唤起
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            // Text or an image shared from another app. The mode extra is not read on this path,
            // so mMode stays null and the upload-success dialog never appears.
            initFromThird(intent);
            AnalysisEvent.onEvent(me, "open_editor", "第三方唤起");
        } else {
            String draftId = intent.getStringExtra("draftId");
            String shareCode = intent.getStringExtra("shareCode");

            String templateClazzName = intent.getStringExtra("TemplateClazz");

            if (!StringUtil.isEmpty(templateClazzName)) {
                Class templateClazz;
                try {
                    // The class named in the intent must be an EditorTemplate with an accessible
                    // no-arg constructor; any other class is neither initialized nor constructed.
                    // On failure the stack trace is printed and editorTemplate stays null.
                    templateClazz = Class.forName(templateClazzName, false, getClassLoader());
                    editorTemplate = (EditorTemplate) templateClazz.asSubclass(EditorTemplate.class).newInstance();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // Precedence: a draft id wins over a share code, which wins over a fresh article. Only
            // the fresh-article branch applies the template.
            if (!StringUtil.isEmpty(draftId)) {
                mEditorDraft = ArticleStore.getInstance().getArticle(draftId);
                // An id that matches no stored article loads nothing; the editor stays empty and
                // no analytics event is sent.
                if (mEditorDraft != null) {
                    mEditorDraft.getTemplateCode();
                    // Taken before initUsersPayBase runs at the end of onCreate, so a draft's own
                    // pay values are kept instead of defaults built from the user's settings.
                    mUsersPayValues = mEditorDraft.getUsersPayValues();
                    if (mEditorDraft.isPayEnable()) {
                        mCoverView.setHasPay(true);
                    }
                    // Hides the keyboard after a 50ms delay so an opened draft does not start with
                    // it raised.
                    mHideEdittext.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyBoardUtil.hideSoftKeyboard(mHideEdittext);
                        }
                    }, 50);
                    // Posting to the decor view defers filling the editor and cover until after
                    // onCreate returns. showShare then gives the finish button its share label.
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            mEditor.fromDraft(mEditorDraft);
                            mCoverView.fromDraft(mEditorDraft);
                            showShare();
                        }
                    });
                    AnalysisEvent.onEvent(me, "open_editor", "草稿内容");
                }
            } else if (!StringUtil.isEmpty(shareCode)) {
                // A share code or address is resolved by ArticleAction. reloadWebArticle first
                // calls saveToDraft, which saves nothing unless a content change has already been
                // recorded.
                reloadWebArticle(shareCode, intent.getStringExtra("shareSource"));
            } else {
                AnalysisEvent.onEvent(me, "open_editor", "新建文章");
                mEditor.setTemplate(editorTemplate);
                mCoverView.setTemplate(editorTemplate);

                // A fresh article opens with the cursor in the cover title.
                mCoverView.mTitle.requestFocus();
            }
            mMode = intent.getStringExtra("mode");
        }

        // Must run after the draft branch, since it keeps an existing mUsersPayValues. It also
        // creates mContainerMoreItems, which showMoreContainer relies on.
        initUsersPayBase();
        setUp();
    }

    /**
     * The text extra becomes one normal paragraph and the stream URI, if any, one image paragraph;
     * with neither, nothing is loaded. The draft is filled in after onCreate returns and hasChange
     * is set, so the first save stores it.
     */
    private void initFromThird(final Intent intent) {
        final Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        final EditorDraft editorDraft = new EditorDraft();
        final List<DraftBody> items = new ArrayList<>();
        if (!StringUtil.isEmpty(text)) {
            DraftBody draftBody = new DraftBody();
            draftBody.setType(RicherType.normal.getTag());
            draftBody.setValue(text);
            items.add(draftBody);
        }
        // A URI whose path names an existing file is used directly. Any other URI goes through
        // BitmapUtil4Q.getImagePath to find a file path.
        if (uri != null) {
            String path;
//            uri 本身就是存在的文件路径
            if (FileUtil.exist(uri.getPath())) {
                path = uri.getPath();
            } else {
                path = BitmapUtil4Q.getImagePath(uri, me);
            }
            // Images that resolve inside the app's own data directory, or whose path cannot be
            // made canonical, are not added.
            if (!isInAppDataDir(path)) {
                DraftBody draftBody = new DraftBody();
                draftBody.setType(RicherType.img.getTag());
                draftBody.setImage_path(path);
                items.add(draftBody);
            }
        }
        if (items.size() > 0) {
            editorDraft.setBody(items);
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    mEditor.fromDraft(editorDraft);
                    hasChange = true;
                }
            });


        }
    }

    /**
     * Compares canonical paths, which resolves symbolic links and "..", so dataDir/../other is not
     * counted as inside. Appending the separator keeps a sibling whose name only begins with the
     * data directory's name outside. With dataDir /d/app, /d/app/x is inside but /d/appX/x is not.
     * An IOException counts as inside, so the caller skips the file.
     */
    private boolean isInAppDataDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public void initView() {
        super.initView();

        // The page listener added in initListener keeps the indicator on the visible color page.
        mColorSpanAdapter = new ColorSpanAdapter(getSupportFragmentManager());
        mEditorColorViewpager.setAdapter(mColorSpanAdapter);
        mIndicator.setTotalPage(mColorSpanAdapter.getCount());
        mIndicator.setCurrentPage(0);
        //字数超限提示
        dealWithMaxCountDisplay();

    }

    @Override
    public void initListener() {
        super.initListener();
        // Called on every selection change in any paragraph; a negative start or end is ignored. A
        // collapsed cursor, or a paragraph that rejects styling, hides the style bar, closes the
        // color panel and restores the bar to 50dp, then syncs the link and paragraph buttons. A
        // real selection shows the style bar with that selection's styles.
        mEditor.setSelectionChange(new OnSelectionChangeListener() {
            @Override
            public void onSelectionChange(RicherEditText richerEditText, int selStart, int selEnd) {
                if (selStart < 0 || selEnd < 0) {
                    return;
                }
                if (richerEditText != mEditor.getLastFocusRicherEditText()) {
                }
                if (selStart == selEnd || !richerEditText.isStyleAble()) {
//                没有选中文字，或者不能设置样式
                    hideStyleBar();
                    if (mEditorColorContainer.getVisibility() == View.VISIBLE) {
                        mEditorColorContainer.setVisibility(View.GONE);
                        mEditorBar.getLayoutParams().height = Utils.dpToPx(50);
                    }
                    checkLink(richerEditText);
                    updateParagraphType(richerEditText);
                } else {
//                    选中一部分文字
                    showStyleBar(richerEditText);
                }
            }
        });
        mEditorColorViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Lights the link button when the editor reports the selection is inside a link, which makes
     * addLink edit that link instead of inserting one.
     */
    private void checkLink(RicherEditText richerEditText) {
        StyleStatus styleStatus = mEditor.getSelectedStyle();
        mActEditorLink.setSelected(styleStatus.isLink());
    }

    private void updateParagraphType() {
        updateParagraphType(mEditor.getLastFocusRicherEditText());
    }

    /**
     * 更新段落类型的图片
     */
    private void updateParagraphType(RicherEditText richerEditText) {
        // Each case acts only when the toolbar differs from the paragraph, which avoids resetting
        // icons on every cursor move. List and quote set Other before clearActBtnSelect, which
        // resets the paragraph icon to plain and makes the next paragraph-button press choose
        // Normal. Heading and normal types show their own icon.
        RicherType richerType = (richerEditText.getRicherType());
        switch (richerType) {
            case li:
                if (!mActEditorUl.isSelected()) {
                    mActEditorType = ActEditorType_Other;
                    clearActBtnSelect();
                    mActEditorUl.setSelected(true);
                }
                break;
            case blockQuote:
                if (!mActEditorBlockquote.isSelected()) {
                    mActEditorType = ActEditorType_Other;
                    clearActBtnSelect();
                    mActEditorBlockquote.setSelected(true);
                }
                break;
            case h1:
                if (mActEditorType != ActEditorType_H1) {
                    mActEditorType = ActEditorType_H1;
                    clearActBtnSelect();
                    mActEditorParagraph.setImageResource(R.mipmap.writing_toolbar_form_h1);
                }
                break;
            case h2:
                if (mActEditorType != ActEditorType_H2) {
                    mActEditorType = ActEditorType_H2;
                    clearActBtnSelect();
                    mActEditorParagraph.setImageResource(R.mipmap.writing_toolbar_form_h2);
                }
                break;
            default:
                if (mActEditorType != ActEditorType_Normal) {
                    mActEditorType = ActEditorType_Normal;
                    clearActBtnSelect();
                    mActEditorParagraph.setImageResource(R.mipmap.writing_toolbar_form);
                }
                break;
        }
    }

    @OnClick(R.id.act_editor_album)
    public void insertImage() {
        // Caps the article at 30 images and each pick at 9. With 10 images, 9 may be picked; with
        // 25, left is 30 - 25 = 5. At 21 the allowed 9 reach exactly 30; at 30 or more only a
        // toast appears. The pick returns under request code 1002.
        int count = mEditor.getAllImageCout();
        if (count >= 30) {
            ToastUtil.showToastLong(R.string.max_image_count);
        } else {
            int left = 9;
            if (count > 21) {
                left = 30 - count;
            }
            startActivityForResult(new Intent(me, PhotoPickActivity.class).putExtra("mode", "photo").putExtra("size", left), 1002);
        }
    }


    @OnClick(R.id.act_editor_cover_container)
    public void chooseCover() {
        Intent intent = new Intent(me, PhotoPickActivity.class).putExtra("mode", "cover");
        // Already inserted images are passed to the picker along with the cover request; the
        // result returns under 1001.
        List<String> allInsertedImage = mEditor.getAllImages();
        if (allInsertedImage.size() > 0) {
            intent.putExtra("insertedImages", allInsertedImage.toArray(new String[0]));
        }
        AnalysisEvent.onEvent(me, "btn_cover", mCoverView.isHasCover() ? "替换" : "添加");
        startActivityForResult(intent, 1001);
    }

    public void finishEdit() {
        // Focus moves to the hidden EditText so no paragraph keeps the keyboard. Image editing is
        // closed before saving so its state is written into the draft.
        mHideEdittext.requestFocus();
        KeyBoardUtil.hideSoftKeyboard(mHideEdittext);
        mEditor.finishImageSpanEdit();
        saveToDraft();
        // Uses the total count recorded by the save just above. An over-limit draft gets a warning
        // dialog after 200ms, the tips are hidden while it shows, and they return when it is
        // dismissed.
        if (mEditorDraft != null && mEditorDraft.getTotal_count() > MAX_COUNT) {
            mEditor.postDelayed((new Runnable() {
                @Override
                public void run() {
                    ActivityHelper.getEDialogBuilder(me).title("功能提示").content("文章内容超出字数限制了~\n不能分享！(￣﹏￣)").positiveText("我知道了").dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (mTipsLayout.getVisibility() != View.VISIBLE) {
                                mTipsLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }).show();
                }
            }), 200);
            if (mTipsLayout.getVisibility() != View.GONE) {
                mTipsLayout.setVisibility(View.GONE);
            }
        } else {
            showShare();
        }
    }

    /**
     * Once the user has dismissed the tips (displayTips false), they are not shown again, but
     * hiding still applies.
     */
    private void dealWithMaxCountDisplay() {
        if (mEditorDraft != null && mEditorDraft.getTotal_count() > MAX_COUNT) {
            if (displayTips) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTipsLayout.getVisibility() != View.VISIBLE) {
                            mTipsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else {
            // Below the limit, or with no draft yet, the tips are hidden whatever displayTips
            // says.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTipsLayout.getVisibility() != View.GONE) {
                        mTipsLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Character limit for a whole article, checked against the draft's total count in finishEdit,
     * dealWithMaxCountDisplay, showShare and onPaste. It is public, static and not final, so any
     * code can change it for every instance.
     */
    public static int MAX_COUNT = 30000;

    private void showShare() {
        // An over-limit draft keeps its finish label. With no draft the share label appears in a
        // light color, and clickOnFinish answers it with a no-content toast.
        if (mEditorDraft == null || mEditorDraft.getTotal_count() <= MAX_COUNT) {
            mFinish.setText("分享");
            mFinish.setTextColor(getResources().getColor(mEditorDraft == null ? R.color.font_light : R.color.main_dianlan));
        }

    }

    private void saveToDraft() {
        LogUtil.d(hasChange);
        // Does nothing unless hasChange is set. The flag is cleared first so the next content
        // change flips the finish button again.
        if (hasChange) {
            hasChange = false;
            // The cover and editor views are finished before being read, so their pending edits
            // reach the draft.
            mCoverView.finishEdit();
            mEditor.finishEdit();
            // A new draft is created and initialized only once; later saves reuse it, and an id is
            // generated only when it lacks one, so each save updates the same stored article.
            if (mEditorDraft == null) {
                mEditorDraft = new EditorDraft();
                mEditorDraft.init();
            }
            // Pay values are attached before the view contents are copied in; the returned drafts
            // are kept rather than the objects passed in.
            mEditorDraft.setUsersPayValues(mUsersPayValues);
            mEditorDraft = mEditor.toDraft(mEditorDraft);
            mEditorDraft = mCoverView.toDraft(mEditorDraft);
            mEditorDraft.setPlatform("android");
            if (StringUtil.isEmpty(mEditorDraft.getId())) {
                mEditorDraft.generateId();
            }
            dealWithMaxCountDisplay();
            ArticleAction.getInstance().updateArticle(mEditorDraft);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    String[] editorSelect = data.getStringArrayExtra("selectedPhotos");
                    // An empty or missing selection does nothing. The one-time tip dialog is
                    // skipped while the activity is finishing, but the flag is saved either way,
                    // so it never shows later.
                    if (editorSelect != null && editorSelect.length != 0) {
                        if (editorSelect.length > 1) {
                            mEditor.insertMultiImage(editorSelect);
                        } else {
                            mEditor.insertImage(editorSelect[0]);
                        }

                        if (!Setting.getInstance().loadBoolean("tip_add_image")) {
                            if (!isFinishing()) {
                                ActivityHelper.getEDialogBuilder(me).customView(R.layout.picture_tips_pop, false).positiveText("我知道了").show();
                            }
                            Setting.getInstance().saveBoolean("tip_add_image", true);
                        }
                    }
                    break;
                case 1001:
                    // Only the first selected photo becomes the cover; any others are ignored.
                    String[] coverSelect = data.getStringArrayExtra("selectedPhotos");
                    if (coverSelect.length == 0) {
                        ToastUtil.showToastLong("没有选择图片");
                    } else {
                        mCoverView.setCover(coverSelect[0]);
                    }
                    break;
                case 1005:
                    // The cropped file's path arrives in the crop_path extra.
                    String cropPath = data.getStringExtra("crop_path");
                    if (mImageCropEventHolder != null) {
                        mEditor.reloadImageSpan(mImageCropEventHolder.imageSpanView, cropPath);
                        mImageCropEventHolder = null;
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // The output URI's path replaces the image of the span held since the crop
                    // began; clearing the holder stops a later result reaching the same span.
                    final Uri resultUri = UCrop.getOutput(data);
                    LogUtil.d("path " + resultUri.getPath());
                    if (mImageCropEventHolder != null) {
                        mEditor.reloadImageSpan(mImageCropEventHolder.imageSpanView, resultUri.getPath());
                        mImageCropEventHolder = null;
                    }
                    break;

                case 1007:
                    // The first picked photo replaces the image of the span recorded by
                    // ImageChangeEvent.
                    String[] changeSelect = data.getStringArrayExtra("selectedPhotos");
                    if (mImageChangeEventHolder != null && changeSelect.length != 0) {
                        mEditor.reloadImageSpan(mImageChangeEventHolder.imageSpanView, changeSelect[0]);
                        mImageChangeEventHolder = null;
                    }

                    break;
            }
        }
    }

    /**
     * The paragraph icon is reset only for Other, because heading and normal states keep the icon
     * updateParagraphType chose for them.
     */
    private void clearActBtnSelect() {
        if (mActEditorUl.isSelected()) {
            mActEditorUl.setSelected(false);
        }
        if (mActEditorBlockquote.isSelected()) {
            mActEditorBlockquote.setSelected(false);
        }
        if (mActEditorType == ActEditorType_Other) {
            mActEditorParagraph.setImageResource(R.mipmap.writing_toolbar_form);
        }
    }

    @OnClick(R.id.act_editor_ul)
    public void clickOnLi() {
        // A list paragraph goes back to normal and the toolbar is resynced from the editor.
        // Otherwise the state becomes Other, the paragraph becomes a list and the list button is
        // selected directly.
        if (RicherType.li == mEditor.getSelectedRicherType()) {
            mEditor.changeRicherType(RicherType.normal);
            updateParagraphType();
            AnalysisEvent.onEvent(me, "btn_li", "移除");
        } else {
            mActEditorType = ActEditorType_Other;
            clearActBtnSelect();
            mEditor.changeRicherType(RicherType.li);
            mActEditorUl.setSelected(true);
            AnalysisEvent.onEvent(me, "btn_li", "添加");
        }
    }

    @OnClick(R.id.act_editor_blockquote)
    public void clickOnBlock() {
        // Same toggle as clickOnLi, for quote paragraphs.
        if (RicherType.blockQuote == mEditor.getSelectedRicherType()) {
            mEditor.changeRicherType(RicherType.normal);
            updateParagraphType();
            AnalysisEvent.onEvent(me, "btn_block", "移除");
        } else {
            mActEditorType = ActEditorType_Other;
            clearActBtnSelect();
            mEditor.changeRicherType(RicherType.blockQuote);
            mActEditorBlockquote.setSelected(true);
            AnalysisEvent.onEvent(me, "btn_block", "添加");
        }
    }

    @OnClick(R.id.act_editor_paragraph_type)
    public void clickOnParagraphType() {
        // Runs while mActEditorType still holds the old state, so leaving a list or quote also
        // resets the icon.
        clearActBtnSelect();
//        使用一样的规则，做一个简单的状态机
        int step = (mActEditorType + 1) % 3;
        // Cycle: Other (-1) and H2 (2) go to Normal (0), Normal to H1, H1 to H2; from H1, (1 + 1)
        // % 3 = 2 selects H2. The default branch takes no value this field holds.
        switch (step) {
            case ActEditorType_Normal:
                mEditor.changeRicherType(RicherType.normal);
                AnalysisEvent.onEvent(me, "btn_font", "正文");
                break;
            case ActEditorType_H1:
                mEditor.changeRicherType(RicherType.h1);
                AnalysisEvent.onEvent(me, "btn_font", "h1");
                break;
            case ActEditorType_H2:
                mEditor.changeRicherType(RicherType.h2);
                AnalysisEvent.onEvent(me, "btn_font", "h2");
                break;
            default:
                break;
        }
        // Reads the paragraph's resulting type back, so mActEditorType follows what the editor
        // actually applied.
        updateParagraphType();
    }

    @OnClick(R.id.act_editor_hr)
    public void addHr() {
        AnalysisEvent.onEvent(me, "btn_hr");
        mEditor.insertHrView();
    }

    @OnClick(R.id.act_editor_link)
    public void addLink() {
        // With the cursor inside a link, that link is edited; otherwise an empty dialog inserts a
        // new one.
        if (mActEditorLink.isSelected()) {
            RicherEditText richerEditText = mEditor.getLastFocusRicherEditText();
            Editable editable = richerEditText.getEditableText();
            int start = richerEditText.getSelectionStart();
            // A cursor at the very end has no character after it, so the search steps back one:
            // with 12 characters and the cursor at 12, the range 11 to 12 is checked. If no link
            // span is found nothing happens.
            if (start == editable.length()) {
                start -= 1;
            }
            int end = start + 1;
            MyUrlSpan[] spans = editable.getSpans(start, end, MyUrlSpan.class);
            if (spans != null && spans.length > 0) {
                LogUtil.d("触发link编辑");
                showLinkDialog(spans[0], null);
                AnalysisEvent.onEvent(me, "btn_link", "修改链接");
            }
        } else {
            AnalysisEvent.onEvent(me, "btn_link", "添加链接");
            showLinkDialog(null, null);
        }
    }

    /**
     * Built once and reused by showLinkDialog; the two EditTexts come from its custom view.
     */
    private EasyDialog mLinkDialog;
    private EditText mLinkAddress;
    private EditText mLinkTitle;

    /**
     * One dialog serves three cases: editing an existing link, turning selected text into a link,
     * and inserting a new one when both arguments are null. Links from old articles lock both
     * fields. With selected text only the address is editable, since the title is that text.
     */
    private void showLinkDialog(final MyUrlSpan preUrlSpan, final SelectedTextObj selectedText) {
        boolean isOldArticle = false;
        if (mLinkDialog == null) {
            mLinkDialog = ActivityHelper.getEDialogBuilder(me).title("超链接")
                    .customView(R.layout.dialog_link, false)
                    .neutralText("删除")
                    .negativeText(R.string.dialog_cancel)
                    .positiveText(R.string.dialog_ok).show();
            mLinkTitle = (EditText) mLinkDialog.getCustomView().findViewById(R.id.dialog_link_title);
            mLinkAddress = (EditText) mLinkDialog.getCustomView().findViewById(R.id.dialog_link_address);
            // The scheme prefix is filled in when the empty address gains focus and removed on
            // blur if left untouched, so an abandoned field ends up empty.
            mLinkAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    if (focus) {
                        if (StringUtil.isEmpty(mLinkAddress.getText().toString())) {
                            mLinkAddress.setText("http://");
                        }
                    } else {
                        if ("http://".equals(mLinkAddress.getText().toString())) {
                            mLinkAddress.setText("");
                        }
                    }
                }
            });
        }
        if (null != preUrlSpan) {
            isOldArticle = preUrlSpan.isOldArticle();
        }
        mLinkTitle.setEnabled(!isOldArticle);
        mLinkAddress.setEnabled(!isOldArticle);
        if (null != selectedText) {
            mLinkTitle.setEnabled(false);
        }
        if (!mLinkDialog.isShowing()) {
            mLinkDialog.show();
        }
        // Button listeners are replaced on every call so they capture this call's arguments. The
        // delete button shows only when editing an existing link.
        EasyButton positiveButton = mLinkDialog.getButton(EasyButton.EasyButtonType.PositiveBtn);
        EasyButton neutralButton = mLinkDialog.getButton(EasyButton.EasyButtonType.NeutralBtn);
        neutralButton.setVisibility(View.GONE);
        if (preUrlSpan != null) {
            mLinkAddress.setText(preUrlSpan.getLinkUrl());
            mLinkTitle.setText(preUrlSpan.getLinkTitle());
            neutralButton.setVisibility(View.VISIBLE);
        } else if (selectedText != null) {
            mLinkAddress.setText("http://");
            mLinkTitle.setText(selectedText.selectedText);
        } else {
            mLinkAddress.setText("http://");
            mLinkTitle.setText("");
        }
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preUrlSpan != null) {
                    mEditor.removeLink(preUrlSpan);
                }
                mLinkDialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty addresses and addresses HtmlUtil.checkLink rejects both get a toast and
                // leave the dialog open. An accepted address lacking a leading "http" gets the
                // scheme prefix, so a bare host name is stored with it.
                if (mLinkAddress.getText() == null || mLinkAddress.getText().length() == 0) {
                    ToastUtil.showToastLong("链接不能为空");
                } else {

                    String _link = mLinkAddress.getText().toString().trim();
                    if (!(HtmlUtil.checkLink(_link))) {
                        ToastUtil.showToastLong("请输入正确的链接地址");
                    } else {

                        if (!_link.startsWith("http")) {
                            _link = "http://" + _link;
                        }
                        mLinkDialog.dismiss();
                        // An existing link is replaced only if its address or title changed.
                        if (preUrlSpan != null) {
//                        修改替换
                            if (!preUrlSpan.getLinkUrl().equals(_link) || !mLinkTitle.getText().toString().equals(preUrlSpan.getLinkTitle())) {
                                mEditor.replaceLink(_link, mLinkTitle.getText().toString(), preUrlSpan);
                            }
                        } else if (selectedText != null) {
                            mEditor.updateToLink(_link, selectedText);
                        } else {
                            mEditor.insertLink(_link, mLinkTitle.getText().toString());
                        }

                    }
                }
            }
        });
    }
////    更多按钮：添加导语 插入文章 打赏设置 付费阅读

    @OnClick(R.id.act_editor_mask)
    public void clickOnMask() {
        // Hides the mask at once and fades the more menu out over 400ms, setting it GONE only when
        // the fade ends. Item handlers call this to close the menu after acting.
        if (mActionMask.getVisibility() != View.GONE) {
            mActionMask.setVisibility(View.GONE);
            View animalView = null;
            if (mContainerMore.getVisibility() == View.VISIBLE) {
                animalView = mContainerMore;
            }
            if (animalView != null) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(400);
                final View finalAnimalView = animalView;
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mActionMask.setSelected(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finalAnimalView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animalView.setAnimation(alphaAnimation);
                alphaAnimation.start();
            }
        }
    }

    @OnClick(R.id.act_editor_more)
    public void showMoreContainer() {
        // The adapter and divider decoration are built on the first opening only. Items come from
        // mContainerMoreItems each time, so entries initUsersPayBase adds later appear on the next
        // opening.
        mActionMask.setVisibility(View.VISIBLE);
        AnalysisEvent.onEvent(me, "btn_more");
        if (mContainerMoreAdater == null) {
            mContainerMoreAdater = new MySimpleRecycleAdapter<Pair<String, Integer>>(R.layout.item_editor_more) {
                @Override
                public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
                    final Pair<String, Integer> item = getItem(position);
                    viewHolder.getImageView(R.id.item_more_icon).setImageResource(item.second);
                    viewHolder.getTextView(R.id.item_more_text).setText(item.first);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rows are dispatched by label, so these strings must match exactly
                            // those added in initUsersPayBase.
                            if (item.first.equals("添加导语")) {
                                showSummaryDialog(mCoverView.getSummary());
//                                先隐藏
                                clickOnMask();
                                AnalysisEvent.onEvent(me, "btn_summary");
                            } else if (item.first.equals("插入文章")) {
                                // Inserting an earlier article needs a login. Without one a prompt
                                // offers to log in and the menu stays open.
                                if (!AccountStore.isUserLogined()) {
                                    ActivityHelper.getEDialogBuilder(me).title("提示").content(R.string.tip_user_not_login).negativeText(R.string.dialog_cancel).positiveText(R.string.dialog_ok).onPositive(new EasyDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                                            ActivityHelper.jump2Login(me);
                                            dialog.dismiss();
                                        }
                                    }).show();
                                } else {
                                    startActivity(new Intent(me, CardListActivity.class));
                                    clickOnMask();
                                }
                            } else if (item.first.equals("打赏设置")) {
                                // Both pay entries pass the current mUsersPayValues as
                                // serializable draft data; they differ only in SETTING_TYPE.
                                Intent intent = new Intent(me, PaySettingActivity.class);
                                intent.putExtra(PaySettingActivity.SETTING_TYPE, PaySettingActivity.SET_TYPE_REWARD);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(PaySettingActivity.SETTING_DATA_DRAFT, mUsersPayValues);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                clickOnMask();
                            } else if (item.first.equals("付费阅读")) {
                                Intent intent = new Intent(me, PaySettingActivity.class);
                                intent.putExtra(PaySettingActivity.SETTING_TYPE, PaySettingActivity.SET_TYPE_PAY);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(PaySettingActivity.SETTING_DATA_DRAFT, mUsersPayValues);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                clickOnMask();
                            }
                        }
                    });
                }
            };
            mContainerMore.setLayoutManager(new LinearLayoutManager(me, LinearLayout.VERTICAL, false));
            DividerItemDecoration itemDecoration = new DividerItemDecoration(me, LinearLayoutManager.VERTICAL);
            itemDecoration.enableColor(getResources().getColor(R.color.head_sp_line), 1);
            mContainerMore.addItemDecoration(itemDecoration);
            mContainerMore.setAdapter(mContainerMoreAdater);
        }
        mContainerMoreAdater.setItems(mContainerMoreItems);
        // Height is 56dp per row minus 1dp, so four rows give 224dp - 1dp.
        mContainerMore.getLayoutParams().height = mContainerMoreAdater.getItemCount() * Utils.dip2px(56) - Utils.dip2px(1);
        mContainerMore.setVisibility(View.VISIBLE);
        mContainerMore.setAlpha(0);
        mContainerMore.animate().alpha(1).setDuration(400).start();
    }


//    选中文字时的样式栏
    private void showStyleBar(@NonNull RicherEditText richerEditText) {
        // Slides the bar in from 50dp below only when it is not already visible, but always
        // refreshes the bold, strike, italic and link buttons from the selection.
        if (mEditorActionStyleBar.getVisibility() != View.VISIBLE) {
            mEditorActionStyleBar.setVisibility(View.VISIBLE);
            mEditorActionStyleBar.setTranslationY(Utils.dip2px(50));
            mEditorActionStyleBar.animate().translationY(0).setDuration(400).start();
        }
        StyleStatus styleStatus = HtmlUtil.getSelectedStyle(richerEditText);
        mEditorStyleBoldBtn.setSelected(styleStatus.isBold());
        mEditorStyleStrikeBtn.setSelected(styleStatus.isStrike());
        mEditorStyleItalicBtn.setSelected(styleStatus.isItalic());
        mEditorStyleLinkBtn.setSelected(styleStatus.isLink());
        // A color of 0 counts as no color, so the quick color falls back to the default black.
        EventBus.getDefault().post(new Events.QuickColorUpdateEvent(styleStatus.getColor() == 0 ? getResources().getColor(R.color.font_black) : styleStatus.getColor()));
    }

    private void hideStyleBar() {
        // Slides the bar down over 400ms and sets it GONE after the same delay, so it is not cut
        // off mid-animation.
        if (mEditorActionStyleBar.getVisibility() != View.GONE) {
            mEditorActionStyleBar.animate().translationY(Utils.dip2px(50)).setDuration(400).start();
            mEditorActionStyleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditorActionStyleBar.setVisibility(View.GONE);
                }
            }, 400);
        }
    }

//    选中模块 部分文字加粗

    @OnClick(R.id.act_editor_style_bold_btn)
    public void styleBold() {
        // The button's selected state decides the action: unselected adds bold to the selection,
        // selected removes it through the call with 0. Italic and strike below follow the same
        // pattern.
        if (!mEditorStyleBoldBtn.isSelected()) {
            mEditorStyleBoldBtn.setSelected(true);
            mEditor.changeStyle(StyleType.bold);
            AnalysisEvent.onEvent(me, "btn_bold", "添加");
        } else {
            mEditorStyleBoldBtn.setSelected(false);
            mEditor.changeStyle(StyleType.bold, 0);
            AnalysisEvent.onEvent(me, "btn_bold", "移除");
        }
    }

//    斜体

    @OnClick(R.id.act_editor_style_italic_btn)
    public void styleItalic() {
        if (!mEditorStyleItalicBtn.isSelected()) {
            mEditorStyleItalicBtn.setSelected(true);
            mEditor.changeStyle(StyleType.italic);
            AnalysisEvent.onEvent(me, "btn_italic", "添加");
        } else {
            mEditorStyleItalicBtn.setSelected(false);
            mEditor.changeStyle(StyleType.italic, 0);
            AnalysisEvent.onEvent(me, "btn_italic", "移除");
        }
    }

//    删除线

    @OnClick(R.id.act_editor_style_strike_btn)
    public void styleStrike() {
        if (!mEditorStyleStrikeBtn.isSelected()) {
            mEditorStyleStrikeBtn.setSelected(true);
            mEditor.changeStyle(StyleType.strike);
            AnalysisEvent.onEvent(me, "btn_strike", "添加");
        } else {
            mEditorStyleStrikeBtn.setSelected(false);
            mEditor.changeStyle(StyleType.strike, 0);
            AnalysisEvent.onEvent(me, "btn_strike", "移除");
        }
    }


    @OnClick(R.id.act_editor_style_color_btn)
    public void styleColorSpan() {
        // Toggles the color panel. Closing restores the bar to its base 50dp height.
        if (mEditorColorContainer.getVisibility() == View.VISIBLE) {
            mEditorColorContainer.setVisibility(View.GONE);
            mEditorBar.getLayoutParams().height = Utils.dpToPx(50);
        } else {
            AnalysisEvent.onEvent(me, "btn_color");
            mEditor.hideKeyBoard();
            // Opening hides the keyboard and waits 300ms before showing the panel and growing the
            // bar.
            mEditor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditorColorContainer.setVisibility(View.VISIBLE);
                    // The panel takes half the screen width plus 10dp; on a 1080px-wide screen
                    // that is 540px plus 10dp above the base 50dp.
                    int cacleColorPanelHeight = WApplication.getScreenWidth() / 2 + Utils.dip2px(10);
                    mEditorBar.getLayoutParams().height = Utils.dpToPx(50) + cacleColorPanelHeight;
                }
            }, 300);
        }
    }

    @OnClick(R.id.act_editor_style_link_btn)
    public void styleLink() {
        // A selected link button removes links from the selection. Otherwise the selected text
        // becomes a link through the dialog, if the editor reports a selection.
        if (mEditorStyleLinkBtn.isSelected()) {
            mEditor.removeSelectedLink();
            mEditorStyleLinkBtn.setSelected(false);
            AnalysisEvent.onEvent(me, "btn_link", "选中移除");
        } else {
            SelectedTextObj selectedText = mEditor.getSelectedText();
            if (selectedText != null) {
                AnalysisEvent.onEvent(me, "btn_link", "选中添加");
                showLinkDialog(null, selectedText);
            }
        }
    }

    //    导语输入框
    private EasyDialog mSummaryDialog;
    /**
     * Built with mSummaryDialog on its first opening and reused afterwards.
     */
    private EditText mSummaryEditor;
    private TextView mSummaryCount;

    /**
     * The dialog is built once. Dismissing it hides the keyboard from both the editor and the
     * hidden EditText.
     */
    private void showSummaryDialog(String summary) {
        if (mSummaryDialog == null) {
            mSummaryDialog = ActivityHelper.getEDialogBuilder(me).title("导语").customView(R.layout.dialog_summary, false).negativeText(R.string.dialog_cancel).positiveText(R.string.dialog_ok).dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mEditor.hideKeyBoard();
                    KeyBoardUtil.hideSoftKeyboard(mHideEdittext);
                }
            }).show();
            mSummaryEditor = (EditText) mSummaryDialog.getCustomView().findViewById(R.id.dialog_summary);
            mSummaryCount = (TextView) mSummaryDialog.getCustomView().findViewById(R.id.dialog_count);
            mSummaryEditor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable == null || editable.length() == 0) {
                        mSummaryCount.setText(String.valueOf(MAX_SUMMARY_COUNT));
                        mSummaryCount.setTextColor(me.getResources().getColor(R.color.font_gray));
                    } else {
                        // Remaining characters are 44 minus Utils.getRealLength; 50 counted
                        // characters show -6 in the danger color.
                        int count = MAX_SUMMARY_COUNT - Utils.getRealLength(editable.toString());
                        mSummaryCount.setText(String.valueOf(count));
                        mSummaryCount.setTextColor(me.getResources().getColor(count < 0 ? R.color.font_danger : R.color.font_50_black));
                    }
                }
            });
        }
        if (!mSummaryDialog.isShowing()) {
            mSummaryDialog.show();
        }
        // An empty summary leaves the field as it was, so text from an earlier opening remains.
        if (!StringUtil.isEmpty(summary)) {
            mSummaryEditor.setText(summary);
        }
        EasyButton positiveButton = mSummaryDialog.getButton(EasyButton.EasyButtonType.PositiveBtn);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = mSummaryEditor.getText().toString();
                // An over-long summary is refused and the dialog stays open; an accepted one is
                // set on the cover view.
                if (Utils.getRealLength(content) > MAX_SUMMARY_COUNT) {
                    ToastUtil.showToastLong(String.format("导语不能超过%d字", MAX_SUMMARY_COUNT));
                } else {
                    mSummaryDialog.dismiss();
                    mCoverView.setSummary(content);
                }
            }
        });
    }

    @OnClick(R.id.act_editor_finish)
    public void clickOnFinish() {
        // The label is the state: the one set by ContentChangeEvent means unsaved changes, so this
        // saves; any other label means share.
        if ("完成".equals(mFinish.getText())) {
            finishEdit();
        } else {    //"分享"
            // Checks in order: a saved draft, a logged-in account, a body, a title of at most 32
            // counted characters, then image captions of at most 40. The first failing check shows
            // a toast and stops.
            if (mEditorDraft == null) {
                ToastUtil.showToastLong("没有内容，不能进行分享");
            } else if (AccountStore.getInstance().getCurAccount() == null) {
                ActivityHelper.getEDialogBuilder(me).title("提示").content(R.string.tip_user_not_login).negativeText(R.string.dialog_cancel).positiveText(R.string.dialog_ok).onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                        ActivityHelper.jump2Login(me);
                        dialog.dismiss();
                    }
                }).show();
            } else {
//                检测是否是付费阅读 付费阅读要检查免费阅读长度必须要大于0
                if (mEditor.isPayMode()) {
                    // In pay mode checkPayContent replaces the empty-body check.
                    String checkContent = checkPayContent(mEditorDraft.getBody());
                    if (!StringUtil.isEmpty(checkContent)) {
                        ToastUtil.showToastLong(checkContent);
                        return;
                    }
                } else if (isContentEmpty()) {
                    ToastUtil.showToastLong("正文不能为空");
                    return;
                }
                if (isTitleEmpty()) {
                    ToastUtil.showToastLong("标题不能为空");
                } else if (!StringUtil.isEmpty(mEditorDraft.getTitle()) && Utils.getRealLength(mEditorDraft.getTitle()) > 32) {
                    ToastUtil.showToastShort("标题长度超出字数限制");
                } else {
                    // Emits image paragraphs whose caption exceeds 40 counted characters;
                    // isEmpty() yields true when there are none, which allows sharing.
                    Observable.from(mEditorDraft.getBody()).filter(new Func1<DraftBody, Boolean>() {
                        @Override
                        public Boolean call(DraftBody draftBody) {
                            return RicherType.img.getTag().equals(draftBody.getType());
                        }
                    }).filter(new Func1<DraftBody, Boolean>() {
                        @Override
                        public Boolean call(DraftBody draftBody) {
                            return !StringUtil.isEmpty(draftBody.getDescription()) && Utils.getRealLength(draftBody.getDescription()) > 40;
                        }
                    }).isEmpty().subscribe(new ActionAdapter<Boolean>() {
                        @Override
                        public void call(Boolean isEmpty) {
//                            检查图片描述 不能超过40个字符
                            if (!isEmpty) {
                                ToastUtil.showToastShort("图片描述超出字数限制");
                            } else {
                                // In plugin mode the draft is uploaded at once. Otherwise the
                                // share screen receives the draft as JSON and the pay-mode flag,
                                // with no transition animation.
                                if (Constant.PluginMode) {
                                    doShareSina(mEditorDraft);
                                } else {
                                    Intent intent = new Intent(me, ShareActivity.class);
                                    intent.putExtra("draft", mEditorDraft.toJson());
                                    intent.putExtra("payMode", mEditor.isPayMode());
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                }
                            }


                        }
                    });
                }
            }
        }
    }

    private void doShareSina(EditorDraft draft) {
        // A cover needs either an image id or a local image path.
        boolean isCoverEmpty = draft.getCover() == null || (StringUtil.isEmpty(draft.getCover().getImageId()) && StringUtil.isEmpty(draft.getCover().getImage_path()));
        if (isCoverEmpty) {
            ToastUtil.showToastLong("封面不能为空");
        } else {
            DraftWeibo draftWeibo = new DraftWeibo();
            draftWeibo.setEditorDraft(draft);
            Account account = AccountStore.getInstance().getCurAccount();
            draftWeibo.setAccessToken(account.getTokenStr());
            // Long.parseLong throws NumberFormatException if the account's user id is not a
            // decimal number.
            draftWeibo.setAccountId(Long.parseLong(account.getUserId()));
            RxUploadManager.getInstance().upload(draftWeibo);
        }
    }

    /**
     * Comes from the loaded draft, from initUsersPayBase when the draft has none, or from
     * PaySettingCallBackEvent; saveToDraft copies it into the draft.
     */
    private UsersPayValues mUsersPayValues;

    /**
     * Whitespace-only titles count as empty.
     */
    private boolean isTitleEmpty() {
        return StringUtil.isEmpty(mEditorDraft.getTitle().toString().trim());
    }

    /**
     * Walks the body once. Before the pay divider it looks for one non-empty free item; reaching
     * the divider without one returns the free-empty message. After the divider, the first
     * non-empty item passes with null. No divider, or nothing after it, returns the paid-empty
     * message. Text, divider, image passes; divider, text fails as free-empty; text, divider fails
     * as paid-empty.
     */
    private String checkPayContent(List<DraftBody> body) {
        boolean payContentItemOk = false; //如果有付费内容，或者别的 那么就OK了，暂不检查具体的是否是Enable
        boolean freeContentItemOk = false; //如果有免费内容，或者别的 那么就OK了，暂不检查具体的是否是Enable
        boolean normalMode = true;
        for (DraftBody draftBody : body) {
            if (RicherType.hr.getTag().equals(draftBody.getType()) && draftBody.getSub_type() == DraftBody.Hr_type_pay) {
//                检查免费阅读是否完毕
                normalMode = false;
                if (!freeContentItemOk) {
                    return "免费内容不能为空";
                }
            }

            // Once free content is found, items before the divider need no further check.
            if (normalMode && freeContentItemOk) {
                continue;
            }
            // && binds tighter than ||, so an item counts when it is an image, or when its value
            // is non-empty after whitespace and &nbsp; are removed.
            boolean bool = RicherType.img.getTag().equals(draftBody.getType())
                    || !StringUtil.isEmpty(draftBody.getValue()) && draftBody.getValue().replaceAll("\\s|&nbsp;", "").length() != 0;
            if (!bool) {
                continue;
            }
            if (normalMode) {
                freeContentItemOk = true;
            } else {
                payContentItemOk = true;
                break;
            }
        }
        return payContentItemOk ? null : "付费内容不能为空";
    }

    private boolean isContentEmpty() {
        List<DraftBody> body = mEditorDraft.getBody();
        // A null or empty body is empty without scanning.
        if (body == null || body.size() == 0) {
            return true;
        }
        for (DraftBody item : body) {
            // An image alone makes the body non-empty. Text counts only if something is left after
            // stripping whitespace and &nbsp;.
            if (RicherType.img.getTag().equals(item.getType()) ||
                    (item.getValue() != null && item.getValue().replaceAll("\\s|&nbsp;", "").length() != 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 添加按钮点击事件 打开其他操作
     * 输入链接地址
     * 导出模板
     * 删除文章
     */
    @OnClick(R.id.act_editor_add)
    public void clickOnAdd() {
        AnalysisEvent.onEvent(me, "btn_topmenu");
        // The menu dialog is built once. Position 0 imports, 1 exports the draft as a template for
        // a logged-in user, and 2 deletes. Nothing is exported while no draft exists.
        if (mDialogAdd == null) {
            mDialogAdd = ActivityHelper.getEDialogBuilder(me).title("更多操作")
                    .items("导入网页或共享码", "导出为模板", Html.fromHtml("<font color='#dd3b44'>删除当前文章</font>"))
                    .itemsHeight(Utils.dip2px(50))
                    .dividerHeight(1)
                    .itemsCallback(new EasyDialog.ListCallback() {
                        @Override
                        public void onItemClick(@NonNull EasyDialog dialog, @NonNull View view, @NonNull int position, @NonNull Object item) {
                            switch (position) {
                                case 0:
                                    importArticle();
                                    break;
                                case 1:
                                    if (AccountStore.isUserLogined()) {
                                        if (mEditorDraft != null) {
                                            AnalysisEvent.onEvent(me, "btn_template_export");
                                            TemplateAction.getInstance().extractToTemplate(mEditorDraft);
                                        }
                                    } else {
                                        ActivityHelper.getEDialogBuilder(me).title("提示").content(R.string.tip_user_not_login).negativeText(R.string.dialog_cancel).positiveText(R.string.dialog_ok).onPositive(new EasyDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                                                ActivityHelper.jump2Login(me);
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    }
                                    break;
                                case 2:
                                    // Only a draft with an id is deleted; an unsaved article
                                    // simply closes.
                                    if (mEditorDraft != null && !StringUtil.isEmpty(mEditorDraft.getId())) {
                                        DraftCache draftCache = new DraftCache();
                                        draftCache.initFrom(mEditorDraft);
                                        ArticleAction.getInstance().deleteArticle(draftCache, -1);
                                        if (!Setting.getInstance().loadBoolean("draft_delete_tip")) {
                                            ToastUtil.showToastLong("文章进入回收站并于30天后删除");
                                            Setting.getInstance().saveBoolean("draft_delete_tip", true);
                                        }
                                        AnalysisEvent.onEvent(me, "btn_delete", "文章内删除");

                                    }

                                    // Calling super.finish() skips this class's finish(), so
                                    // saveToDraft does not store the article just deleted and the
                                    // empty-draft cleanup does not run.
                                    EditorActivity.super.finish();
                                    break;
                                default:
                                    break;
                            }

                        }
                    })
                    .build();
        }
        mDialogAdd.show();
    }

    private EditText mCodeOrUrl;
    private EasyDialog mAddArticleDialog;

    private void importArticle() {
        if (mAddArticleDialog == null) {
            // autoDismiss(false) keeps the dialog open on invalid input, so both buttons dismiss
            // it themselves.
            mAddArticleDialog = ActivityHelper.getEDialogBuilder(me).title("导入文章").customView(R.layout.dialog_add_article, false).negativeText(R.string.dialog_cancel).positiveText(R.string.dialog_ok).autoDismiss(false).onNegative(new EasyDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                    dialog.dismiss();
                }
            }).onPositive(new EasyDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                    AnalysisEvent.onEvent(me, "btn_import", "打开dialog");
                    String url = mCodeOrUrl.getText().toString();
                    if (!HtmlUtil.checkImport(url)) {
                        ToastUtil.showToastLong("请输入正确的链接或者6位码");
                    } else {

                        // Exactly six letters or digits are a share code and pass unchanged;
                        // anything else is treated as an address and gets the scheme prefix if
                        // missing.
                        if (Pattern.matches("[0-9A-Za-z]{6}", url)) {
                            AnalysisEvent.onEvent(me, "btn_import", "网络导入文章");
                        } else {
                            if (!url.startsWith("http")) {
                                url = "http://" + url;
                            }
                            AnalysisEvent.onEvent(me, "btn_import", "分享码");
                        }
                        reloadWebArticle(url, null);
                        dialog.dismiss();
                    }
                }
            }).show();
            mCodeOrUrl = (EditText) mAddArticleDialog.getCustomView().findViewById(R.id.dialog_article_url_code);
        }
        mAddArticleDialog.show();
    }

    private void reloadWebArticle(String codeOrUrl, String source) {
        // Unsaved work is saved first. Text starting with "http" is parsed as a web page; anything
        // else as a share code with its optional source.
        saveToDraft();
        if (codeOrUrl.startsWith("http")) {
            AnalysisEvent.onEvent(me, "open_editor", "网络导入文章");
            ArticleAction.getInstance().parseWeb(codeOrUrl);
        } else {
            AnalysisEvent.onEvent(me, "open_editor", "分享码");
            ArticleAction.getInstance().parseCode(codeOrUrl, source);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    public void initUsersPayBase() {

        // Creates mContainerMoreItems and fills it from the user's pay settings.
        mContainerMoreItems = new ArrayList<>();
        Observable.just("获取用户付费阅读信息").flatMap(new Func1<String, Observable<UsersPayBase>>() {
            @Override
            public Observable<UsersPayBase> call(String s) {
                // On an io thread it prefers the pay base already held in mUsersPayValues, then
                // the cached copy, then a network fetch.
                if (mUsersPayValues != null && mUsersPayValues.getUsersPayBase() != null) {
                    return Observable.just(mUsersPayValues.getUsersPayBase());
                }
                if (AccountStore.getInstance().getCurAccount() == null) {
                    // Exceptions.propagate throws, so with no account the flatMap fails and
                    // onError runs.
                    Exceptions.propagate(new RuntimeException("用户未登录"));
                }
                final String userId = AccountStore.getCurAccountId();
                UsersPayBase usersPayBase = CacheStore.getInstance().getPaySettingSources(userId);
                if (usersPayBase == null) {
                    return readNetAndSavePaySetting(userId);
                }
                // The background refresh updates the cache through doOnNext; its result is ignored
                // and the cached value is emitted without waiting.
                readNetAndSavePaySetting(userId).subscribe(new ActionAdapter<UsersPayBase>() {
                    @Override
                    public void call(UsersPayBase usersPayBase) {

                    }
                });
                return Observable.just(usersPayBase);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UsersPayBase>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any error, including no logged-in user, leaves only the summary and
                // insert-article entries.
                mContainerMoreItems.clear();
                mContainerMoreItems.add(new Pair<>("添加导语", R.drawable.writing_toolbar_more_lead_selector));
                mContainerMoreItems.add(new Pair<>("插入文章", R.drawable.writing_toolbar_more_article_selector));
            }

            @Override
            public void onNext(UsersPayBase usersPayBase) {
                // On the main thread, reward and pay entries are added only when the user has them
                // enabled.
                mContainerMoreItems.add(new Pair<>("添加导语", R.drawable.writing_toolbar_more_lead_selector));
                mContainerMoreItems.add(new Pair<>("插入文章", R.drawable.writing_toolbar_more_article_selector));
                if (usersPayBase.getReward_enable() == 1) {
                    mContainerMoreItems.add(new Pair<>("打赏设置", R.drawable.writing_toolbar_more_reward_selector));
                }
                if (usersPayBase.getPay_enable() == 1) {
                    mContainerMoreItems.add(new Pair<>("付费阅读", R.drawable.writing_toolbar_more_pay_selector));
                }
                // Default pay values are built only when the draft supplied none; the attract
                // setting is read only when rewards are enabled.
                if (mUsersPayValues == null) {
                    mUsersPayValues = new UsersPayValues(usersPayBase);
                    mUsersPayValues.setReward(usersPayBase.getReward_enable() == 1);
                    if (usersPayBase.getReward_enable() == 1) {
                        mUsersPayValues.setAttract(usersPayBase.getReward().getAttract());
                    }
                }

            }
        });

    }

    /**
     * Builds the request with auth parameters and the user id; each emitted setting is written to
     * the cache as JSON. Nothing is sent until the Observable is subscribed.
     */
    private Observable<UsersPayBase> readNetAndSavePaySetting(final String userId) {
        final Map<String, Object> params = new HashMap<>();
        SinaApi.appendAuth(params);
        params.put("uid", userId);
        return SinaApi.getSinaApiService().getPaySetting(params).doOnNext(new Action1<UsersPayBase>() {
            @Override
            public void call(UsersPayBase usersPayBase) {
                CacheStore.getInstance().savePaySetting(userId, JsonUtil.getInstance().toJson(usersPayBase));
            }
        });
    }


    public void onEventMainThread(com.vellefen.weiconotepro.payforsina.Events.PaySettingCallBackEvent event) {
        // Marks the content changed first, so the new pay settings are stored by the next
        // saveToDraft.
        onEventMainThread(new Events.ContentChangeEvent());
        mUsersPayValues = event.usersPayValues;
        // A free pay type removes the pay divider and the cover's pay mark; any other type inserts
        // the divider and sets the mark.
        if (mUsersPayValues.getPayType() == UsersPayValues.PAY_TYPE_FREE) {
            mEditor.removePayHrView();
            mCoverView.setHasPay(false);
        } else {
            mEditor.insertPayHrView();
            mCoverView.setHasPay(true);
        }
    }

    public void onEventMainThread(Events.EditorPayRemoveEvent event) {
        // Resets the pay values to free with price 0 and clears the cover's pay mark; with no pay
        // values nothing changes.
        if (mUsersPayValues != null) {
            mUsersPayValues.setPayType(UsersPayValues.PAY_TYPE_FREE);
            mUsersPayValues.setPrice(0D);
            mCoverView.setHasPay(false);
        }
    }

    public void onEventMainThread(Events.ContentChangeEvent event) {
        LogUtil.d("内容发生变化");
        // Acts only on the first change after a save: sets hasChange, switches the finish button
        // to its finish label and clears both uploaded URLs, since copies published earlier no
        // longer match. Later changes do nothing until saveToDraft clears hasChange.
        if (!hasChange) {
            hasChange = true;
            if (mFinish != null) {
                mFinish.setText("完成");
                mFinish.setTextColor(getResources().getColor(R.color.main_huaqing));
            }
            if (mEditorDraft != null) {
                mEditorDraft.setUploadedServerUrl(null);
                mEditorDraft.setUploadedWeixinUrl(null);
            }
        }
    }

    public void onEventMainThread(Events.ImportArticleEvent event) {
        // Stores the imported draft, opens a new editor on its id and closes this one; finish()
        // saves unsaved work in the current article first.
        final EditorDraft editorDraft = event.editorDraft;
        ArticleAction.getInstance().updateArticle(editorDraft);
        Intent intent = new Intent(me, EditorActivity.class);
        intent.putExtra("draftId", editorDraft.getId());
        startActivity(intent);
        finish();
    }

    public void onEventMainThread(Events.LinkClickEvent event) {

    }

    public void onEventMainThread(Events.SummaryEditEvent event) {
        LogUtil.d("重新编辑导语" + event.getSummary());
        // Reopens the summary dialog filled with the given summary.
        showSummaryDialog(event.getSummary());
    }

    public void onEventMainThread(Events.ColorChangeEvent event) {
        // Applies the picked color to the current selection.
        mEditor.changeStyle(StyleType.color, event.color);
    }

    //
    public void onEventMainThread(Events.ImageCropEvent event) {
        // Cropping needs an image span with a file path. The crop is written to a new time-named
        // file in the temporary photo folder and returns under UCrop.REQUEST_CROP, where
        // mImageCropEventHolder names the span to reload.
        if (event.imageSpanView != null && !StringUtil.isEmpty(event.imageSpanView.getImagePath())) {
            Uri sourceUri = Uri.fromFile(new File(event.imageSpanView.getImagePath()));
            Uri mDestinationUri = Uri.fromFile(new File(Constant.PHOTO_TEMP_PATH, FileUtil.generateFileNameByTime()));
            UCrop uCrop = UCrop.of(sourceUri, mDestinationUri);
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(3, 3, 3);
            uCrop.withOptions(options);
            uCrop.start(me);
            mImageCropEventHolder = event;
        }
    }


    public void onEventMainThread(Events.ImageChangeEvent event) {
        if (event.imageSpanView != null) {
            // The picker opens in photo_change mode and returns under 1007.
            startActivityForResult(new Intent(me, PhotoPickActivity.class).putExtra("mode", "photo_change"), 1007);
            mImageChangeEventHolder = event;
        }
    }

    /**
     * Enforces MAX_COUNT using the draft's total count as of the last save, so unsaved typing is
     * not counted. With 29,990 saved characters a 20-character paste gives 30,010 and is refused;
     * with no draft the total is 0.
     */
    public void onPaste() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // An empty clipboard pastes nothing; a clip that is no text pastes as text would.
        if (clipboard.getPrimaryClip() == null) {
            return;
        }
        // Only the first clip item is pasted.
        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
        String text = item.coerceToText(me).toString();
        int total_count = mEditorDraft == null ? 0 : mEditorDraft.getTotal_count();
        if (text.length() + total_count > MAX_COUNT) {
            ToastUtil.showToastLong("内容超出字数限制，自动取消拷贝");
        } else {
            mEditor.fromPaste(text);
        }
    }

    /**
     * On the main thread, whatever thread posts AutoSaveEvent, as saveToDraft reads the views.
     */
    public void onEventMainThread(Events.AutoSaveEvent event) {
        LogUtil.d("自动保存");
        saveToDraft();
    }

    //
    public void onEventMainThread(Events.PasteEvent event) {
        // Paste requests go through the same length check as onPaste.
        onPaste();
    }

    public void onEventMainThread(Events.HideEditModeEvent event) {
        mEditor.hideKeyBoard();
    }

    public void onEventMainThread(Events.InsertOldArticle event) {
        List<VellefenNote> articleList = event.mChooseList;
        mEditor.insertOldArticle(articleList);

    }

    /**
     * Latest requested bar state, read by the delayed hide so a show request arriving within 400ms
     * keeps the bar visible.
     */
    private boolean mEditorBarHide;

    public void onEventMainThread(Events.EditorBarHideEvent event) {
        mEditorBarHide = event.hideEditorBar;
        // Showing slides the bar back and may show two one-time tips. Hiding slides it down by its
        // own height, sets GONE after 400ms only if still wanted, and ends image editing.
        if (!event.hideEditorBar) {
            mEditorBar.setVisibility(View.VISIBLE);
            mEditorBar.animate().translationY(0).setDuration(400).start();
//            提示
            if (ActivityHelper.showTipOrNot("tip_more")) {
                ActivityHelper.showTips(me, true, 2, mActEditorMore, "尝试添加一段导语吧", 300);
            }
            if (ActivityHelper.showTipOrNot("tip_h1_h2")) {
                ActivityHelper.showTips(me, true, 0, mActEditorParagraph, "点击这里切换大、小标题", 300);
            }
        } else {
            mEditorBar.animate().translationY(mEditorBar.getHeight()).setDuration(400).start();
            mEditorBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mEditorBarHide) {
                        mEditorBar.setVisibility(View.GONE);
                    }
                }
            }, 400);
            mEditor.finishImageSpanEdit();
        }
    }

    public void onEventMainThread(Events.ShareCodeSuccessEvent event) {
        if (!StringUtil.isEmpty(event.number)) {
            // The code is uppercased for both the dialog and the clipboard message, where %1$s
            // places it twice; the message is also recorded through AccountAction.
            final char[] upperSpan = event.number.toUpperCase().toCharArray();
            ShareArticleDialog mShareArticlePop = new ShareArticleDialog(me);
            mShareArticlePop.showPop(upperSpan);
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            String content = String.format("复制这条信息，打开\uD83D\uDC49 VellefenNote \uD83D\uDC48即可查看代码为 \uD83D\uDD11%1$s\uD83D\uDD11 的文稿。http://notes.example/code/%1$s", event.number.toUpperCase());
            ClipData myClip = ClipData.newPlainText("text", content);
            myClipboard.setPrimaryClip(myClip);
            ToastUtil.showToastLong("已将6位码复制到剪贴板 ^_^ ");
            AccountAction.getInstance().addShareCode(content);
        }
    }

    public void onEventMainThread(Events.ShareCreateUrlSuccessEvent event) {
        // Copies the generated address to the clipboard.
        if (!StringUtil.isEmpty(event.webUrl)) {
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("text", event.webUrl);
            myClipboard.setPrimaryClip(myClip);
            ToastUtil.showToastLong("已将生成链接复制到剪贴板 ^_^ ");
        }
    }

    public void onEventMainThread(Events.MoreCreateUrlSuccessEvent event) {
        // Offers the generated address as plain text through the system chooser.
        if (!StringUtil.isEmpty(event.webUrl)) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, event.webUrl);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "分享到"));
        }
    }

    public void onEventMainThread(Events.UploadArticleEvent event) {

        // A new progress dialog is created for each upload, sized to its step count.
        uploadProgressDialog = new ArticleSendDialog();
        uploadProgressDialog.create(event.weiboMode, event.title, me);
        uploadProgressDialog.setMax(event.max);
        uploadProgressDialog.show();
    }

    public void onEventMainThread(com.vellefen.weiconotepro.share.Events.UploadItemFinishEvent event) {
        // Non-final items that succeed advance progress by one; failures do not. The final item
        // completes the dialog with its success flag. Nothing changes once the user cancelled the
        // dialog.
        if (uploadProgressDialog != null) {
            if (!uploadProgressDialog.isCancelled()) {
                if (event.isFinal) {
                    uploadProgressDialog.complete(event.success);
                } else {
                    if (event.success) {
                        uploadProgressDialog.incrementProgress(1);
                    }
                }

            }
        }
    }

    //
    public void onEventMainThread(com.vellefen.weiconotepro.share.Events.UploadWeiboSuccessEvent event) {
        // The stay-or-return dialog appears only when the activity was opened with a mode extra;
        // return posts ExistEvent, which finishes this activity.
        if (!StringUtil.isEmpty(mMode)) {
            if (mWeiboDialog == null) {
                mWeiboDialog = ActivityHelper.getEDialogBuilder(me).customView(R.layout.dialog_weibo_return, false).show();
                View returnView = mWeiboDialog.getCustomView().findViewById(R.id.dialog_weibo_return);
                View stayView = mWeiboDialog.getCustomView().findViewById(R.id.dialog_weibo_stay);
                returnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mWeiboDialog.dismiss();
                        EventBus.getDefault().post(new Events.ExistEvent());
                    }
                });
                stayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mWeiboDialog.dismiss();
                    }
                });
            }
            if (!mWeiboDialog.isShowing()) {
                mWeiboDialog.show();
            }
        }
    }

    public void onEventMainThread(Events.ExistEvent event) {
        // finish() saves the draft before closing.
        finish();
    }

    public void onEventMainThread(Events.ServerUrlUpdateEvent event) {
        // The isWeichat flag chooses which URL field is set. hasChange is set directly rather than
        // through ContentChangeEvent, which would clear the URLs just stored, and the draft is
        // saved at once.
        if (mEditorDraft != null && !StringUtil.isEmpty(event.uploadedServerUrl)) {
            if (event.isWeichat) {
                mEditorDraft.setUploadedWeixinUrl(event.uploadedServerUrl);
            } else {
                mEditorDraft.setUploadedServerUrl(event.uploadedServerUrl);
            }
            hasChange = true;
            saveToDraft();
        }
    }

    public void onEventMainThread(Events.TextOverLengthEvent event) {
        mLengthNotify.setText("" + String.valueOf(event.overSize));
        // A negative over-size value is shown in red.
        mLengthNotify.setTextColor(event.overSize < 0 ? Color.RED : Color.BLACK);
    }

    public void onEventMainThread(Events.TextLengthShowEvent event) {
        mLengthNotify.setVisibility(event.show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping autosave keep event handlers from driving saveToDraft on a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        mAutoSave.stop();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every normal exit saves first, then deletes a stored article left empty. An empty draft
        // without an id was never stored, so nothing is deleted.
        saveToDraft();
        if (mEditorDraft != null) {
            if (mEditorDraft.isEmpty() && !StringUtil.isEmpty(mEditorDraft.getId())) {
                ArticleAction.getInstance().deleteEmptyArticle(mEditorDraft);
            }
        }
        super.finish();
    }
}
