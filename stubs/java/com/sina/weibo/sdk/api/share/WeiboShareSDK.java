/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: only the members the app calls. The Weibo app cannot be had here, so the API it makes
 * reports it as not installed.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }
        };
    }
}
