/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls, compile-only and plain. The answer of the sso_authorize call, read from its
 * JSON: {"access_token", "expires_in", "uid", "refresh_token"}.
 */
package com.sina.weibo.models;

import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.exception.WeiboParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoAuthorizeResult {

    private String mAccessToken;
    private String mExpiresIn;
    private String mUid;
    private String mRefreshToken;
    private WeiboIOException mWeiboIOException;

    public SsoAuthorizeResult(String json) throws WeiboParseException {
        try {
            JSONObject object = new JSONObject(json);
            mAccessToken = object.optString("access_token", null);
            mExpiresIn = object.optString("expires_in", null);
            mUid = object.optString("uid", null);
            mRefreshToken = object.optString("refresh_token", null);
        } catch (JSONException e) {
            throw new WeiboParseException(e);
        }
    }

    public String getmAccessToken() {
        return mAccessToken;
    }

    public String getmExpiresIn() {
        return mExpiresIn;
    }

    public String getmUid() {
        return mUid;
    }

    public String getmRefreshToken() {
        return mRefreshToken;
    }

    /** The error of a reply that still parsed but came with a non-200 status. */
    public void setWeiboIOException(WeiboIOException weiboIOException) {
        mWeiboIOException = weiboIOException;
    }

    public WeiboIOException getWeiboIOException() {
        return mWeiboIOException;
    }
}
