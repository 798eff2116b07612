/*
 * Lists saved templates and reacts to template events. onCreate sets the layout, fills a
 * HeaderAdapter from TemplateStore's ordered list, registers with EventBus and logs an analytics
 * event; onDestroy unregisters. Events remove rows, open MainActivity with a chosen preset
 * template class, close the screen, or open a tutorial page in WebviewActivity.
 */
package com.vellefen.weiconotepro.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.HeaderAdapter;
import com.vellefen.weiconotepro.base.utils.DeviceUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.cache.DraftCache;
import com.vellefen.weiconotepro.webveiw.WebviewActivity;

import de.greenrobot.event.EventBus;

public class TemplateActivity extends BaseActivity {

    @InjectView(R.id.template_recycler)
    RecyclerViewFixed recycler;

    private HeaderAdapter<DraftCache> mAdapter;


    @OnClick(R.id.back)
    public void goBack(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        initView();

        EventBus.getDefault().register(this);
        AnalysisEvent.onEvent(me, "open_template");

    }

    /**
     * Expects a current account to exist when this event arrives; the toast tells the user which
     * account is now active.
     */
    public void onEventMainThread(com.vellefen.weiconotepro.account.Events.CurrentAccountEvent event) {
        String msg = "当前用户为 " + AccountStore.getInstance().getCurAccount().getUserScreenName();
        LogUtil.d(msg);
        ToastUtil.showToastLong(msg);
    }


    @Override
    public void initView() {
        super.initView();
        recycler.setLayoutManager(new LinearLayoutManager(me, LinearLayoutManager.VERTICAL, false));
        mAdapter = new HeaderAdapter<>(R.layout.item_note_summary);
        mAdapter.setItems(TemplateStore.getInstance().getOrderedTemplate());
        recycler.setAdapter(mAdapter);

    }


    /**
     * Adapter rows sit 2 ahead of template list positions, so deleting position 0 removes adapter
     * row 2. A count of 2 after removal means no template row is left, so everything is redrawn. A
     * negative position also forces a full refresh.
     */
    public void onEventMainThread(Events.TemplateDeleteEvent event) {
        if (event.position >= 0) {
            mAdapter.notifyItemRemoved(event.position + 2);
            // 剩余条目为2时刷新全部
            if (mAdapter.getItemCount() == 2) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    public void onEventMainThread(Events.TemplatePresetUseEvent event) {
        if (event.templateInfo != null) {
            TemplateInfo templateInfo = event.templateInfo;
            // EditorTemplate is the default when the id matches neither preset; only the diary
            // (-10) and pics (-11) presets log an analytics event.
            Class templateClazz = EditorTemplate.class;
            if (templateInfo.getTemplate_id() == TemplateInfo.TemplateDiary) {
                templateClazz = EditorTemplateDiary.class;
                AnalysisEvent.onEvent(me, "btn_template_preset", "日记模板");
            } else if (templateInfo.getTemplate_id() == TemplateInfo.TemplatePics) {
                templateClazz = EditorTemplatePics.class;
                AnalysisEvent.onEvent(me, "btn_template_preset", "多图模板");
            }
            // 或者进入到自定义模板中
            Intent intent = new Intent(me, MainActivity.class);
            // The class travels as its name string under TemplateClazz, next to the fromTemplate
            // flag.
            intent.putExtra("fromTemplate", true);
            intent.putExtra("TemplateClazz", templateClazz.getName());
            startActivity(intent);
        }
    }

    public void onEventMainThread(Events.OrderTemplateFinishEvent event) {
        finish();
    }

    public void onEventMainThread(Events.TemplateToWebViewEvent event) {
        Intent intent = new Intent(me, WebviewActivity.class);
        //tutorial_moban
        String prefix = "http://articles.example/portal.php?c=ad&a=tutorial_moban&ua=";
        // The query string carries the user agent, app version, device id and current account id.
        String url = prefix + WApplication.getUa() + "&version=" + WApplication.version + "&uuid=" + DeviceUtil
          .deviceUniqueId()
          + "&user_id=" + AccountStore.getCurAccountId();
        intent.putExtra("url", url);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }



}
