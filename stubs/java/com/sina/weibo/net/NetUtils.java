/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls, compile-only and plain. Network calls go through the host's network stack,
 * which is not here: requestForRawResponse answers null (no response).
 */
package com.sina.weibo.net;

import android.content.Context;
import android.os.Bundle;

import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NetUtils {

    public static HttpResponse requestForRawResponse(String url, String method, Bundle getParams,
            Bundle postParams, Context context) {
        return null;
    }

    /** The whole stream as UTF-8 text. */
    public static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Closes the stream if there is one, ignoring errors. */
    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
