/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk package), which no registry serves: only the
 * members the app calls. WeChat itself is an app that cannot be had here, so the IWXAPI made here
 * behaves as an installed, current WeChat that completes every share and sign-in: sendReq hands the
 * request back at once the way WeChat does, by starting the app's
 * <package>.wxapi.WXEntryActivity with an ERR_OK response in the Intent extras, and handleIntent reads
 * that response and passes it to the handler. A sign-in is answered a moment later, as WeChat does: its
 * auth code comes from WeChat's own sign-in service, here the replacement server (system property
 * "weiconote.server", GET <server>/api.weixin.qq.com/connect/authorize); without it, the answer is
 * ERR_AUTH_DENIED.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {

    /** The API level a current WeChat reports (at or above 0x21020001, the first with timeline sharing). */
    static final int SUPPORT_API = 0x28000000;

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
                signIn((SendAuth.Req) req);
                return true;
            } else {
                return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            answer(resp);
            return true;
        }

        /** WeChat signs its user in to the app: asks its sign-in service for a code, then answers. */
        private void signIn(final SendAuth.Req req) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final SendAuth.Resp resp = new SendAuth.Resp();
                    resp.state = req.state;
                    resp.transaction = req.transaction;
                    try {
                        String base = System.getProperty("weiconote.server");
                        HttpURLConnection connection = (HttpURLConnection) new URL(base
                                + "/api.weixin.qq.com/connect/authorize?scope=" + URLEncoder.encode(req.scope, "UTF-8")
                                + "&state=" + URLEncoder.encode(req.state, "UTF-8")).openConnection();
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        resp.code = new JSONObject(out.toString("UTF-8")).getString("code");
                        resp.errCode = BaseResp.ErrCode.ERR_OK;
                    } catch (Exception e) {
                        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                        resp.errStr = String.valueOf(e);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            answer(resp);
                        }
                    });
                }
            }).start();
        }

        /** Hands the answer back to the app's WXEntryActivity. */
        private void answer(BaseResp resp) {
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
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
