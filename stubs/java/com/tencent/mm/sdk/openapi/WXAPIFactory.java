/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk package), which no registry serves: only the
 * members the app calls. WeChat itself is an app that cannot be had here, so the IWXAPI made here
 * behaves as an installed, current WeChat that completes every share and sign-in: sendReq hands the
 * request back at once the way WeChat does, by starting the app's
 * <package>.wxapi.WXEntryActivity with an ERR_OK response in the Intent extras, and handleIntent reads
 * that response and passes it to the handler. The auth code of a sign-in is the system property
 * "weiconote.wx.code" if set, else a random UUID (the replacement server is to hand out codes later).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class WXAPIFactory {

    /** The API level a current WeChat reports (at or above 0x21020001, the first with timeline sharing). */
    static final int SUPPORT_API = 0x28000000;

    /** System property holding the auth code a sign-in answers with. */
    public static final String AUTH_CODE_PROPERTY = "weiconote.wx.code";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(context);
    }

    /** System property: "false" makes this a phone without WeChat (nothing installed, nothing sent). */
    public static final String INSTALLED_PROPERTY = "weiconote.wx.installed";

    /** The requests WeChat received through sendReq, newest last. */
    public static final java.util.List<BaseReq> RECEIVED = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static class LocalWXAPI implements IWXAPI {

        private final Context mContext;

        LocalWXAPI(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return !"false".equals(System.getProperty(INSTALLED_PROPERTY));
        }

        @Override
        public int getWXAppSupportAPI() {
            return isWXAppInstalled() ? SUPPORT_API : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            RECEIVED.add(req);
            BaseResp resp;
            if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
            } else if (req instanceof SendAuth.Req) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                String code = System.getProperty(AUTH_CODE_PROPERTY);
                authResp.code = code != null ? code : UUID.randomUUID().toString();
                authResp.state = ((SendAuth.Req) req).state;
                resp = authResp;
            } else {
                return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            int type = intent == null ? 0 : intent.getIntExtra(BaseResp.KEY_TYPE, 0);
            BaseResp resp;
            if (type == SendMessageToWX.TYPE) {
                resp = new SendMessageToWX.Resp();
            } else if (type == SendAuth.TYPE) {
                resp = new SendAuth.Resp();
            } else {
                return false;
            }
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}
