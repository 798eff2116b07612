/*
 * Stand-in for a class of the Sina Weibo client, which cannot be had: only the members the app calls.
 * The client's request-signing values ("i", the client's id, and "s", a signature of a user id with a
 * key) come from the client's native code, so both answer an empty string.
 */
package com.sina.weibo.security;

import android.content.Context;

public class WeiboSecurityUtils {

    public static String getIValue(Context context) {
        return "";
    }

    public static String calculateSInJava(Context context, String uid, String key) {
        return "";
    }
}
