/*
 * Drives the push service under Robolectric and checks the notifications it posts. push builds the
 * message JSON, starts the service with it, waits until the notification count grows, and returns
 * the notification whose title matches. opens resolves a notification's tap intent to the activity
 * it would launch. The single test lists this app's process as cached, then sends four messages in
 * turn: two with app schemes, one whose scheme is a plain word, and one with no scheme at all.
 */
package com.vellefen.weiconotepro;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.vellefen.weiconotepro.testing.Host;
import com.vellefen.weiconotepro.webveiw.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as Umeng's stand-in delivers them: the service started with the message JSON as "body". */
@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

    /**
     * Application context used by both helpers and by the test to reach system services and the
     * package manager.
     */
    private static final Context APP = RuntimeEnvironment.getApplication();

    /**
     * Sends a message built as {"body":{"title":…,"text":…}} and adds ,"extra":{"scheme":…} only
     * when scheme is non-null. Posted notifications stay in the manager's list, so titles must
     * differ from call to call. Otherwise the search below could return an earlier notification
     * with the same title.
     */
    private static Notification push(ShadowNotificationManager shown, String title, String scheme) {
        // Taken before the service starts, so the wait below passes only on a new notification and
        // not on one from an earlier push.
        int before = shown.getAllNotifications().size();
        Intent message = new Intent(APP, MyPushIntentService.class).putExtra("body", "{\"body\":{\"title\":\"" + title
                + "\",\"text\":\"点开看看\"}" + (scheme == null ? "" : ",\"extra\":{\"scheme\":\"" + scheme + "\"}") + "}");
        // Runs the service's create and start path once, with flags 0 and start id 1.
        Robolectric.buildService(MyPushIntentService.class, message).create().startCommand(0, 1);
        Host.waitUntil(() -> shown.getAllNotifications().size() > before);
        // Returns the first notification whose content title equals title, or fails with an
        // AssertionError naming the title.
        for (Notification notification : shown.getAllNotifications()) {
            if (title.equals(shadowOf(notification).getContentTitle().toString())) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private static String opens(Notification notification) {
        // getSavedIntent gives the intent inside the notification's PendingIntent. Resolving it
        // through the package manager yields the class name of the activity a tap would start.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        ResolveInfo target = APP.getPackageManager().resolveActivity(intent, 0);
        return target.activityInfo.name;
    }

    @Test
    public void aMessageShowsANotificationThatOpensTheAppAtItsScheme() throws Exception {
        // A single process entry for this app, with this process's pid, is what the activity
        // manager reports for the rest of the test.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                APP.getApplicationInfo().processName, android.os.Process.myPid(), null);
        // Marks that entry as IMPORTANCE_CACHED, the background case all four pushes below run
        // under.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) APP.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        ShadowNotificationManager shown = shadowOf((NotificationManager) APP.getSystemService(Context.NOTIFICATION_SERVICE));

        Notification home = push(shown, "你的文章阅读过千", "vellefen3://maintab");
        assertEquals("你的文章阅读过千", shadowOf(home).getContentTitle().toString());
        assertEquals("点开看看", shadowOf(home).getContentText().toString());
        assertEquals(MainTabActivity.class.getName(), opens(home));

        // The webview scheme carries a URL-encoded url parameter and opens WebviewActivity.
        Notification page = push(shown, "新功能", "vellefen3://webview?url=http%3A%2F%2Farticle.example%2Fhelp");
        assertEquals(WebviewActivity.class.getName(), opens(page));

        // A scheme that is not a vellefen3 link, and a message with no extra at all, each still
        // post a notification, but with a null content intent. push finds both by title.
        assertNull(push(shown, "有新版本", "version_update").contentIntent);
        assertNull(push(shown, "今日无事", null).contentIntent);
    }
}
