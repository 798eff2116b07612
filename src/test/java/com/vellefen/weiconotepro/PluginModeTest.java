/*
 * Runs the app with Constant.PluginMode switched on and checks signing in from the host app's
 * account. The host's signed-in user is read from the system property weiconote.sina.user; each
 * test sets or clears it before starting activities. Three tests cover the splash-to-home path
 * that stores an account with a server-issued token, an update offer whose download URL points at
 * a missing file, and a host with nobody signed in.
 */
package com.vellefen.weiconotepro;

import android.content.Intent;
import android.widget.TextView;

import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app run as a plug-in inside the Weibo app (whose classes are stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class PluginModeTest {

    @Before
    public void setUp() {
        // set before the app's network classes load, as the plug-in build has it
        Constant.PluginMode = true;
        // The shared server and the storage permission are set up only after PluginMode is on.
        Host.server();
        Host.grantStorage();
    }

    @Test
    public void signsInWithTheWeiboAppsAccountWithoutTheLoginScreen() {
        // The host user's display name; the home screen later shows it upper-cased.
        System.setProperty("weiconote.sina.user", "Morning Reader");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper 900 ms so the splash screen's delayed start has run.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

        // Home is built from the intent the splash started. In plugin mode it starts MainActivity
        // with mode "plugin" as soon as it is set up.
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("plugin", editor.getStringExtra("mode"));
        // Sign-in finishes after setup returns, so the test polls the store until it reports a
        // user.
        Host.waitUntil(() -> AccountStore.isUserLogined());
        assertEquals("1000000002", AccountStore.getCurAccountId());
        String token = AccountStore.getInstance().getCurAccount().getTokenStr();
        // The server maps the stored token back to the same uid, which shows that it issued that
        // token.
        assertEquals("1000000002", Host.server().uidOfToken(token));
        // "Morning Reader" appears on home as "MORNING READER".
        Host.waitUntil(() -> "MORNING READER".equals(((TextView) home.findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void aPluginUpdateIsOfferedOnlyOnceItsDownloadIsWhole() {
        System.setProperty("weiconote.sina.user", "Morning Reader");
        // The update entry offers plugin version 1300 with install flag 1, and its url is a path
        // under the server base with no file behind it.
        Host.server().settings.put("update", ReplacementServer.map("plugin_apk_version", 1300,
                "plugin_apk_install", 1, "url", Host.server().base() + "/article.example/no-such.apk"));
        // OpenAppSeen, from MainTabActivityTest, counts open-app events on the EventBus. Waiting
        // for one means home has finished its start-up work before the pause and resume.
        MainTabActivityTest.OpenAppSeen seen = new MainTabActivityTest.OpenAppSeen();
        EventBus.getDefault().register(seen);
        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class).setup();
        Host.waitUntil(() -> seen.count > 0);
        // Unregistered here so events from later tests do not reach this subscriber.
        EventBus.getDefault().unregister(seen);
        // back on the home screen while the download has not ended, or has failed
        home.pause().resume();
        // No dialog after resuming: the update is not offered while its download is incomplete or
        // has failed.
        assertNull(ShadowDialog.getLatestDialog());
        // Removed so later tests that share the server do not get the update entry.
        Host.server().settings.remove("update");
    }

    @Test
    public void withNobodySignedInToTheWeiboAppItReportsTheFailure() {
        // With the property cleared, the host reports no signed-in user.
        System.clearProperty("weiconote.sina.user");
        // Account count before the attempt; comparing it afterwards shows that the failed sign-in
        // adds no account.
        int accounts = AccountStore.getInstance().getAllAccount().size();
        Robolectric.buildActivity(MainTabActivity.class).setup();
        Host.waitUntil(() -> "TODO 插件化方式登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(accounts, AccountStore.getInstance().getAllAccount().size());
    }
}
