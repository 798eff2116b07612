/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls, compile-only and plain. Network calls go through the host's network stack:
 * here a plain HTTP request to the replacement server that stands in for the host named in the url
 * (system property "weiconote.server": https://api.weibo.com/x goes to <server>/api.weibo.com/x);
 * without the property, or when the server can't be reached, requestForRawResponse answers null.
 */
package com.sina.weibo.net;

import android.content.Context;
import android.os.Bundle;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class NetUtils {

    public static HttpResponse requestForRawResponse(String url, String method, Bundle getParams,
            Bundle postParams, Context context) {
        String server = System.getProperty("weiconote.server");
        if (server == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/"
                    + url.substring(url.indexOf("://") + 3)).openConnection();
            connection.setRequestMethod(method);
            if (postParams != null) {
                StringBuilder form = new StringBuilder();
                for (String key : postParams.keySet()) {
                    Object value = postParams.get(key);
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                            .append('=').append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status,
                    connection.getResponseMessage());
            response.setEntity(new ByteArrayEntity(in == null ? new byte[0] : readStreamToString(in).getBytes("UTF-8")));
            return response;
        } catch (IOException e) {
            return null;
        }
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
