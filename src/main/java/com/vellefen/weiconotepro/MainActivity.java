/*
 * Shows the saved articles in a RecyclerView, with a banner for drafts that failed to upload, and
 * sends the user to the editor, the failed-send list or back. onCreate sets the layout, forwards
 * any launch extras straight on to the editor, builds the list from ArticleStore's ordered
 * articles, and registers with EventBus until onDestroy. Sort changes from the dialog and account,
 * update or delete events from EventBus rebind or refresh mAdapter and toggle the empty-list tips.
 * The shared sort type, 1 for creation time and -1 for modification time, sets both the list order
 * and the date each row shows.
 */
package com.vellefen.weiconotepro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerViewFixed;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.Events;
import com.vellefen.weiconotepro.album.MyImageLoader;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.MySimpleAdapter;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.ViewHolder;
import com.vellefen.weiconotepro.base.utils.DateUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.cache.ArticleAction;
import com.vellefen.weiconotepro.cache.ArticleStore;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.sendfail.SendFailListActivity;
import com.vellefen.weiconotepro.upload.UploadFailStore;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity {

    @InjectView(R.id.tips_layout)
    LinearLayout mTipsLayout;
    @InjectView(R.id.act_main_recycler)
    RecyclerViewFixed recycler;
    @InjectView(R.id.draft_inner_layout)
    RelativeLayout mDraftInnerLyaout;
    @InjectView(R.id.tips)
    TextView mTips;
    /**
     * Holds the article rows. It is created in initView and read by the sort dialog and every
     * event handler, so none of those may run before initView.
     */
    private MySimpleRecycleAdapter<DraftCache> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because initView uses the bound views recycler and mTipsLayout.
        setContentView(R.layout.activity_main);
        initIntent();
        initView();

        // This registration is matched by unregister in onDestroy; without it the
        // onEventMainThread handlers below are never called.
        EventBus.getDefault().register(this);

        AnalysisEvent.onEvent(me, "open_article");
    }


    private void initIntent() {
        /**
         * 是否是来自草稿箱 直接打开草稿
         */
        final boolean isFromEditDraft = getIntent().getBooleanExtra("fromEditDraft", false);
        // The three launch checks are independent, not exclusive, so an intent carrying more than
        // one of these extras starts the editor once per matching case.
        if (isFromEditDraft) {
            Intent intent = new Intent(me, EditorActivity.class);
            intent.putExtra("mode", getIntent().getStringExtra("mode"));
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        final String shareCode = getIntent().getStringExtra("shareCode");
        if (!StringUtil.isEmpty(shareCode)) {
            Intent intent = new Intent(me, EditorActivity.class);
            intent.putExtra("shareCode", shareCode);
            intent.putExtra("shareSource", getIntent().getStringExtra("shareSource"));
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        final boolean isFromTemplate = getIntent().getBooleanExtra("fromTemplate", false);
        if (isFromTemplate) {
            Intent intent = new Intent(me, EditorActivity.class);
            // A template class name takes priority; only when it is empty is the template's draft
            // id passed on instead.
            if (!StringUtil.isEmpty(getIntent().getStringExtra("TemplateClazz"))) {
                intent.putExtra("TemplateClazz", getIntent().getStringExtra("TemplateClazz"));
            } else {
                intent.putExtra("draftId", getIntent().getStringExtra("TemplateDraftId"));
            }
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }


    @OnClick(R.id.edit)
    public void addNew(View view) {
        AnalysisEvent.onEvent(me, "btn_article_new");
        AnalysisEvent.onEvent(me, "btn_article_create", "文稿列表页按钮");
        startActivity(new Intent(me, EditorActivity.class));
    }

    @OnClick(R.id.back)
    public void goBack(View view) {
        finish();
    }

    @OnClick(R.id.draft_inner_layout)
    public void goDraftFailListActivity() {
        final Intent intent = new Intent(me, SendFailListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.draft_sequence)
    public void clickToShowPop() {
        final MySimpleAdapter<Integer> adapter = new MySimpleAdapter<Integer>(R.layout.draft_sequence_pop) {

            @Override
            protected void bindView(View convertView, int position, ViewHolder viewHolder) {
                // Items 1 and -1 match the two sort_type values, and the row whose value equals
                // the saved sort_type shows the selected mark; for example, a saved -1 marks the
                // second row.
                final int item = getItem(position);
                viewHolder.getTextView(R.id.dialog_sort_name)
                        .setText(item == 1 ? "按创建时间排序" : "按修改时间排序");

                viewHolder.getImageView(R.id.dialog_sort_selected)
                        .setVisibility(item == Setting.getInstance().loadInt("sort_type") ? View.VISIBLE : View.GONE);
            }
        };
        adapter.setItems(Arrays.asList(1, -1));

        ActivityHelper.getEDialogBuilder(me)
                .title("智能排序")
                .adapter(adapter, new EasyDialog.ListCallback<Integer>() {
                    @Override
                    public void onItemClick(@NonNull EasyDialog dialog, @NonNull View itemView, @NonNull int position, @NonNull Integer item) {
                        // Position 0 holds item 1, so the position maps back to the sort value: 0
                        // gives 1 (creation time), 1 gives -1 (modification time). Both the
                        // setting and WApplication are updated before the reload, so the reload
                        // and the row dates use the new order.
                        Setting.getInstance().saveInt("sort_type", position == 0 ? 1 : -1);
                        WApplication.setSortType(position == 0 ? 1 : -1);
                        AnalysisEvent.onEvent(
                                me,
                                "btn_article_sort",
                                position == 0 ? "创建时间" : "修改时间");
                        // After the reload the adapter gets the newly ordered list and a full
                        // refresh, since any row may have moved.
                        ArticleAction.getInstance().loadArticle();
                        mAdapter.setItems(ArticleStore.getInstance().getOrderedArticle());
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so the banner count picks up uploads that failed or
        // were resent meanwhile; a null or empty list hides the banner.
        final List<DraftCache> failList = UploadFailStore.getInstance().getOrderedDraft();
        if (failList != null && failList.size() > 0) {
            mDraftInnerLyaout.setVisibility(View.VISIBLE);
            mTips.setText(String.format("%d 篇文章未发送成功", failList.size()));
        } else {
            mDraftInnerLyaout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        super.initView();
        mAdapter = new MySimpleRecycleAdapter<DraftCache>(R.layout.item_note_summary) {

            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                final DraftCache item = getItem(position);

                holder
                        .getTextView(R.id.item_ns_title)
                        .setText("".equals(item.getTitle()) ? "无标题文稿" : item.getTitle());

                holder
                        .getTextView(R.id.item_ns_summary)
                        .setText("".equals(item.getPreview_text()) ? "无内容文稿" : item.getPreview_text());

                // A zero modified time counts as never modified, so the creation time is written
                // into the item itself and used from then on.
                if (item.getModified_time() == 0) item.setModified_time(item.getCreate_time());
                String date;
                if (WApplication.getSortType() == 1) {
                    // Stored times are in seconds; the 1000L makes the product a long before it
                    // reaches Date, so 1500000000 becomes 1500000000000 ms without int overflow.
                    Date created = new Date(item.getCreate_time() * 1000L);
                    date = "创建于 ";
                    date += DateUtil.date2str(created, "yyyy.MM.dd");
                } else {
                    Date modified = new Date(item.getModified_time() * 1000L);
                    date = "修改于 ";
                    date += DateUtil.date2str(modified, "yyyy.MM.dd");
                }
                holder.getTextView(R.id.item_ns_date).setText(date);
                holder.getTextView(R.id.item_ns_count).setText("字数 " + item.getTotal_count());

                if (TextUtils.isEmpty(item.getPreview_image_path())) {
                    holder.getImageView(R.id.item_pic).setVisibility(View.GONE);
                } else {
                    holder.getImageView(R.id.item_pic).setVisibility(View.VISIBLE);
                    MyImageLoader.getInstance().loadByGlide(me, item.getPreview_image_path(), R.drawable.image_placeholder, holder.getImageView(R.id.item_pic));
                }

                // Each bind sets new listeners that capture this row's item, replacing the ones
                // left from the view's previous item when it is recycled.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(me, EditorActivity.class);
                        intent.putExtra("draftId", item.getId());
                        startActivity(intent);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ActivityHelper.getEDialogBuilder(me)
                                .title("提示")
                                .content("确定要移除到回收站吗？")
                                .negativeText(R.string.dialog_cancel)
                                .positiveText(R.string.dialog_ok)
                                .onPositive(new EasyDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                                        // The index is taken from the adapter's current items when
                                        // the user confirms, not from the bind position, which can
                                        // be stale after earlier removals. The delete event later
                                        // carries a position back to _notifyDataChange.
                                        ArticleAction.getInstance().deleteArticle(item, getItems().indexOf(item));
                                        // The recycle-bin toast shows only once; the saved flag
                                        // suppresses it afterwards.
                                        if (!Setting.getInstance().loadBoolean("draft_delete_tip")) {
                                            ToastUtil.showToastLong("文章进入回收站并于30天后删除");
                                            Setting.getInstance().saveBoolean("draft_delete_tip", true);
                                        }
                                        AnalysisEvent.onEvent(me, "btn_delete", "文章列表删除");
                                    }
                                })
                                .show();
                        // Returning true consumes the long press, so the normal click that opens
                        // the editor does not also fire.
                        return true;
                    }
                });
            }
        };
        mAdapter.setItems(ArticleStore.getInstance().getOrderedArticle());

        recycler.setLayoutManager(new LinearLayoutManager(me, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(mAdapter);

        // The tips show when the store returns null or no articles.
        if (mAdapter.getItems() == null || mAdapter.getItems().size() == 0) {
            mTipsLayout.setVisibility(View.VISIBLE);
        } else {
            mTipsLayout.setVisibility(View.GONE);
        }
    }


    /**
     * After an account switch the list is reloaded from ArticleStore and fully refreshed, then the
     * new user's screen name is logged and shown in a toast.
     */
    public void onEventMainThread(Events.CurrentAccountEvent event) {
        String tip = "当前用户为 " + AccountStore.getInstance().getCurAccount().getUserScreenName();
        mAdapter.setItems(ArticleStore.getInstance().getOrderedArticle());
        _notifyDataChange(-1);
        LogUtil.d(tip);
        ToastUtil.showToastLong(tip);
    }

    /**
     * Refreshes every row from the adapter's current items without fetching a new list from
     * ArticleStore.
     */
    public void onEventMainThread(com.vellefen.weiconotepro.cache.Events.ArticleUpdateEvent event) {
        _notifyDataChange(-1);
    }


    public void onEventMainThread(com.vellefen.weiconotepro.cache.Events.ArticleDeleteEvent event) {
        _notifyDataChange(event.position);
    }

    /**
     * A negative position means refresh everything; a non-negative one animates the removal of
     * just that row. In both cases the empty-list tips are checked again, so deleting the last
     * article makes them visible.
     */
    private void _notifyDataChange(int position) {
        if (position >= 0) {
            mAdapter.notifyItemRemoved(position);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        if (mAdapter.getItems() == null || mAdapter.getItems().size() == 0) {
            mTipsLayout.setVisibility(View.VISIBLE);
        } else {
            mTipsLayout.setVisibility(View.GONE);
        }
    }


    /**
     * An exit event from the editor closes this screen too.
     */
    public void onEventMainThread(com.vellefen.weiconotepro.editor.Events.ExistEvent event) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
