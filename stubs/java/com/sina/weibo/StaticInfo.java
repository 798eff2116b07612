/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls, compile-only and plain. The host's logged-in Weibo account: there is no host
 * here, so nobody is logged in.
 */
package com.sina.weibo;

import com.sina.weibo.models.User;

public class StaticInfo {

    private static User sLoginUser;

    public static boolean isLoginUser() {
        return sLoginUser != null;
    }

    public static User getLoginUser() {
        return sLoginUser;
    }
}
