/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk package), which no registry serves: only the
 * members the app calls. The app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /**
     * Reads the WeChat answer carried by an Intent and passes it to the handler; false if the Intent
     * carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
