/*
 * Drives WeChat binding for the settings screen through a singleton that registers itself on the
 * default EventBus when it is constructed. bindWeixin sends a SendAuth request to the WeChat app.
 * The answer is handled by onEvent, which swaps the code for a token and the token for user info
 * off the main thread. The result goes to WeixinSettingStore and is saved as JSON in Setting, and
 * WeixinLoginedEvent or WeixinLoginOutEvent tells listeners such as SettingActivity.
 * loadWeixinAccount brings the saved user back into the store.
 */
package com.vellefen.weiconotepro.setting;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.Events;
import com.vellefen.weiconotepro.base.Setting;
import com.vellefen.weiconotepro.base.retrofit.WeChatApi;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.wxapi.WXEntryActivity;
import com.vellefen.weiconotepro.wxapi.WxAuthToken;
import com.vellefen.weiconotepro.wxapi.WxUserInfo;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Binds and unbinds the WeChat account of the settings screen. WeChat's auth answer comes back
 * through WXEntryActivity as a WeixinAuthEvent; the user info it leads to is kept in the
 * preferences and in WeixinSettingStore.
 */
public class WeixinSettingAction {

    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    private static final String KEY_WX_USER_INFO = "key_wx_user_info";

    /**
     * Created eagerly when the class loads, so the constructor's EventBus registration happens on
     * first use of the class. Only WeixinAuthEvents posted after that reach onEvent.
     */
    private static WeixinSettingAction instance = new WeixinSettingAction();

    private WeixinSettingAction() {
        EventBus.getDefault().register(this);
    }

    public static WeixinSettingAction getInstance() {
        return instance;
    }

    /**
     * Loads the kept WeChat user into the store.
     */
    public void loadWeixinAccount() {
        // The saved string is either the JSON written by onNext or the empty string written by
        // unbindWeixin. Whatever fromJsonSafe returns replaces the store's current user.
        WxUserInfo wxUserInfo = JsonUtil.getInstance().fromJsonSafe(
                Setting.getInstance().loadString(KEY_WX_USER_INFO), WxUserInfo.class);
        WeixinSettingStore.getInstance().setWxUserInfo(wxUserInfo);
    }

    /**
     * Asks WeChat to authorize the app; the state marks the answer as an auth answer.
     */
    public void bindWeixin() {
        IWXAPI api = WXAPIFactory.createWXAPI(WApplication.getContext(), WEIXIN_APP_ID, false);
        // Without the WeChat app nothing could answer, so only a toast is shown and the store is
        // left unchanged.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToastLong(R.string.not_install_weixin);
            return;
        }
        // The app id is registered with the SDK before sendReq sends the request.
        api.registerApp(WEIXIN_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Appending the current time in milliseconds gives each request a different state from the
        // previous one.
        req.state = WXEntryActivity.WECHAT_AUTH + System.currentTimeMillis();
        api.sendReq(req);
    }

    /**
     * Forgets the bound WeChat user.
     */
    public void unbindWeixin() {
        // Clearing the store before posting matters: the event's handler in SettingActivity reads
        // the store, and it must already find null there.
        WeixinSettingStore.getInstance().setWxUserInfo(null);
        Setting.getInstance().saveString(KEY_WX_USER_INFO, "");
        EventBus.getDefault().post(new Events.WeixinLoginOutEvent());
    }

    /**
     * Trades the auth code for a token, then the token for the user info, and keeps it.
     */
    public void onEvent(Events.WeixinAuthEvent event) {
        // Both requests run on the IO scheduler and the callbacks on the main thread. The code
        // comes only from the event, and the token is used just for the follow-up call and never
        // kept.
        WeChatApi.getWechatService()
                .doAuth(WEIXIN_APP_ID, WEIXIN_APP_SECRET, event.code, "authorization_code")
                .flatMap(new Func1<WxAuthToken, Observable<WxUserInfo>>() {
                    @Override
                    public Observable<WxUserInfo> call(WxAuthToken wxAuthToken) {
                        // getUserInfo needs both the access token and the openid from the first
                        // answer, so the calls are chained with flatMap and an error in either one
                        // reaches onError.
                        return WeChatApi.getWechatService()
                                .getUserInfo(wxAuthToken.getAccess_token(), wxAuthToken.getOpenid());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WxUserInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in either request ends here with nothing stored, so a user who
                        // was bound before stays bound.
                        LogUtil.e(e);
                        ToastUtil.showToastLong(R.string.auth_fail);
                    }

                    @Override
                    public void onNext(WxUserInfo wxUserInfo) {
                        // The order is store, then preferences, then the event. Listeners read the
                        // store when the event arrives, and the saved JSON lets loadWeixinAccount
                        // restore the user later.
                        WeixinSettingStore.getInstance().setWxUserInfo(wxUserInfo);
                        Setting.getInstance().saveString(KEY_WX_USER_INFO, JsonUtil.getInstance().toJson(wxUserInfo));
                        EventBus.getDefault().post(new Events.WeixinLoginedEvent());
                    }
                });
    }
}
