/*
 * Shows a user's published notes in a list with two tabs, Weibo and WeChat Moments, backed by
 * lists held in VellefenNoteStore. VellefenNoteAction runs the loads asynchronously, and the
 * results come back to this screen as EventBus events handled on the main thread. The update event
 * re-points the adapter at the current tab's store list, and the fail event only hides the
 * spinner. currentModel and currentNote carry state between the handlers. currentModel picks the
 * tab, load and delete variant, while currentNote remembers which row a later delete event refers
 * to. Share and link events copy a created URL to the clipboard or open the system share chooser.
 */
package com.vellefen.weiconotepro.weiconotetimeline;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerViewFixed;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.sina.weibo.security.WeiboSecurityUtils;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.ParamsUtil;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.album.MyImageLoader;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;
import com.vellefen.weiconotepro.base.retrofit.VellefenApi;
import com.vellefen.weiconotepro.base.utils.DateUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.longagocardlist.OnRcvScrollListener;
import com.vellefen.weiconotepro.share.ShareForTimelineActivity;
import com.vellefen.weiconotepro.upload.UploadListener;
import com.vellefen.weiconotepro.webveiw.WebviewForShareActivity;

import de.greenrobot.event.EventBus;

import java.sql.Date;
import java.util.Map;

public class VellefenNoteTimeLineActivity extends BaseActivity {

    @OnClick(R.id.back)
    public void goBack(View view) {
        // The clicked view is ignored; the back button just closes the screen.
        finish();
    }

    @OnClick(R.id.sina_tab)
    public void goToSinaTab() {
        // Tab switches are ignored while a load is running, so the adapter is never re-pointed at
        // the other tab's list in the middle of a request.
        if (VellefenNoteAction.getInstance().isLoadingData())
            return;
        mSinaTab.setSelected(true);
        mWecharTab.setSelected(false);
        // currentModel decides which list the update handler shows, which delete request is sent,
        // which load-more runs, and the share_type passed to the next screens.
        currentModel = mWeibo;
        //如果没有数据,就开始提交刷新操作
        if (VellefenNoteStore.getInstance().getVellefenNoteList() != null
                && VellefenNoteStore.getInstance().getVellefenNoteList().size() == 0) {
            //此处要先清空
            if (mAdapter.getItems() != null) {
                // If the old tab's items stayed here, they would show under the new tab until the
                // load finished.
                mAdapter.setItems(null);
                mAdapter.notifyDataSetChanged();
            }
            mLoadingProcess.setVisibility(View.VISIBLE);
            // In plugin mode the plugin variant of the Weibo loader runs instead.
            if (!Constant.PluginMode) {
                VellefenNoteAction.getInstance().loadNewForWeibo();
            } else {
                VellefenNoteAction.getInstance().loadNewForWeibo_plugin();
            }
        }
        //如果已经有数据了,就直接更新adapter数据
        else {
            // This branch also runs when the store list is null, which leaves the adapter with
            // null items.
            mAdapter.setItems(VellefenNoteStore.getInstance().getVellefenNoteList());
            mAdapter.notifyDataSetChanged();
        }
        // The recycler is only made visible here. The update handler is the one that hides it when
        // a list is empty.
        if (mAdapter.getItems() != null && mAdapter.getItems().size() != 0) {
            recycler.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.wechar_tab)
    public void goToWeCharTab() {
        if (VellefenNoteAction.getInstance().isLoadingData())
            return;
        mSinaTab.setSelected(false);
        mWecharTab.setSelected(true);
        currentModel = mWeixin;
        //如果没有数据,就开始提交刷新操作
        if (VellefenNoteStore.getInstance().getVellefenNoteListForWeixin() != null
                && VellefenNoteStore.getInstance().getVellefenNoteListForWeixin().size() == 0) {
            //此处要先清空
            if (mAdapter.getItems() != null) {
                mAdapter.setItems(null);
                mAdapter.notifyDataSetChanged();
            }
            mLoadingProcess.setVisibility(View.VISIBLE);
            // The WeChat tab has a single loader and no plugin variant.
            VellefenNoteAction.getInstance().loadNewForWeixin();
        }
        //如果已经有数据了,就直接更新adapter数据
        else {
            mAdapter.setItems(VellefenNoteStore.getInstance().getVellefenNoteListForWeixin());
            mAdapter.notifyDataSetChanged();
        }
        if (mAdapter.getItems() != null && mAdapter.getItems().size() != 0) {
            recycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One adapter serves both tabs. Its items point straight at whichever store list the current
     * tab shows.
     */
    private MySimpleRecycleAdapter<VellefenNote> mAdapter;
    @InjectView(R.id.sina_tab)
    TextView mSinaTab;
    @InjectView(R.id.wechar_tab)
    TextView mWecharTab;
    @InjectView(R.id.weiconote_timeline_recycler)
    RecyclerViewFixed recycler;
    /**
     * Bound to the same id as mSinaTab, so the count text becomes the tab's label.
     */
    @InjectView(R.id.sina_tab)
    TextView mWeiboTabCountText;
    @InjectView(R.id.wechar_tab)
    TextView mWeixinTabCountText;
    @InjectView(R.id.act_timeline_tab)
    View mTimelineTab;

    /**
     * Values 0 and 1 also travel as the share_type extra to the share and web view screens.
     */
    private int mWeibo = 0;
    private int mWeixin = 1;
    private int currentModel = mWeibo;

    /**
     * Adapter index of the last tapped note, found with indexOf, and -1 until a row is tapped. The
     * delete handler reads it to know which note to remove.
     */
    private int currentNote = -1;
    @InjectView(R.id.load_process)
    ProgressBar mLoadingProcess;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weiconotetimeline);
        // Registration comes before the first load, so the update or fail event from that load
        // reaches this screen.
        EventBus.getDefault().register(this);
        initView();
        initListener();
        mLoadingProcess.setVisibility(View.VISIBLE);
        if (!Constant.PluginMode) {
            VellefenNoteAction.getInstance().loadNewForWeibo();
        } else {
            // Plugin mode hides the tab row, leaving only the Weibo list.
            mTimelineTab.setVisibility(View.GONE);
            VellefenNoteAction.getInstance().loadNewForWeibo_plugin();
        }

        AnalysisEvent.onEvent(me, "open_release_article");
    }


    @Override
    public void initView() {
        super.initView();
        mSinaTab.setSelected(true);
        mWecharTab.setSelected(false);

        // For example, a Weibo count of 5 gives the label "新浪微博 5". The WeChat label is built the
        // same way.
        mWeiboTabCountText.setText(String.format("新浪微博 %d",
                AccountStore.getInstance().getCurAccount().getWeiboCount()));
        mWeixinTabCountText.setText(String.format("微信朋友圈 %d",
                AccountStore.getInstance().getCurAccount().getWeixinCount()));

        mAdapter = new MySimpleRecycleAdapter<VellefenNote>(R.layout.item_weiconote_layout) {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                final VellefenNote item = getItem(position);
                holder.getTextView(R.id.item_title).setText(item.getTitle());
                // The summary is parsed as HTML, and an empty summary hides the view entirely.
                holder.getTextView(R.id.item_summary).setText(StringUtil.isEmpty(item.getSummary()) ? "" : Html.fromHtml(item.getSummary()));
                holder.getTextView(R.id.item_summary).setVisibility(StringUtil.isEmpty(item.getSummary()) ? View.GONE : View.VISIBLE);
                // The timeline is in seconds and Date needs milliseconds, so a value of 90 becomes
                // 90000.
                Date date = new Date(item.getTimeline() * 1000);
                holder.getTextView(R.id.item_time).setText("发布于 " + DateUtil.date2str(date, "yyyy.MM.dd"));
                holder.getTextView(R.id.item_read_count).setText("阅读量 " + item.getViews());

                if (TextUtils.isEmpty(item.getCover())) {
                    holder.getImageView(R.id.item_cover).setVisibility(View.GONE);
                } else {
                    holder.getImageView(R.id.item_cover).setVisibility(View.VISIBLE);
                    ImageView imageView = holder.getImageView(R.id.item_cover);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // The cover spans the screen width minus 30dp, with a 16:9 height. If the
                    // screen is 1080px and dip2px(30) gives 90, the width is 990 and the height is
                    // 990*9/16 = 556 after integer division.
                    params.width = WApplication.getScreenWidth() - Utils.dip2px(30);
                    //宽高比 16:9
                    params.height = (WApplication.getScreenWidth() - Utils.dip2px(30)) * 9 / 16;
                    imageView.setLayoutParams(params);
                    MyImageLoader.getInstance().loadByGlide(me, item.getCover(), R.drawable.image_placeholder, imageView);
                }
                // In plugin mode the more button is hidden, though its click listener below is
                // still attached.
                if (Constant.PluginMode) {
                    holder.getImageView(R.id.more_action).setVisibility(View.GONE);
                }
                holder.getImageView(R.id.more_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexOf matches by equals and returns the first match, so currentNote is
                        // the position of that note in the current list.
                        currentNote = getItems().indexOf(item);
                        Intent intent = new Intent(me, ShareForTimelineActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("weiconote", item);
                        bundle.putInt("share_type", currentModel);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Passing 0 and 0 turns off the enter and exit animations for the share
                        // screen.
                        overridePendingTransition(0, 0);
                    }
                });
                // Tapping a row opens the note's web_url in a web view, together with the note and
                // the current tab.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentNote = getItems().indexOf(item);
                        Intent intent = new Intent(VellefenNoteTimeLineActivity.this, WebviewForShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("weiconote", item);
                        bundle.putInt("share_type", currentModel);
                        bundle.putString("url", item.getWeb_url());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        };
        // Vertical list, not reversed.
        recycler.setLayoutManager(new LinearLayoutManager(me, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(mAdapter);
    }

    public void onEventMainThread(Events.VellefenNoteTimelineDeleteEvent event) {
        // The note is looked up at currentNote, which was set by the more button or the row tap
        // before the share screen sent this event.
        VellefenNote vellefenNote = mAdapter.getItem(currentNote);
        if (currentModel == mWeibo) {
            Map<String, Object> params = ParamsUtil.getParams("delete_article");
            params.put("user_id", AccountStore.getCurAccountId());
            // Only the Weibo request sends weibo_id. Apart from that, both branches build the same
            // parameters.
            params.put("weibo_id", vellefenNote.getWeibo_id());
            params.put("article_id", vellefenNote.getArticle_id());
            params.put("platform", vellefenNote.getPlatform());
            params.put("weibo_gsid", AccountStore.getInstance().getCurAccount().getGsid());
            // The weibo_i and weibo_s signing values come from WeiboSecurityUtils, using the app
            // context and the current account's user id.
            params.put("weibo_i", WeiboSecurityUtils.getIValue(WApplication.getContext()));
            params.put("weibo_c", "weiconotepro");
            params.put("weibo_s", WeiboSecurityUtils.calculateSInJava(WApplication.getContext(),
                    AccountStore.getInstance().getCurAccount().getUserId(), "YOUR_WEIBO_S_KEY"));

            VellefenApi.getVellefenNoteService().deleteArticle(params, new UploadListener() {
                @Override
                public void uploadSuccess(String message, Object data) {
                    ToastUtil.showToastShort("删除成功");
                    // currentNote is read when the reply arrives, so the store removes whatever
                    // index the field holds at that moment. The account count is then lowered by
                    // one and the tab label rebuilt from it.
                    VellefenNoteStore.getInstance().removeForWeibo(currentNote);
                    AccountStore.getInstance().getCurAccount().setWeiboCount(AccountStore.getInstance().getCurAccount().getWeiboCount() - 1);
                    mWeiboTabCountText.setText(String.format("新浪微博 %d",
                            AccountStore.getInstance().getCurAccount().getWeiboCount()));
                    AnalysisEvent.onEvent(me, "btn_sended", "微博删除");
                }

                @Override
                public void uploadFail(Exception e, Object data) {
                    ToastUtil.showToastShort("删除失败");
                }
            });

        } else {
            //微信
            Map<String, Object> params = ParamsUtil.getParams("delete_article");
            // The WeChat request sends the same fields as the Weibo one, except weibo_id.
            params.put("user_id", AccountStore.getCurAccountId());
            params.put("article_id", vellefenNote.getArticle_id());
            params.put("platform", vellefenNote.getPlatform());
            params.put("weibo_gsid", AccountStore.getInstance().getCurAccount().getGsid());
            params.put("weibo_i", WeiboSecurityUtils.getIValue(WApplication.getContext()));
            params.put("weibo_c", "weiconotepro");
            params.put("weibo_s", WeiboSecurityUtils.calculateSInJava(WApplication.getContext(),
                    AccountStore.getInstance().getCurAccount().getUserId(), "YOUR_WEIBO_S_KEY"));

            VellefenApi.getVellefenNoteService().deleteArticle(params, new UploadListener() {
                @Override
                public void uploadSuccess(String message, Object data) {
                    ToastUtil.showToastShort("删除成功");
                    // On success the note is removed from the WeChat list, and the WeChat count
                    // and label are lowered the same way.
                    VellefenNoteStore.getInstance().removeForWeixin(currentNote);
                    AccountStore.getInstance().getCurAccount().setWeixinCount(AccountStore.getInstance().getCurAccount().getWeixinCount() - 1);
                    mWeixinTabCountText.setText(String.format("微信朋友圈 %d",
                            AccountStore.getInstance().getCurAccount().getWeixinCount()));

                    AnalysisEvent.onEvent(me, "btn_sended", "朋友圈删除");
                }

                @Override
                public void uploadFail(Exception e, Object data) {
                    ToastUtil.showToastShort("删除失败");
                }
            });
        }
    }

    /**
     * The adapter is re-pointed at the current tab's store list, so it always reflects what the
     * store now holds.
     */
    public void onEventMainThread(Events.VellefenNoteTimelineUpdateEvent event) {
        mLoadingProcess.setVisibility(View.GONE);
        if (currentModel == mWeibo)
            mAdapter.setItems(VellefenNoteStore.getInstance().getVellefenNoteList());
        else
            mAdapter.setItems(VellefenNoteStore.getInstance().getVellefenNoteListForWeixin());
        // A non-negative position means one row was removed, which is animated alone. Any other
        // value redraws the whole list.
        if (event.position >= 0)
            mAdapter.notifyItemRemoved(event.position);
        else
            mAdapter.notifyDataSetChanged();

        // The list is hidden when it has no items, so an empty tab shows nothing instead of a
        // blank list.
        if (mAdapter.getItems() != null && mAdapter.getItems().size() != 0) {
            recycler.setVisibility(View.VISIBLE);
        } else {
            recycler.setVisibility(View.GONE);
        }
    }

    /**
     * On failure only the spinner is hidden. The adapter keeps whatever items it already had.
     */
    public void onEventMainThread(Events.VellefenNoteTimelineFailEvent event) {
        mLoadingProcess.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this screen after it is gone.
        EventBus.getDefault().unregister(this);
        //退出时清空WeicoNote列表
        VellefenNoteStore.getInstance().getVellefenNoteList().clear();
        // Both lists are emptied because the tab switches treat an empty list as needing a load,
        // so the next visit to this screen fetches fresh data.
        VellefenNoteStore.getInstance().getVellefenNoteListForWeixin().clear();
        mAdapter.setItems(null);
    }


    @Override
    public void initListener() {
        super.initListener();
        // When the list is scrolled to the bottom, the next page of the current tab is loaded
        // unless a load is already running. The Weibo tab uses the plugin variant in plugin mode.
        recycler.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                if (!VellefenNoteAction.getInstance().isLoadingData()) {
                    mLoadingProcess.setVisibility(View.VISIBLE);
                    if (currentModel == mWeibo) {
                        if (!Constant.PluginMode)
                            VellefenNoteAction.getInstance().loadMoreForWeibo();
                        else
                            VellefenNoteAction.getInstance().loadMoreForWeibo_plugin();
                    } else {
                        VellefenNoteAction.getInstance().loadMoreForWeixin();
                    }
                }
            }
        });
    }

    public void onEventMainThread(com.vellefen.weiconotepro.editor.Events.ShareCreateUrlSuccessEvent event) {
        // An empty URL is ignored. Otherwise the URL is placed on the clipboard as plain text and
        // a long toast confirms it.
        if (!StringUtil.isEmpty(event.webUrl)) {
            ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("text", event.webUrl);
            myClipboard.setPrimaryClip(myClip);
            ToastUtil.showToastLong("已将生成链接复制到剪贴板 ^_^ ");
        }
    }

    public void onEventMainThread(com.vellefen.weiconotepro.editor.Events.MoreCreateUrlSuccessEvent event) {
        if (!StringUtil.isEmpty(event.webUrl)) {
            // A plain-text ACTION_SEND intent goes through the system chooser, so the user picks
            // which app receives the link.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, event.webUrl);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "分享到"));
        }
    }

}
