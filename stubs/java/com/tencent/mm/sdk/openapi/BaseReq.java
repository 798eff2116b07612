/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk package), which no registry serves: only the
 * members the app calls. A request the app sends to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;

    /** The command type of the request, e.g. {@link SendMessageToWX#TYPE}. */
    public abstract int getType();
}
