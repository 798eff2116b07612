/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: only the members the app calls. Single sign-on through the Weibo app; the Weibo app is
 * not installed here, so authorize falls back to the web sign-in of the given WeiboAuth.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private final WeiboAuth mWeiboAuth;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        mWeiboAuth = weiboAuth;
    }

    public void authorize(WeiboAuthListener listener) {
        mWeiboAuth.anthorize(listener);
    }

    /**
     * Hands on the result of the Weibo app's sign-in screen; that screen is never started here, so
     * there is nothing to hand on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
