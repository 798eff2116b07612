/*
 * Screen that lists the user's messages. onCreate registers with EventBus, binds the views, builds
 * the adapter, starts the feedback button's slide-in and calls MsgAction.loadMsg. The result comes
 * back as an update event, which copies MsgStore's sorted list into the adapter, or as a fail
 * event, which shows a toast. Either event hides the progress bar. Registration comes before
 * loadMsg, so the activity is already subscribed when a reply is posted.
 */
package com.vellefen.weiconotepro.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.base.utils.Utils;
import com.vellefen.weiconotepro.setting.FeedBackActivity;
import com.vellefen.weiconotepro.webveiw.WebviewActivity;

import de.greenrobot.event.EventBus;

import java.sql.Date;

public class MsgListActivity extends BaseActivity {

    @InjectView(R.id.act_msglist_recycle)
    RecyclerViewFixed recyclerView;
    @InjectView(R.id.load_process)
    ProgressBar mProgressBar;
    private MySimpleRecycleAdapter<MsgEntity> mAdapter;
    @InjectView(R.id.act_msglist_feedback)
    View feedbackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msglist);
        EventBus.getDefault().register(this);
        // Injection must run before initView and initAnimation, which use recyclerView and
        // feedbackView.
        ButterKnife.inject(this);
        initView();
        initAnimation();

        MsgAction.getInstance().loadMsg();
        AnalysisEvent.onEvent(me,"open_tips");
    }

    /**
     * Starts the feedback view 50 dp lower and half transparent, then after 111 ms animates it
     * back into place at full opacity over 666 ms.
     */
    private void initAnimation() {
        feedbackView.setTranslationY(Utils.dpToPx(50));
        feedbackView.setAlpha(0.5f);
        feedbackView.postDelayed(new Runnable() {
            @Override
            public void run() {
                feedbackView.animate()
                        .translationY(0)
                        .alpha(1)
                        .setDuration(666)
                        .start();

            }
        },111);
    }

    @Override
    public void initView() {
        super.initView();

        // Each row shows the sender as its title and the message content, plus an unread marker
        // when is_read is 0 and a detail indicator only for type "url".
        mAdapter = new MySimpleRecycleAdapter<MsgEntity>(R.layout.item_act_msg) {

            @Override
            public void onBindViewHolder(final RecyclerViewHolder viewHolder, int position) {
                final MsgEntity item = getItem(position);

                // Both branches set visibility because a recycled holder can still carry the state
                // of its previous item.
                if (item.getIs_read() == 0) {
                    viewHolder.getTextView(R.id.msg_new_tips).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getTextView(R.id.msg_new_tips).setVisibility(View.GONE);
                }

                if ("url".equals(item.getType())) {
                    viewHolder.getView(R.id.msg_to_detail).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.msg_to_detail).setVisibility(View.GONE);
                }
                viewHolder.getTextView(R.id.msg_title).setText(item.getSender_screenname());
                viewHolder.getTextView(R.id.msg_content).setText(item.getContent());

                // dateline is in seconds; the long literal keeps the multiplication in long
                // arithmetic, so a value near 1.5 billion seconds becomes 1.5 trillion
                // milliseconds instead of overflowing int.
                Date date = new Date(item.getDateline() * 1000L);
                StringBuffer time = new StringBuffer(String.format("%tY年%<tm月%<td日", date));
                // The year-month-day text is cut just after the year character, so only the
                // two-digit month and day parts are shown.
                viewHolder.getTextView(R.id.msg_time).setText(time.substring(time.indexOf("年") + 1));
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the marker on this view only; the item itself is not changed here.
                        viewHolder.get(R.id.msg_new_tips).setVisibility(View.INVISIBLE);
                        if ("url".equals(item.getType())) {
                            Intent in = new Intent(me, WebviewActivity.class);
                            in.putExtra("url",item.getUrl());
                            startActivity(in);
                            AnalysisEvent.onEvent(me,"open_tip_link");
                        }
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(me));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * The update handler runs on the main thread because it touches the adapter, and it replaces
     * the adapter's items with the store's list rather than appending.
     */
    public void onEventMainThread(Events.VellefenNoteMsgUpdataEvent event) {
        mAdapter.setItems(MsgStore.getInstance().getMsglist());
        mAdapter.notifyDataSetChanged();
        setmProgressBar(false);
    }

    /**
     * Also delivered on the main thread; it hides the progress bar and shows a short load-failed
     * toast.
     */
    public void onEventMainThread(Events.VellefenNoteMsgLoadFailEvent event) {
        setmProgressBar(false);
        ToastUtil.showToastShort("加载失败");
    }

    @OnClick(R.id.act_msglist_feedback)
    public void clickToFeedback() {
        Intent feedbackpage = new Intent(me, FeedBackActivity.class);
        startActivity(feedbackpage);
        AnalysisEvent.onEvent(me,"open_tip_feedback");
    }

    /**
     * INVISIBLE rather than GONE, so the bar still takes up its space in the layout.
     */
    private void setmProgressBar(boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
