/*
 * Screen for picking earlier notes to insert into the editor. On create it registers with
 * EventBus, builds a list whose rows toggle selection, and asks CardlistAction for the first page.
 * Reaching the bottom loads more, unless a load is already running. Loaded data reaches the screen
 * through CardGroupStore's CardListUpdateEvent, which resets the adapter items. Tapping finish
 * posts the chosen notes as an InsertOldArticle event and closes the screen.
 */
package com.vellefen.weiconotepro.longagocardlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;
import com.vellefen.weiconotepro.weiconotetimeline.VellefenNote;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CardListActivity extends BaseActivity {
    @InjectView(R.id.cardlist_recycler)
    RecyclerViewFixed recycler;
    @InjectView(R.id.finish)
    TextView mFinish;
    private MySimpleRecycleAdapter<VellefenNote> mAdapter;
    /**
     * Notes picked so far, in tap order. It matches each item's selected flag and is the list sent
     * on finish.
     */
    private ArrayList<VellefenNote> chooselist = new ArrayList<>();

    @OnClick(R.id.back)
    public void goBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardlist);
        // Registered before loadNew starts, so update events from the load reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        initView();
        initListener();
        CardlistAction.getInstance().loadNew();
        AnalysisEvent.onEvent(me, "open_pre_article");
    }

    @Override
    public void initListener() {
        recycler.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                // While a load is running, repeated bottom callbacks do not start more page
                // fetches.
                if (!CardlistAction.getInstance().isLoadingData()) {
                    CardlistAction.getInstance().loadMore();
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // Finish starts disabled, since nothing is selected yet.
        initFinish(0);
        mAdapter = new MySimpleRecycleAdapter< VellefenNote >(R.layout.cardlist_item_layout) {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                // 通过position得到
                final VellefenNote item = getItem(position);
                // 设置选中状态
                holder.getView(R.id.root_layout).setSelected(item.isSelected());
                holder.getTextView(R.id.title).setText(item.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection lives both on the VellefenNote and in chooselist; they change
                        // together and the finish button shows the count.
                        if (item.isSelected()) {
                            chooselist.remove(item);
                            item.setSelected(false);
                            // Rebinding redraws each row's selected state from item.isSelected().
                            notifyDataSetChanged();
                            initFinish(chooselist.size());
                        } else {
                            chooselist.add(item);
                            item.setSelected(true);
                            notifyDataSetChanged();
                            initFinish(chooselist.size());
                        }
                    }
                });
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(me, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(mAdapter);
    }

    @OnClick(R.id.finish)
    public void goFinish(View v) {
        // The event carries chooselist itself. An empty pick cannot be sent, because finish is
        // disabled at zero.
        EventBus.getDefault().post(new com.vellefen.weiconotepro.editor.Events.InsertOldArticle(chooselist));
        finish();
    }

    /**
     * At 0 the button is disabled, half transparent and shows only the label. Otherwise it is
     * enabled and shows the count; for example, 3 picks give "完成(3)".
     */
    private void initFinish(int size) {
        if (size == 0) {
            mFinish.setEnabled(false);
            mFinish.setAlpha(0.5f);
            mFinish.setTextColor(getResources().getColor(R.color.main_huaqing));
            mFinish.setText("完成");
        } else {
            mFinish.setEnabled(true);
            mFinish.setAlpha(1f);
            mFinish.setTextColor(getResources().getColor(R.color.main_dianlan));
            mFinish.setText(String.format("完成(%d)", size));
        }
    }

    /**
     * Runs on the main thread for each store update and replaces the adapter items with the
     * store's current list, whether it came from update or addMore.
     */
    public void onEventMainThread(Events.CardListUpdateEvent e) {
        mAdapter.setItems(CardGroupStore.getInstance().getCardGroupList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further update events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
