/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: only the members the app calls. The app's handle on the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();
}
