/*
 * Sends a link to a web page to WeChat, either to a chat (WXSceneSession) or to the timeline
 * (WXSceneTimeline). The four public overloads differ only in the scene and in whether the
 * thumbnail comes from a file path or a ready Bitmap. All of them call _share2WeixinPlatform. That
 * method checks on the caller's thread that WeChat can take the share, and if not shows a toast
 * and returns. Otherwise it registers the app and builds and sends the request on a new thread.
 * Because the request carries no auth state, WXEntryActivity.onResp treats the reply as a share
 * result.
 */
package com.vellefen.weiconotepro.wxapi;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.WApplication;
import com.vellefen.weiconotepro.account.Events;
import com.vellefen.weiconotepro.base.BitmapUtil4Q;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.StringUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class WeixinShare {

    /**
     * Side length in pixels of the square thumbnail; used both as the decode bound and as the crop
     * size.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Minimum value of getWXAppSupportAPI needed for the timeline scene; compared with >= in
     * isTimelineSupport.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    public static void share2Weixin(String title,
                                    String contents,
                                    String imagePath,
                                    String targetUrl) {
        // A null bitmap here means any thumbnail is decoded from imagePath inside the worker thread.
        _share2WeixinPlatform(title, contents, imagePath, null, targetUrl, SendMessageToWX.Req.WXSceneSession);
    }

    public static void share2Weixin(String title,
                                    String contents,
                                    Bitmap bitmap,
                                    String targetUrl) {
        // imagePath is null, so the worker thread uses this bitmap unchanged as the thumbnail
        // source.
        _share2WeixinPlatform(title, contents, null, bitmap, targetUrl, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Timeline counterpart of share2Weixin; it fails early with a toast when the installed WeChat
     * reports too low an API level.
     */
    public static void share2WeixinCircle(String title,
                                          String contents,
                                          String imagePath,
                                          String targetUrl) {
        _share2WeixinPlatform(title, contents, imagePath, null, targetUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void share2WeixinCircle(String title,
                                          String contents,
                                          Bitmap bitmap,
                                          String targetUrl) {
        _share2WeixinPlatform(title, contents, null, bitmap, targetUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void _share2WeixinPlatform(
            String title,
            String contents,
            final String imagePath,
            final Bitmap bitmap,
            final String targetUrl,
            final int scene) {
        final IWXAPI api = WXAPIFactory.createWXAPI(WApplication.getContext(), "YOUR_WEIXIN_APP_ID", false);
        // The array lets the anonymous Runnable read the final texts, because title may be
        // reassigned below and so cannot be captured directly.
        final String[] contentWeixin = new String[2];
        // A null or empty title falls back to the share_from_vellefen string.
        if (StringUtil.isEmpty(title))
            title = WApplication.getContext().getString(R.string.share_from_vellefen);
        // The two branches check different things: the timeline checks the supported API level, a
        // chat checks only that WeChat is installed. Both store the same title and contents.
        if (scene == SendMessageToWX.Req.WXSceneTimeline) {
            if (!isTimelineSupport(api)) {
                ToastUtil.showToastLong(R.string.weixin_unsupport_circle);
                return;
            }
            contentWeixin[0] = title;
            contentWeixin[1] = contents;
        } else {
            if (!api.isWXAppInstalled()) {
                ToastUtil.showToastLong(R.string.not_install_weixin);
                return;
            }
            contentWeixin[0] = title;
            contentWeixin[1] = contents;
        }
        LogUtil.d("targetUrl" + targetUrl);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = targetUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = contentWeixin[0];
                msg.description = contentWeixin[1];
                // Example: with imagePath "a.jpg" and a non-null bitmap, the decoded file is used;
                // if decoding returns null, the message is sent without thumbData.
                Bitmap bmp = bitmap;
                // A non-empty imagePath overrides any bitmap passed in.
                if (!StringUtil.isEmpty(imagePath)) {
                    bmp = BitmapUtil4Q.decodeBitmapFromPath(imagePath, THUMB_SIZE, THUMB_SIZE);
                }
                if (bmp != null) {
                    // extractThumbnail scales and center-crops to exactly 150×150 whatever the
                    // source's aspect ratio.
                    Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bmp, THUMB_SIZE, THUMB_SIZE);
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The millisecond timestamp gives each request its own transaction id.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
                // Posted as soon as sendReq returns, before WeChat reports any result, so it marks
                // a send attempt rather than a successful share.
                EventBus.getDefault().post(new Events.WeixinShareEvent());
            }
        }).start();
    }

    /**
     * Public so callers can decide whether to offer the timeline option before calling
     * share2WeixinCircle.
     */
    public static boolean isTimelineSupport(IWXAPI api) {
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }
}
