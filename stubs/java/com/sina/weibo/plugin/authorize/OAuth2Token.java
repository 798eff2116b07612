/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls, compile-only and plain. A token the plugin hands to the host (see
 * com.sina.weibo.plugin.authorize.WeiboAuth#fetchTokenAsync).
 */
package com.sina.weibo.plugin.authorize;

public class OAuth2Token {

    private String mAccessToken;
    private String mExpiresIn;
    private String mUid;
    private String mRefreshToken;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getExpiresIn() {
        return mExpiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        mExpiresIn = expiresIn;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }
}
