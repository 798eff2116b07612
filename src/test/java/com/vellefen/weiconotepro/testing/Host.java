package com.vellefen.weiconotepro.testing;

import android.Manifest;
import android.os.Looper;

import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.account.AccountAction;
import com.vellefen.weiconotepro.account.User;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's host gives a test: the replacement server (started once per JVM, before the app
 * reads its addresses), the storage permission, waiting for background work, and a signed-in account.
 * Each test class runs in a JVM of its own (see pom.xml), as the app keeps its state in singletons.
 */
public final class Host {

    private static ReplacementServer server;

    private Host() {
    }

    public static synchronized ReplacementServer server() {
        if (server == null) {
            try {
                server = new ReplacementServer(0).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("weiconote.server", server.base());
        }
        return server;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a user the server holds in through the app's own AccountAction.accountLogin. */
    public static Account signIn(String user) throws Exception {
        JSONObject token = new JSONObject(get("/api.weibo.com/oauth2/authorize?user=" + java.net.URLEncoder.encode(user, "UTF-8")));
        User who = com.vellefen.weiconotepro.base.utils.JsonUtil.getInstance().fromJsonSafe(
                get("/api.weibo.com/2/users/show.json?uid=" + token.getString("uid")
                        + "&access_token=" + token.getString("access_token")), User.class);
        Account account = new Account();
        account.setAccessToken(token.getString("access_token"));
        account.setUser(who);
        AccountAction.getInstance().accountLogin(account);
        return account;
    }

    /** A GET on the replacement server, by path below its base; returns the body. */
    public static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server().base() + path).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
