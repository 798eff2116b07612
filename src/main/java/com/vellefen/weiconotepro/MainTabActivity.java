/*
 * Drives the home dashboard: it shows counts of drafts, recycled items, templates and sent posts,
 * the newest draft, and the user's avatar, name and read count, and routes taps to the editor and
 * the other sections. onCreate restores saved state, inflates the layout and registers with
 * EventBus. initView then handles plugin and deep-link starts, and initUser and setUpDependence
 * fill in the first values. The onEventMainThread handlers keep these values current as the stores
 * and the account change. onResume refreshes the draft summary, checks the clipboard for a shared
 * article code and re-offers a downloaded update, using the newApk and updateEntity fields that
 * the update event fills in.
 */
package com.vellefen.weiconotepro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.umeng.message.PushAgent;
import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.account.AccountAction;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.Events;
import com.vellefen.weiconotepro.account.UpdateEntity;
import com.vellefen.weiconotepro.account.User;
import com.vellefen.weiconotepro.account.VellefenNoteSecurityUtils;
import com.vellefen.weiconotepro.album.MyImageLoader;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.utils.DateUtil;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.cache.RecoverStore;
import com.vellefen.weiconotepro.editor.HtmlUtil;
import com.vellefen.weiconotepro.message.MsgListActivity;
import com.vellefen.weiconotepro.recycle.RecoverActivity;
import com.vellefen.weiconotepro.scan.ScanWebActivity;
import com.vellefen.weiconotepro.setting.SettingActivity;
import com.vellefen.weiconotepro.template.TemplateActivity;
import com.vellefen.weiconotepro.template.TemplateStore;
import com.vellefen.weiconotepro.update.DownloadManager;
import com.vellefen.weiconotepro.view.MagicTextView;
import com.vellefen.weiconotepro.webveiw.WebviewActivity;
import com.vellefen.weiconotepro.weiconotetimeline.VellefenNoteTimeLineActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.Date;
import java.util.List;

public class MainTabActivity extends BaseActivity {
    /**
     * Cached user of the current account, null when nobody is logged in. It is read by initUser
     * and initReadCountForTimes and is replaced whenever a CurrentAccountEvent arrives.
     */
    User user;
    @InjectView(R.id.edit)
    ImageView mEdit;
    @InjectView(R.id.edit_icon)
    ImageView mEditIcon;
    @InjectView(R.id.name)
    TextView name;
    @InjectView(R.id.read_number)
    MagicTextView readNumber;
    @InjectView(R.id.writer_number)
    MagicTextView writerNumber;
    @InjectView(R.id.draft_number)
    TextView draftNumber;
    @InjectView(R.id.send_number)
    TextView sendNumber;
    @InjectView(R.id.mould_number)
    TextView mouldNumber;
    @InjectView(R.id.wastebasket_number)
    TextView wastebasketNumber;
    @InjectView(R.id.draft_title)
    TextView draftTile;
    @InjectView(R.id.draft_create)
    TextView draftCreate;
    @InjectView(R.id.draft_layout)
    RelativeLayout mDraftLayout;
    @InjectView(R.id.send_layout)
    RelativeLayout mSendLayout;
    @InjectView(R.id.mould_layout)
    RelativeLayout mMouldLayout;
    @InjectView(R.id.wastebasket_layout)
    RelativeLayout mWastebasketLayout;
    /**
     * Looked up by hand in initView rather than injected. Its visibility, text, colour and click
     * target are set from the account each time a ReadCountUpdateEvent arrives.
     */
    TextView tips;
    private LinearLayout mBottomLayout;
    private ImageView mAvatar;

    @InjectView(R.id.msg_tips)
    TextView msgTipsView;
    @InjectView(R.id.toScan)
    ImageView toScan;


    /**
     * Path of a plugin-mode update file. It is set together with updateEntity only when the
     * update's install flag is 1. While it is non-empty, each onResume tries
     * recommendUpdateDialog.
     */
    private String newApk;
    private UpdateEntity updateEntity;
    private PushAgent mPushAgent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A start from a link comes here without the splash.
        WApplication.loadSavedState();
        setContentView(R.layout.activity_main_tab);
        // getCurAccount is null when logged out; user then stays null and initUser shows the
        // default avatar and the placeholder name.
        if (AccountStore.getInstance().getCurAccount() != null) {
            user = AccountStore.getInstance().getCurAccount().getUser();
        }

        // Registered before initUser starts the read-count load, so the events that load posts can
        // reach this activity. Unregistered in onDestroy.
        EventBus.getDefault().register(this);


        initView();

        initListener();

        initUser();

        setUpDependence();

        enableUmengPush();

        AnalysisEvent.onEvent(me, "open_main");

    }

    /**
     * Does nothing while logged out. It is called again from the CurrentAccountEvent handler, so a
     * login made later also enables push and registers the alias.
     */
    private void enableUmengPush() {
        if (AccountStore.getInstance().getCurAccount() != null) {
            mPushAgent = PushAgent.getInstance(this);
            mPushAgent.enable();
            mPushAgent.setDebugMode(false);
            mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
            // Registering the account id as an alias needs a network call, so it runs in
            // AddAliasTask off the main thread.
            new AddAliasTask(AccountStore.getCurAccountId(), "SINA_WEIBO").execute();
        }
    }


    private void setUpDependence() {
        // The counts are list sizes turned into text by concatenating with an empty string. Later
        // changes arrive through the store events near the end of the class.
        draftNumber.setText("" + ArticleStore.getInstance().getOrderedArticle().size());
        wastebasketNumber.setText("" + RecoverStore.getInstance().getOrderedRecover().size());
        mouldNumber.setText("" + TemplateStore.getInstance().getOrderedTemplate().size());
    }

    private void initReadCount() {
        AccountAction.getInstance().initReadCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores full size in case the press animation on mEdit left the button scaled.
        mEdit.setScaleX(1);
        mEdit.setScaleY(1);

        // newApk is only ever set in plugin mode. recommendUpdateDialog still checks that the file
        // exists and that the daily limit allows showing the dialog.
        if (!StringUtil.isEmpty(newApk)) {
            recommendUpdateDialog();
        }


        List<DraftCache> draftCacheArrayList = ArticleStore.getInstance().getOrderedArticle();
        int wordCount = 0;
        // The first list element is treated as the newest draft. Its title is shown if present,
        // else its preview text, else a fixed placeholder. The word count sums total_count over
        // every draft, for example 120 + 80 = 200.
        if (draftCacheArrayList != null && draftCacheArrayList.size() != 0) {
            String title = draftCacheArrayList.get(0).getTitle();
            if (TextUtils.isEmpty(title)) {
                String txt = "无标题文稿";
                if (!TextUtils.isEmpty(draftCacheArrayList.get(0).getPreview_text())) {
                    txt = draftCacheArrayList.get(0).getPreview_text();
                }
                draftTile.setText(txt);
            } else {
                draftTile.setText(title);
            }
            for (DraftCache draftCache : draftCacheArrayList) {
                wordCount += draftCache.getTotal_count();

            }
            // create_time is in seconds, so it is multiplied by a long 1000 to get milliseconds
            // without int overflow; 90 becomes 90,000.
            Date date = new Date(draftCacheArrayList.get(0).getCreate_time() * 1000L);

            draftCreate.setText(DateUtil.date2str(date, "yyyy.MM.dd"));
        } else {
            // With no drafts, a prompt to create one is shown together with today's date.
            draftTile.setText("点击页面下方的新建，开始写作吧");
            Date date = new Date(System.currentTimeMillis());
            draftCreate.setText(DateUtil.date2str(date, "yyyy.MM.dd"));

        }
        writerNumber.setValue(wordCount);
        // Runs on every resume, so the avatar, the name and the read-count request are refreshed
        // each time the screen returns.
        initReadCountForTimes();


        // detect clipboard
        try {
            // The whole clipboard check is wrapped in catch Throwable. An empty clipboard, where
            // getPrimaryClip returns null, or an item without text makes it throw, the exception
            // is ignored and resume carries on.
            ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


            ClipData.Item item = myClipboard.getPrimaryClip().getItemAt(0);
            String text = item.getText().toString();

            // Text already contained in the stored share code is skipped. Otherwise
            // checkArticleCode pulls a code out of the text, and a non-empty result opens the
            // import prompt.
            if (!StringUtil.isEmpty(text) && !AccountStore.getInstance().getShareCode().contains(text)) {
                String code = HtmlUtil.checkArticleCode(text);
                if (!StringUtil.isEmpty(code)) {
                    importArticleTips(code, text);

                }
            }


        } catch (Throwable ignored) {
        }


    }

    /**
     * The positive button opens MainActivity with the code and the full clipboard text as
     * shareCode and shareSource extras. The negative button only closes the dialog.
     */
    private void importArticleTips(final String code, final String source) {
        ActivityHelper.getEDialogBuilder(me)
                .title("有人分享文稿给你啦")
                .content(String.format("你的剪贴板里发现一篇代码为[%s]的文稿，现在打开编辑吗？", code))
                .negativeText("稍后")
                .positiveText("打开")
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                        Intent nextIntent = new Intent(me, MainActivity.class);
                        nextIntent.putExtra("shareCode", code);
                        nextIntent.putExtra("shareSource", source);
                        startActivity(nextIntent);


                    }
                })
                .show();
    }


    @Override
    public void initView() {
        super.initView();


        Intent intent = getIntent();


        // In plugin mode the login runs on the shared thread pool with all errors swallowed. The
        // editor opens at once in plugin mode, without waiting for the login.
        if (Constant.PluginMode) {
            WApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AccountAction.getInstance().startLoginByPlugin();
                    } catch (Throwable ignored) {
                    }
                }
            });

            Intent nextIntent = new Intent(me, MainActivity.class);
            nextIntent.putExtra("fromEditDraft", true);
            nextIntent.putExtra("mode", "plugin");
            startActivity(nextIntent);
        } else if (intent.getData() != null) {


            Uri uri = intent.getData();

            // A link with host maintab only reloads the user. Any other host is treated as a login
            // link: its token query parameter is passed through getToken, the login starts only if
            // that result is non-empty, and the editor opens in scheme mode either way.
            if (uri.getHost().equals("maintab")) {
                if (AccountStore.getInstance().getCurAccount() != null) {
                    user = AccountStore.getInstance().getCurAccount().getUser();
                }

            } else {


                String token = intent.getData().getQueryParameter("token");

                String _token = VellefenNoteSecurityUtils.getToken(token);

                if (!StringUtil.isEmpty(_token)) {
                    AccountAction.getInstance().startLoginByScheme(_token);
                }

                Intent nextIntent = new Intent(me, MainActivity.class);
                nextIntent.putExtra("fromEditDraft", true);
                nextIntent.putExtra("mode", "scheme");
                startActivity(nextIntent);
            }

        }


        tips = (TextView) findViewById(R.id.tips);

        // All six number views share the application typeface.
        readNumber.setTypeface(WApplication.type);
        writerNumber.setTypeface(WApplication.type);
        draftNumber.setTypeface(WApplication.type);
        sendNumber.setTypeface(WApplication.type);
        mouldNumber.setTypeface(WApplication.type);
        wastebasketNumber.setTypeface(WApplication.type);

        mAvatar = (ImageView) findViewById(R.id.avatar);
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar only opens the login screen while logged out.
                if (AccountStore.getInstance().getCurAccount() == null) {
                    ActivityHelper.jump2Login(me);
                }
            }
        });


        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        // The pre-draw callback runs after the bottom bar is measured, so getHeight is valid
        // inside initAnimate. The callback removes itself and returns false, which cancels that
        // frame's draw so the bar is never drawn at rest before it is moved down.
        mBottomLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                initAnimate();
                mBottomLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        initQrCodeView();

    }

    private void initQrCodeView() {
        // The scan button is shown only when the user is logged in and the scan_enable setting is
        // true.
        if (AccountStore.isUserLogined() && Setting.getInstance().loadBoolean("scan_enable")) {
            toScan.setVisibility(View.VISIBLE);
        } else {
            toScan.setVisibility(View.GONE);
        }
    }


    /**
     * Reached from the mEdit touch listener after the release animation ends. It records two
     * analytics events and opens MainActivity with fromEditDraft set.
     */
    public void gotoEdit(View view) {
        AnalysisEvent.onEvent(me, "btn_article_new");
        AnalysisEvent.onEvent(me, "btn_article_create", "首页按钮");

        Intent intent = new Intent(me, MainActivity.class);
        intent.putExtra("fromEditDraft", true);
        startActivity(intent);
    }

    /**
     * Opens MainActivity without the fromEditDraft extra, unlike gotoEdit.
     */
    @OnClick(R.id.draft_layout)
    public void gotoDraftActivity(View view) {

        Intent intent = new Intent(me, MainActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.mould_layout)
    public void gotomouldActivity(View view) {
        // Templates need a login. While logged out, a dialog offers the login screen, and
        // cancelling it does nothing.
        if (!AccountStore.isUserLogined()) {
            ActivityHelper.getEDialogBuilder(me)
                    .title("小提示")
                    .content(R.string.tip_user_not_login)
                    .negativeText(R.string.dialog_cancel)
                    .positiveText(R.string.dialog_ok)
                    .onPositive(new EasyDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                            ActivityHelper.jump2Login(me);

                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent(me, TemplateActivity.class);
            startActivity(intent);
        }

    }

    @OnClick(R.id.wastebasket_layout)
    public void gotoRecycleActivity(View view) {
        startActivity(new Intent(me, RecoverActivity.class));
    }


    @OnClick(R.id.send_layout)
    public void gotoVellefenNoteTimeLineActivity(View view) {
        // Same login gate as the templates section, in front of the timeline screen.
        if (!AccountStore.isUserLogined()) {
            ActivityHelper.getEDialogBuilder(me)
                    .title("小提示")
                    .content(R.string.tip_user_not_login)
                    .negativeText(R.string.dialog_cancel)
                    .positiveText(R.string.dialog_ok)
                    .onPositive(new EasyDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                            ActivityHelper.jump2Login(me);

                        }
                    })
                    .show();
        } else {
            startActivity(new Intent(me, VellefenNoteTimeLineActivity.class));
        }
    }

    @OnClick(R.id.name)
    public void clickOnName() {
        if (AccountStore.getInstance().getCurAccount() == null) {
            ActivityHelper.jump2Login(me);
        }
    }

    @OnClick(R.id.toMsgList)
    public void clickToMsg() {
        Intent intent = new Intent(me, MsgListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.toScan)
    public void clickToScan() {
        Intent intent = new Intent(me, ScanWebActivity.class);
        startActivity(intent);
    }

    @Override
    public void initListener() {
        super.initListener();


    }

    @TargetApi(14)
    private void initAnimate() {
        // The bar starts shifted down by its own height and slides up to 0 over 666 ms; a bar 180
        // px tall starts at translationY 180.
        mBottomLayout.setTranslationY(mBottomLayout.getHeight());
        mBottomLayout.animate().translationY(0).setDuration(666).start();
        mBottomLayout.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The edit button and its icon, set 100 dp lower further down, rise only after the
                // bar has arrived.
                mEdit.animate().translationY(0).setDuration(666).start();
                mEditIcon.animate().translationY(0).setDuration(666).start();
                // The listener is cleared so that later animate() calls on the bottom bar do not
                // run this step again.
                mBottomLayout.animate().setListener(null);

                // The new-article hint appears until the tip_new_article flag is saved, which
                // happens right after it is first shown.
                if (!Setting.getInstance().loadBoolean("tip_new_article")) {
                    ActivityHelper.showTips(me, true, 1, mEdit, "点我新建，祝您写的愉快!", 666);
                    Setting.getInstance().saveBoolean("tip_new_article", true);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mAvatar.setAlpha(0);
        mAvatar.animate()
                .alpha(1f)
                .setDuration(666)
                .start();

        mEdit.setTranslationY(Utils.dip2px(100));
        mEditIcon.setTranslationY(Utils.dip2px(100));

        // Custom press handling instead of a click listener: the button grows on touch down,
        // shrinks and opens the editor on release inside its bounds, and shrinks without opening
        // when the finger slides out or the gesture is cancelled.
        mEdit.setOnTouchListener(new View.OnTouchListener() {
            private boolean omitMove;
            private Rect rect;
            private long downTime;
            int duration = 200;
            float scaleBig = 1.3f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mEdit.animate().scaleX(scaleBig).scaleY(scaleBig).setDuration(duration).start();
                    // rect holds the button's bounds in parent coordinates at touch down. Later
                    // event positions, which are relative to the view, are converted by adding
                    // left and top before they are compared with it.
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                    // omitMove records that the finger has left the bounds. Once it is set, the
                    // release does nothing, because the button was already shrunk at that point.
                    omitMove = false;

                    downTime = System.currentTimeMillis();
                }

                //判断当前手指的操作是否为抬起操作（用户点击按钮后又放开）


                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (omitMove) return true;

                    // The delay lets the 200 ms grow finish first: a release after 80 ms waits 120
                    // ms before shrinking, and a release after 300 ms gets no delay.
                    long interval = System.currentTimeMillis() - downTime;
                    int delay = 0;
                    if (interval < duration) {
                        delay = duration - (int) interval;
                    }

                    ValueAnimator animator = ValueAnimator.ofFloat(scaleBig, 1).setDuration(duration);
                    animator.setStartDelay(delay);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mEdit.setScaleX((float) animation.getAnimatedValue());
                            mEdit.setScaleY((float) animation.getAnimatedValue());
                        }
                    });
                    // The editor opens only if the release is still inside rect, and only when the
                    // shrink animation ends.
                    if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                gotoEdit(mEdit);
                            }
                        });
                    }
                    animator.start();
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        //判断手指方式是否已经移出该按钮的矩形区域
                        if (omitMove) return true;


                        omitMove = true;
                        mEdit.animate().scaleX(1).scaleY(1).setDuration(duration).start();
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mEdit.animate().scaleX(1).scaleY(1).setDuration(duration).start();
                }


                // Returning true consumes every event so the view keeps receiving the rest of the
                // gesture.
                return true;
            }
        });


    }

    /**
     * Moves the four section layouts to translationX 0 and alpha 1 over 1500 ms with an overshoot
     * tension of 0.618, so each one runs slightly past its place and settles back.
     */
    public void startspAnimate() {
        float tension = (float) 0.618;
        int time = 1500;
        mDraftLayout.animate().translationX(0).alpha(1).setDuration(time).setInterpolator(new OvershootInterpolator(tension)).start();
        mSendLayout.animate().translationX(0).alpha(1).setDuration(time).setInterpolator(new OvershootInterpolator(tension)).start();
        mMouldLayout.animate().translationX(0).alpha(1).setDuration(time).setInterpolator(new OvershootInterpolator(tension)).start();
        mWastebasketLayout.animate().translationX(0).alpha(1).setDuration(time).setInterpolator(new OvershootInterpolator(tension)).start();
    }

    @OnClick(R.id.setting)
    public void clickSetting() {
        startActivity(new Intent(me, SettingActivity.class));
    }


    /**
     * On an account change, the user and read count are reset from the store (0 when logged out).
     * The avatar, push and scan button are then refreshed for the new state.
     */
    public void onEventMainThread(Events.CurrentAccountEvent event) {
        Account account = AccountStore.getInstance().getCurAccount();

        if (account != null) {
            user = account.getUser();
            readNumber.setValue(account.getReadCount());
        } else {
            user = null;
            readNumber.setValue(0);
        }
        initReadCountForTimes();

        enableUmengPush();

        initQrCodeView();
    }

    public void onEventMainThread(Events.DeleteCurAccountEvent event) {
        if (!AccountStore.isUserLogined()) {
            toScan.setVisibility(View.INVISIBLE);
        }
    }

    public void onEventMainThread(Events.UpdateEvent event) {

        // The scan button is refreshed before the null check, so it updates even when the event
        // carries no update.
        initQrCodeView();

        final UpdateEntity updateEntity = event.updateEntity;
        if (updateEntity == null) return;
        if (Constant.PluginMode) {

            // The file name carries the plugin version, so version 1205 becomes
            // Download/VellefenArticle_1205.apk under the SD path. An existing file for that
            // version is reused instead of downloaded again.
            String dir = FileUtil.SD_PATH + "/Download/";
            FileUtil.checkFile(dir);
            // 带版本号的文件名
            String newApk = dir + "VellefenArticle_" + updateEntity.getPlugin_apk_version() + ".apk";


            // Plugin versions below 1203 are ignored.
            if (1203 <= updateEntity.getPlugin_apk_version()) {


                if (!FileUtil.exist(newApk)) {
                    // After the download starts, last_check_update is reset to 0 so that the next
                    // recommendUpdateDialog passes the 24-hour limit.
                    DownloadManager.getInstance().startDownload(newApk, updateEntity.getUrl());
                    // 重置上次检查更新的时间
                    Setting.getInstance().saveLong("last_check_update", 0L);

                    // With install flag 1, the path and entity are kept. onResume then calls
                    // recommendUpdateDialog, which waits until the file exists.
                    if (1 == updateEntity.getPlugin_apk_install()) {
                        this.newApk = newApk;
                        this.updateEntity = updateEntity;
                    }
                } else {
                    // The file is already on disk, so the install dialog is offered straight away.
                    if (1 == updateEntity.getPlugin_apk_install()) {
                        this.newApk = newApk;
                        this.updateEntity = updateEntity;
                        recommendUpdateDialog();
                    }
                }

            }
        } else {
            // Outside plugin mode, only a newer version than the running one is offered, as a page
            // opened in WebviewActivity.
            if (updateEntity.getLatest_version() > WApplication.version) {


                long lastCheckUpdate = Setting.getInstance().loadLong("last_check_update");


                // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. A check made 3 hours
                // ago means no dialog, unless force is 1.
                if (System.currentTimeMillis() - lastCheckUpdate >= (24 * 60 * 60 * 1000)
                        || updateEntity.getForce() == 1) {


                    Setting.getInstance().saveLong("last_check_update", System.currentTimeMillis());
                    EasyDialog.Builder builder = ActivityHelper.getEDialogBuilder(me)
                            .title("更新")
                            .content(updateEntity.getFeatures())
                            .positiveText(R.string.dialog_ok)
                            .onPositive(new EasyDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull EasyDialog materialDialog, @NonNull EasyButton.EasyButtonType dialogAction) {
                                    Intent intent = new Intent(me, WebviewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", updateEntity.getUrl());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });

                    // force 0 adds a cancel button. force 1 leaves only OK and makes the dialog
                    // non-cancelable.
                    if (updateEntity.getForce() == 0) {
                        builder.negativeText(R.string.dialog_cancel);
                    } else {
                        builder.cancelable(false);
                    }
                    builder.show();
                }
            }
        }
    }

    /**
     * Shows the install prompt for a downloaded plugin update, using the same daily limit and
     * force rules as the page-based update dialog. It uses features as the message when present,
     * else a fixed question.
     */
    private void recommendUpdateDialog() {

        // The new version is offered only once its download is complete.
        if (updateEntity != null && !StringUtil.isEmpty(newApk) && FileUtil.exist(newApk)) {
            long lastCheckUpdate = Setting.getInstance().loadLong("last_check_update");

            // 24 hours at least, unless forced
            if (System.currentTimeMillis() - lastCheckUpdate >= (24 * 60 * 60 * 1000)
                    || updateEntity.getForce() == 1) {
                Setting.getInstance().saveLong("last_check_update", System.currentTimeMillis());
                String msg;
                if (StringUtil.isEmpty(updateEntity.getFeatures())) {
                    msg = "是否安装新版本?";
                } else {
                    msg = updateEntity.getFeatures();
                }

                EasyDialog.Builder builder = ActivityHelper.getEDialogBuilder(me)
                        .title("更新")
                        .content(msg)
                        .positiveText(R.string.dialog_ok)
                        .onPositive(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                                // ACTION_VIEW with the APK MIME type hands the file to the package
                                // installer, and this activity then finishes.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(newApk)), "application/vnd.android.package-archive");
                                startActivity(intent);
                                finish();
                            }
                        });

                if (updateEntity.getForce() == 0) {
                    builder.negativeText(R.string.dialog_cancel);
                } else {
                    builder.cancelable(false);
                }

                builder.show();
            }
        }
    }

    /**
     * Shares its first half with initUser. The name is shown in upper case, and the plugin-mode
     * variant of the read-count refresh is used in plugin mode.
     */
    private void initReadCountForTimes() {
        if (user != null) {

            MyImageLoader.getInstance().loadByGlide(me, user.getAvatar_large(), R.mipmap.home_avatar_default, mAvatar, true, false);

            name.setText(user.getScreen_name().toUpperCase());
        } else {
            mAvatar.setImageResource(R.mipmap.home_avatar_default);
            name.setText("未登录");
        }

        if (!Constant.PluginMode) {
            AccountAction.getInstance().updateReadCountFrequent();
        } else {
            AccountAction.getInstance().updateReadCountFrequent_plugin();
        }
    }

    private int parseInt(String sent_weibo) {
        if (!StringUtil.isEmpty(sent_weibo)) {
            return Integer.parseInt(sent_weibo);
        }
        return 0;
    }

    /**
     * The sent count adds the two platform counts, so 3 + 4 shows "7". When logged out, both
     * numbers show 0.
     */
    public void onEventMainThread(Events.ReadCountUpdateEvent event) {
        Account account = AccountStore.getInstance().getCurAccount();

        readNumber.setValue(account == null ? 0 : account.getReadCount());
        sendNumber.setText(account == null ? "0" : "" + (account.getWeiboCount() + account.getWeixinCount()));

        // The message badge is shown only while unreadCount is positive.
        msgTipsView.setVisibility(event.unreadCount > 0 ? View.VISIBLE : View.GONE);


        if (account != null) {


            // An empty tip text hides the view and returns early, leaving the colour and listener
            // from the previous event in place.
            if (!TextUtils.isEmpty(account.getTip_text())) {
                tips.setVisibility(View.VISIBLE);
            } else {
                tips.setVisibility(View.INVISIBLE);
                return;
            }
            tips.setText(account.getTip_text());


            // A tip with a URL gets the link colour and an arrow and opens the URL in
            // WebviewActivity. Without a URL it gets the plain colour, no drawable and no click
            // listener.
            if (!TextUtils.isEmpty(account.getTip_url())) {
                tips.setTextColor(getResources().getColor(R.color.main_xiangbin));
                tips.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.draft_tips_next), null);
                tips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(me, WebviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", account.getTip_url());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } else {
                tips.setTextColor(getResources().getColor(R.color.main_huaqing));
                tips.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tips.setOnClickListener(null);
            }
        }

    }

    /**
     * Fills the avatar and name once from the cached user, then starts loading the read count,
     * whose results arrive as ReadCountUpdateEvent.
     */
    private void initUser() {
        if (user != null) {
            MyImageLoader.getInstance().loadByGlide(me, user.getAvatar_large(), R.mipmap.home_avatar_default, mAvatar, true, false);
            name.setText(user.getScreen_name().toUpperCase());
        } else {
            mAvatar.setImageResource(R.mipmap.home_avatar_default);
            name.setText("未登录");
        }
        initReadCount();
    }

    public void onEventMainThread(Events.PluginLoginFailEvent event) {
        // TODO 插件化方式登录失败
        ToastUtil.showToastShort("TODO 插件化方式登录失败");
    }

    public void onEventMainThread(Events.SchemeLoginFailEvent event) {
        ToastUtil.showToastShort(event.errMsg);
    }

    // 回收站
    public void onEventMainThread(com.vellefen.weiconotepro.cache.Events.RecoverUpdateEvent event) {
        // Each store event re-reads the store's list size instead of using anything carried in the
        // event.
        wastebasketNumber.setText("" + RecoverStore.getInstance().getOrderedRecover().size());
    }

    public void onEventMainThread(com.vellefen.weiconotepro.cache.Events.RecoverDeleteEvent event) {
        wastebasketNumber.setText("" + RecoverStore.getInstance().getOrderedRecover().size());
    }

    // 草稿
    public void onEventMainThread(com.vellefen.weiconotepro.cache.Events.ArticleUpdateEvent event) {
        draftNumber.setText("" + ArticleStore.getInstance().getOrderedArticle().size());
    }

    public void onEventMainThread(com.vellefen.weiconotepro.cache.Events.ArticleDeleteEvent event) {
        draftNumber.setText("" + ArticleStore.getInstance().getOrderedArticle().size());
    }

    // 模板
    public void onEventMainThread(com.vellefen.weiconotepro.cache.Events.TemplateUpdateEvent event) {
        mouldNumber.setText("" + TemplateStore.getInstance().getOrderedTemplate().size());
    }

    // 退出App
    public void onEventMainThread(com.vellefen.weiconotepro.editor.Events.ExistEvent event) {
        // The exit event finishes this activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Registers the current account id as a push alias of type SINA_WEIBO on a background thread.
     */
    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
        String alias;
        String aliasType;

        public AddAliasTask(String aliasString, String aliasTypeString) {
            this.alias = aliasString;
            this.aliasType = aliasTypeString;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Any exception is printed and turned into false. onPostExecute ignores the result
                // either way.
                return mPushAgent.addAlias(alias, aliasType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean s) {
        }
    }
}
