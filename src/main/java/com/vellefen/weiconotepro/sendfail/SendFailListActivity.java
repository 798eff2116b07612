/*
 * Shows the notes whose upload failed and lets the user resend or cancel them one at a time or all
 * at once. The list is filled once from UploadFailStore's ordered drafts, and later changes reach
 * it only through EventBus handlers that refresh the adapter. Resending reads the item's draft,
 * calls deleteFail for it, then builds a Weibo or WeChat upload from the draft type and hands it
 * to RxUploadManager. Resend-all copies the list into resendQueue and starts one item, and each
 * final UploadItemFinishEvent starts the next.
 */
package com.vellefen.weiconotepro.sendfail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerViewFixed;
import android.text.TextUtils;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.Events;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;
import com.vellefen.weiconotepro.base.utils.DateUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.editor.EditorDraft;
import com.vellefen.weiconotepro.upload.DraftWeibo;
import com.vellefen.weiconotepro.upload.DraftWeichat;
import com.vellefen.weiconotepro.upload.RxUploadManager;
import com.vellefen.weiconotepro.upload.UploadFailAction;
import com.vellefen.weiconotepro.upload.UploadFailStore;

import de.greenrobot.event.EventBus;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class SendFailListActivity extends BaseActivity {

    @InjectView(R.id.act_main_recycler)
    RecyclerViewFixed recycler;
    private MySimpleRecycleAdapter<DraftCache> mAdapter;
    /**
     * Items waiting for resend-all, taken from the front one at a time by resendNext.
     */
    private List<DraftCache> resendQueue = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendfail);
        initView();
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.send)
    public void goSend() {
        ActivityHelper
                .getEDialogBuilder(me)
                .title("提示")
                .content("确认全部重发")
                .negativeText(R.string.dialog_cancel)
                .positiveText(R.string.dialog_ok)
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                        // addAll copies the item references first, so the queue does not change
                        // when deleteFail later alters the adapter's list.
                        resendQueue.addAll(mAdapter.getItems());
                        resendNext();
                    }
                })
                .show();

    }

    // One upload runs at a time, so the next failed send starts when the previous one has ended.
    private void resendNext() {
        // For example, three failed items put three entries in the queue. This sends the first,
        // each final finish event sends the next, and once the queue is empty nothing more
        // happens.
        if (!resendQueue.isEmpty()) {
            resend(resendQueue.remove(0));
        }
    }

    private void resend(DraftCache item) {
        // The draft is read with the current account id before deleteFail is called. The index is
        // looked up at that moment, so it reflects any earlier removals.
        EditorDraft draft = item.getUploadFailDraft(AccountStore.getCurAccountId());
        //重发逻辑
        UploadFailAction.getInstance().deleteFail(item, mAdapter.getItems().indexOf(item));
        reUploadItem(draft, item);
    }

    public void onEventMainThread(com.vellefen.weiconotepro.share.Events.UploadItemFinishEvent event) {
        // Only events with isFinal set advance the queue. A single resend from a row also ends in
        // such an event, and with an empty queue resendNext does nothing.
        if (event.isFinal) {
            resendNext();
        }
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
            public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
                final DraftCache item = getItem(position);
                holder.getView(R.id.recycler_bottom_layout).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_ns_summary).setText(item.getPreview_text());
                holder.getTextView(R.id.item_ns_title).setText(item.getTitle());
                // create_time is multiplied by 1000L in long arithmetic, which turns seconds into
                // the milliseconds Date expects. For example, 1500000000 becomes 1500000000000.
                java.sql.Date itemDate = new Date(item.getCreate_time() * 1000L);
                holder.getTextView(R.id.item_ns_date).setText(DateUtil.date2str(itemDate, "yyyy.MM.dd"));
                holder.getTextView(R.id.item_ns_count).setText("字数 " + item.getTotal_count());
                holder.getTextView(R.id.data_tips).setVisibility(View.GONE);
                // TextUtils.isEmpty treats null and "" alike, so the picture view is hidden
                // whenever there is no preview image path.
                if (TextUtils.isEmpty(item.getPreview_image_path())) {
                    holder.getImageView(R.id.item_pic).setVisibility(View.GONE);
                } else {
                    holder.getImageView(R.id.item_pic).setVisibility(View.VISIBLE);
                }
                // The delete and reback slots of the shared row layout are relabelled here as
                // resend and cancel send, each confirmed or acted on through its own listener.
                holder.getTextView(R.id.delete).setText("重发");
                holder.getTextView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper
                                .getEDialogBuilder(me)
                                .title("提示")
                                .content("是否重发？")
                                .negativeText(R.string.dialog_cancel)
                                .positiveText(R.string.dialog_ok)
                                .onPositive(new EasyDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                                        resend(item);
                                    }
                                })
                                .show();
                    }
                });
                holder.getTextView(R.id.reback).setText("取消发送");
                // Cancel only calls deleteFail with the item's current index. The list is not
                // touched here, and only the event handlers below refresh the adapter.
                holder.getTextView(R.id.reback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除逻辑
                        UploadFailAction.getInstance().deleteFail(item, getItems().indexOf(item));
                    }
                });
                holder.itemView.setClickable(true);
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(me, LinearLayoutManager.VERTICAL, false));
        // The store's ordered drafts are loaded only here, so the adapter starts with that
        // snapshot.
        mAdapter.setItems(UploadFailStore.getInstance().getOrderedDraft());
        recycler.setAdapter(mAdapter);
    }


    //重新发送逻辑
    private void reUploadItem(EditorDraft draft, DraftCache draftCache) {
        // Nothing is uploaded without a current account. Type 1 becomes a Weibo upload carrying
        // the account's token and numeric id. Types 2 and 3 become WeChat uploads built with 0 and
        // 1 and marked as coming from the failed list, and any other type is skipped.
        Account account = null;
        if (AccountStore.getInstance().getCurAccount() != null) {
            switch (draftCache.getDraftType()) {
                case 1:
                    DraftWeibo draftWeibo = new DraftWeibo();
                    draftWeibo.setEditorDraft(draft);
                    account = AccountStore.getInstance().getCurAccount();
                    draftWeibo.setAccessToken(account.getTokenStr());
                    // Long.parseLong throws NumberFormatException if the account's user id is not
                    // a decimal number.
                    draftWeibo.setAccountId(Long.parseLong(account.getUserId()));
                    RxUploadManager.getInstance().upload(draftWeibo);
                    break;

                case 2:
                    DraftWeichat draftWeichat = new DraftWeichat(0);
                    draftWeichat.setEditorDraft(draft);
                    draftWeichat.setFromSendFail(true);
                    RxUploadManager.getInstance().upload(draftWeichat);
                    break;
                case 3:
                    DraftWeichat draftWeichat2 = new DraftWeichat(1);
                    draftWeichat2.setEditorDraft(draft);
                    draftWeichat2.setFromSendFail(true);
                    RxUploadManager.getInstance().upload(draftWeichat2);
                    break;
                default:
                    break;
            }
        }
    }


    public void onEventMainThread(Events.CurrentAccountEvent event) {
        // Shows the current account's screen name in a long toast and writes it to the log each
        // time the event arrives.
        String tips = "当前用户为 " + AccountStore.getInstance().getCurAccount().getUserScreenName();
        LogUtil.d(tips);
        ToastUtil.showToastLong(tips);
    }

    public void onEventMainThread(com.vellefen.weiconotepro.share.Events.FailUpdateEvent event) {
        // Redraws every row, since this event carries no position.
        mAdapter.notifyDataSetChanged();

    }

    public void onEventMainThread(com.vellefen.weiconotepro.share.Events.FailDeleteEvent event) {
        // Removes the row at the event's position. RecyclerView expects the backing data to have
        // lost that item already.
        mAdapter.notifyItemRemoved(event.position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it, EventBus would keep a reference to
        // the destroyed screen and go on delivering events to it.
        EventBus.getDefault().unregister(this);
    }

}
