/*
 * Shows the recycle bin as a list of DraftCache drafts taken from RecoverStore. Each row shows the
 * title, preview, creation date, word count, an optional image and a countdown of days left, with
 * delete and restore buttons. Those buttons and the clear-all button first ask for confirmation
 * and then hand the work to RecoverAction, without touching the adapter themselves. The activity
 * registers on the EventBus in onCreate and unregisters in onDestroy. The list on screen changes
 * only when RecoverUpdateEvent or RecoverDeleteEvent arrives.
 */
package com.vellefen.weiconotepro.recycle;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerViewFixed;
import android.text.TextUtils;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.Events;
import com.vellefen.weiconotepro.album.MyImageLoader;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;
import com.vellefen.weiconotepro.base.utils.DateUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.cache.RecoverAction;
import com.vellefen.weiconotepro.cache.RecoverStore;

import de.greenrobot.event.EventBus;

import java.sql.Date;

public class RecoverActivity extends BaseActivity {
    /**
     * Built in initView. The event handlers below only notify it of changes and never edit its
     * items.
     */
    private MySimpleRecycleAdapter<DraftCache> mAdapter;
    @InjectView(R.id.act_main_recycler)
    RecyclerViewFixed recycler;

    @OnClick(R.id.clean)
    public void goClean() {
        // Only the positive button clears the bin. The list redraws later through the event
        // handlers, not here.
        ActivityHelper.getEDialogBuilder(me).title("提示")
                .content("确认清空回收站？")
                .negativeText(R.string.dialog_cancel).positiveText(R.string.dialog_ok)
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                        RecoverAction.getInstance().clearAllRecover();
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover);
        // initView runs before register, so mAdapter exists before any recover event can reach the
        // handlers that use it.
        initView();
        EventBus.getDefault().register(this);
        AnalysisEvent.onEvent(me, "open_recycle");
    }

    @OnClick(R.id.back)
    public void goBack(View view) {
        finish();
    }

    @Override
    public void initView() {
        super.initView();
        mAdapter = new MySimpleRecycleAdapter<DraftCache>(R.layout.item_note_summary) {

            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                final DraftCache item = getItem(position);
                holder.getView(R.id.recycler_bottom_layout).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_ns_title)
                        .setText(!"".equals(item.getTitle()) ? item.getTitle() : "无标题文稿");
                holder.getTextView(R.id.item_ns_summary)
                        .setText(!"".equals(item.getPreview_text()) ? item.getPreview_text() : "无内容文稿");
                // create_time is in seconds and is scaled to milliseconds. The 1000L makes the
                // product long, which avoids int overflow if the getter returns int.
                Date date = new Date(item.getCreate_time() * 1000L);
                holder.getTextView(R.id.item_ns_date).setText(DateUtil.date2str(date, "yyyy.MM.dd"));
                holder.getTextView(R.id.item_ns_count).setText("字数 " + item.getTotal_count());
                //这是在算时间
                int daysInBin = (int) ((System.currentTimeMillis() - item.getModified_time() * 1000L) / (1000 * 60 * 60 * 24)) + 1;
                //文字颜色
                if (daysInBin >= 28 && daysInBin <= 30) {
                    // Red marks the last days in the bin, daysInBin from 28 through 30. Any value
                    // outside that range, including past 30, gets the dark color.
                    holder.getTextView(R.id.data_tips).setTextColor(Color.parseColor("#dd3b44"));
                } else {
                    holder.getTextView(R.id.data_tips).setTextColor(Color.parseColor("#333333"));
                }
                // daysInBin is the whole days since modified_time, rounded down, plus one. For
                // example, an item modified 0.5 days ago gives 1 and shows "29 天", and one
                // modified 27.2 days ago gives 28 and shows "2 天" in red. Past 30 days the number
                // goes negative.
                holder.getTextView(R.id.data_tips).setText(String.format("%d 天", 30 - daysInBin));
                // The else branch sets VISIBLE explicitly because a recycled holder may still be
                // GONE from an item bound earlier.
                if (TextUtils.isEmpty(item.getPreview_image_path()))
                    holder.getImageView(R.id.item_pic).setVisibility(View.GONE);
                else {
                    holder.getImageView(R.id.item_pic).setVisibility(View.VISIBLE);
                    MyImageLoader.getInstance().loadByGlide(me, item.getPreview_image_path(), R.drawable.image_placeholder, holder.getImageView(R.id.item_pic));
                }
                holder.getTextView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityHelper.getEDialogBuilder(me).title("提示")
                                .content("确定要删除该草稿吗？")
                                .negativeText(R.string.dialog_cancel).positiveText(R.string.dialog_ok)
                                .onPositive(new EasyDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                                        // The index is looked up when the user confirms, not taken
                                        // from the bound position, because rows may have shifted
                                        // since this one was bound. indexOf gives -1 if the item
                                        // is no longer in the list.
                                        RecoverAction.getInstance().deleteRecover(item, getItems().indexOf(item));
                                        AnalysisEvent.onEvent(me, "btn_recycler_delete");
                                    }
                                }).show();
                    }
                });
                holder.getTextView(R.id.reback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityHelper.getEDialogBuilder(me).title("提示")
                                .content("恢复到我的文稿？")
                                .negativeText(R.string.dialog_cancel).positiveText(R.string.dialog_ok)
                                .onPositive(new EasyDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                                        RecoverAction.getInstance().recoverArticle(item, getItems().indexOf(item));
                                        AnalysisEvent.onEvent(me, "btn_recycler_recover");
                                    }
                                }).show();
                    }
                });
                holder.itemView.setClickable(true);
            }
        };
        RecoverStore.getInstance().checkRecover();
        recycler.setLayoutManager(new LinearLayoutManager(me, OrientationHelper.VERTICAL, false));
        mAdapter.setItems(RecoverStore.getInstance().getOrderedRecover());
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(mAdapter);
    }

    public void onEventMainThread(Events.CurrentAccountEvent event) {
        String str = "当前用户为 " + AccountStore.getInstance().getCurAccount().getUserScreenName();
        LogUtil.d(str);
        ToastUtil.showToastLong(str);
    }

    public void onEventMainThread(com.vellefen.weiconotepro.cache.Events.RecoverUpdateEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(com.vellefen.weiconotepro.cache.Events.RecoverDeleteEvent event) {
        // A non-negative position animates the removal of that one row. A negative position falls
        // back to redrawing the whole list.
        if (event.position >= 0) {
            mAdapter.notifyItemRemoved(event.position);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate. Without it the bus keeps a reference to the
        // destroyed activity and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
