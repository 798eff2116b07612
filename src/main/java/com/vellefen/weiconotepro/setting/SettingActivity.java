/*
 * Settings screen that opens account management and feedback, binds or unbinds WeChat, and signs
 * the current account out after a confirmation dialog. It listens on the default EventBus from
 * onCreate until onDestroy, and it refreshes the WeChat label when WeixinSettingAction posts a
 * login or logout event. The label is always read from WeixinSettingStore, so it shows whatever
 * that store holds when an event arrives.
 */
package com.vellefen.weiconotepro.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.Events;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.wxapi.WxUserInfo;

import de.greenrobot.event.EventBus;

/**
 * Settings: account switching, feedback, the bound WeChat account and sign-out of the current
 * account.
 */
public class SettingActivity extends BaseActivity {

    private TextView mWeixinName;
    private View mLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The registration lasts until the unregister in onDestroy; without that call the bus
        // would keep delivering events to a finished activity.
        EventBus.getDefault().register(this);
        setUp();
    }

    @Override
    public void initView() {
        super.initView();
        mWeixinName = (TextView) findViewById(R.id.setting_weixin_name);
        mLogout = findViewById(R.id.setting_logout);
        // Fills the label from the store's current state; the two event handlers below redo this
        // whenever the binding changes.
        showWeixin();
        // With no logged-in user the sign-out row is gone, so its click listener only ever runs
        // for a logged-in account.
        mLogout.setVisibility(AccountStore.isUserLogined() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setting_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(me, AccountManageActivity.class));
            }
        });
        findViewById(R.id.setting_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(me, FeedBackActivity.class));
            }
        });
        findViewById(R.id.setting_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bound: the tap unbinds. Not bound: WeChat is asked to authorize.
                if (WeixinSettingStore.getInstance().getWxUserInfo() != null) {
                    // Unbinding is synchronous: it clears the store and the saved JSON, then posts
                    // WeixinLoginOutEvent, which lands in onEventMainThread and resets the label.
                    WeixinSettingAction.getInstance().unbindWeixin();
                } else {
                    // Binding finishes later. If WeChat is missing, only a toast appears.
                    // Otherwise the label changes only after onEvent in WeixinSettingAction turns
                    // the auth answer into user info.
                    WeixinSettingAction.getInstance().bindWeixin();
                }
            }
        });
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.getEDialogBuilder(me)
                        .title("提示")
                        .content("确定要退出当前账号吗？")
                        .negativeText(R.string.dialog_cancel)
                        .positiveText(R.string.dialog_ok)
                        .onPositive(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                                // Runs only from the positive button. Cancelling the dialog keeps
                                // the account, and after deleting it the screen closes.
                                AccountStore.getInstance().delAccount(AccountStore.getInstance().getCurAccount());
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    private void showWeixin() {
        WxUserInfo wxUserInfo = WeixinSettingStore.getInstance().getWxUserInfo();
        // With no bound user the label reads 未绑定; otherwise the nickname is shown as returned.
        mWeixinName.setText(wxUserInfo != null ? wxUserInfo.getNickname() : "未绑定");
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name; it follows a
     * successful bind that has already stored the new user.
     */
    public void onEventMainThread(Events.WeixinLoginedEvent event) {
        showWeixin();
    }

    /**
     * Follows unbindWeixin, which clears the store before posting, so showWeixin reads null here.
     */
    public void onEventMainThread(Events.WeixinLoginOutEvent event) {
        showWeixin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
