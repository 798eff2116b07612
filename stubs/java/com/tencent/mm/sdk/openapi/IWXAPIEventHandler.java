/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk package), which no registry serves: only the
 * members the app calls. Receives what WeChat hands to the app.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
