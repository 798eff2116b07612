/*
 * Receives callbacks from the WeChat SDK and turns them into toasts, events or an immediate
 * result. onCreate either just registers the app (when started with the REGISTER extra) or passes
 * the launching intent to the API, which calls back onReq or onResp; onNewIntent does the same
 * when the activity is reused. onResp uses the auth state in the response to tell the two kinds of
 * response apart. Share responses have no state: they show a toast and, on success, subscribe the
 * pending server notification stored on WApplication. Login responses have a state starting with
 * WECHAT_AUTH: on success they post the token on EventBus.
 */
package com.vellefen.weiconotepro.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.Events;
import com.vellefen.weiconotepro.base.ActionAdapter;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.utils.LogUtil;

import de.greenrobot.event.EventBus;

import retrofit.client.Response;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Boolean intent extra; when true, onCreate only registers the app and finishes with
     * RESULT_OK, without handling any SDK intent.
     */
    public static final String REGISTER = "REGISTER";
    /**
     * Prefix a login request's state must carry for onResp to treat the response as an
     * authorization.
     */
    public static final String WECHAT_AUTH = "wechat_auth_";

    private static final String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Set in onCreate, which therefore must run before onNewIntent uses it.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        if (getIntent().getBooleanExtra(REGISTER, false)) {
            api.registerApp("YOUR_WEIXIN_APP_ID");
            setResult(RESULT_OK);
            finish();
        } else {
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the one the
        // activity was first started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Both values come from the bundle form of the response; share responses do not fill these
        // auth keys, so state is null or empty for them.
        String state = bundle.getString("_wxapi_sendauth_resp_state");
        String token = bundle.getString("_wxapi_sendauth_resp_token");
        LogUtil.d(state + " " + token);
        // TextUtils.isEmpty is true for both null and "", so any response without a state takes
        // the share branch.
        if (TextUtils.isEmpty(state)) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = WApplication.getContext().getString(R.string.share_fail);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    result = WApplication.getContext().getString(R.string.share_success);
                    // Subscribing starts the deferred server notification; the Response it
                    // delivers is ignored.
                    if (WApplication.mServerNotifyObservable != null) {
                        LogUtil.d("分享成功，通知服务器");
                        WApplication.mServerNotifyObservable.subscribe(new ActionAdapter<Response>() {
                            @Override
                            public void call(Response s) {
                            }
                        });
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = WApplication.getContext().getString(R.string.share_cancel);
                    break;
                default:
                    result = WApplication.getContext().getString(R.string.share_fail);
                    break;
            }
            // Cleared after every share outcome, so a later ERR_OK share cannot fire this
            // notification again.
            WApplication.mServerNotifyObservable = null;
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
        } else if (state.startsWith(WECHAT_AUTH)) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = WApplication.getContext().getString(R.string.auth_fail);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = WApplication.getContext().getString(R.string.auth_cancel);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Only ERR_OK leaves result empty, so the check below shows no toast for a
                    // successful login.
                    EventBus.getDefault().post(new Events.WeixinAuthEvent(token));
                    finish();
                    break;
                default:
                    result = WApplication.getContext().getString(R.string.auth_fail);
                    break;
            }
            if (!TextUtils.isEmpty(result)) {
                Toast.makeText(WApplication.getContext(), result, Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

}
