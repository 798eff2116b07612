/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: only the members the app calls. Sign-in is a service: here it is the app's replacement
 * server (system property "weiconote.server"), asked for a token with a GET of
 * <server>/api.weibo.com/oauth2/authorize?user=<the system property "weiconote.sina.user", or empty
 * for the server's first user>; the answer is JSON {"access_token": .., "uid": .., "expires_in": ..}.
 * Without the server, sign-in fails with a WeiboException. The listener is called on the main thread.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeiboAuth {

    /** System property holding the base URL of the sign-in service. */
    public static final String AUTH_BASE_PROPERTY = "weiconote.server";

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }

    /**
     * Signs in (the name is the SDK's own spelling) and reports to the listener on the main thread.
     */
    public void anthorize(final WeiboAuthListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final String base = System.getProperty(AUTH_BASE_PROPERTY);
        if (base == null || base.isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onWeiboException(new WeiboException("no sign-in service: " + AUTH_BASE_PROPERTY + " is not set"));
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bundle values = fetchToken(base + "/api.weibo.com/oauth2/authorize?user="
                            + java.net.URLEncoder.encode(System.getProperty("weiconote.sina.user", ""), "UTF-8"));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(values);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWeiboException(new WeiboException("sign-in failed: " + e));
                        }
                    });
                }
            }
        }).start();
    }

    // ---- Request to the sign-in service (stand-in only) ----
    private static Bundle fetchToken(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Bundle values = new Bundle();
            values.putString("access_token", json.getString("access_token"));
            values.putString("uid", json.getString("uid"));
            values.putString("expires_in", json.getString("expires_in"));
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
