/*
 * Runs Sina Weibo authorization as soon as it is created and reports the outcome to the starting
 * activity through setResult before finishing. sinaAuth chooses single sign-on through the
 * installed Weibo app when no account is current, and the web flow otherwise. Both flows share one
 * listener: a valid token returns RESULT_OK with the auth bundle as extras, an invalid token or
 * SDK error returns 1, and a cancel returns RESULT_CANCELED. onActivityResult hands results to the
 * SsoHandler so the single sign-on flow can complete.
 */
package com.vellefen.weiconotepro.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;

public class SinaAuthManagerActivity extends BaseActivity {


    /**
     * Set only by sinaAuthSso, so in the web flow it stays null and onActivityResult forwards
     * nothing.
     */
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before sinaAuth, which passes me to the share SDK.
        me = this;
        sinaAuth();
    }

    public void sinaAuth() {
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(me, "YOUR_SINA_APP_KEY");
        LogUtil.d("install " + mWeiboShareAPI.isWeiboAppInstalled());

        if (!ActivityHelper.hasNetwork()) {
            ToastUtil.showToastLong("请检查网络连接");
        } else {
            try {
                // With an account already current, the web flow is used even when the app is
                // installed.
                if (mWeiboShareAPI.isWeiboAppInstalled() && AccountStore.getInstance().getCurAccount() == null) {
                    sinaAuthSso();  //使用新浪SDK
                } else {
                    sinaAuthWeb(); //使用网页授权
                }
            } catch (Throwable e) {
                //强行Catch,认为没有安装新浪
                sinaAuthWeb();
            }
        }
    }

    public void sinaAuthWeb() {
        WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_SINA_APP_KEY", "http://oauth.example", "");
        mWeiboAuth.anthorize(listener);
    }

    public void sinaAuthSso() {
        WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_SINA_APP_KEY", "http://oauth.example", "");
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        mSsoHandler.authorize(listener);
    }


    final WeiboAuthListener listener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle bundle) {
            LogUtil.d("complete");
            final Oauth2AccessToken token;
            token = Oauth2AccessToken.parseAccessToken(bundle);

            if (token.isSessionValid()) {

                LogUtil.d("授权成功，根据授权信息进行登录");
                Intent intent = new Intent();
                // The caller rebuilds the token from these extras with parseAccessToken.
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();

            } else {
                // 1 is the failure code LoginActivity checks for.
                setResult(1);
                finish();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e(e);
            setResult(1);
            finish();
        }

        @Override
        public void onCancel() {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
