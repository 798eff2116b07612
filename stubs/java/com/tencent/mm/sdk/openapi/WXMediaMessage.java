/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk package), which no registry serves: only the
 * members the app calls. The message of a share: title, description, thumbnail
 * and the shared object.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    /** What a message carries, e.g. a {@link WXWebpageObject}. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
