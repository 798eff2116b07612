/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls, compile-only and plain. The host's logged-in user.
 */
package com.sina.weibo.models;

public class User {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String accessToken) {
        access_token = accessToken;
    }
}
