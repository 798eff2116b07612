/*
 * Stand-in for a class of the Sina Weibo host app, which cannot be had (the plugin code in
 * com.sina.weibo.plugin runs inside it): only the members the app calls. The host's logged-in Weibo
 * account: the Weibo app on this phone is signed in as the user the system property
 * "weiconote.sina.user" names (by uid or screen name; the same user the Weibo SDK stand-in signs in),
 * and with the property unset or empty nobody is. Its token is the one the Weibo app got at its own
 * sign-in, asked of the replacement server (system property "weiconote.server",
 * GET <server>/api.weibo.com/oauth2/authorize?user=...) the first time it is needed; off the UI thread.
 */
package com.sina.weibo;

import com.sina.weibo.models.User;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class StaticInfo {

    private static User sLoginUser;
    private static String sLoginName;

    public static boolean isLoginUser() {
        String name = System.getProperty("weiconote.sina.user", "");
        return !name.isEmpty();
    }

    public static synchronized User getLoginUser() {
        String name = System.getProperty("weiconote.sina.user", "");
        if (name.isEmpty()) {
            return null;
        }
        if (sLoginUser == null || !name.equals(sLoginName)) {
            sLoginUser = new User();
            sLoginName = name;
            try {
                InputStream in = new URL(System.getProperty("weiconote.server")
                        + "/api.weibo.com/oauth2/authorize?user=" + URLEncoder.encode(name, "UTF-8")).openStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                sLoginUser.setAccess_token(new JSONObject(out.toString("UTF-8")).getString("access_token"));
            } catch (Exception e) {
                // the Weibo app has no valid token: its requests are refused
            }
        }
        return sLoginUser;
    }
}
