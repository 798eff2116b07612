/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls, compile-only and plain. Fetches the Weibo "aid" of a package through the host;
 * with no host none can be had, so getAid4PlugSync answers null.
 */
package com.sina.weibo.sdk.utils;

import android.content.Context;

public class AidTask4Plug {

    private static AidTask4Plug sInstance;

    public static synchronized AidTask4Plug getInstance(Context context, String appKey) {
        if (sInstance == null) {
            sInstance = new AidTask4Plug();
        }
        return sInstance;
    }

    public AidInfo getAid4PlugSync(String appKey, String packageName, String keyHash) {
        return null;
    }

    public static class AidInfo {

        private String mAid;

        public String getAid() {
            return mAid;
        }
    }
}
