/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: only the members the app calls. An access token read from the values a sign-in hands back.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String mToken;
    private String mUid;
    /** When the token expires, in milliseconds since the epoch; 0 if unknown. */
    private long mExpiresTime;

    /**
     * Reads "access_token", "uid" and "expires_in" (seconds from now, as a string).
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (bundle != null) {
            token.mToken = bundle.getString("access_token");
            token.mUid = bundle.getString("uid");
            String expiresIn = bundle.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                try {
                    token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
                } catch (NumberFormatException e) {
                    token.mExpiresTime = 0;
                }
            }
        }
        return token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    /** True if there is a token and it has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime != 0 && System.currentTimeMillis() < mExpiresTime;
    }
}
