/*
 * Receives push messages through the push library's base service and posts them as system
 * notifications, but only when the app is not in the foreground. onMessage parses the "body" JSON
 * into a UMessage, checks the foreground state with isForeAppProcess, then builds a notification
 * whose tap target depends on the message's "scheme" extra. The NotificationManager is fetched
 * once and cached in cNmanager.
 */
package com.vellefen.weiconotepro;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

    /**
     * Action of the intent that a notification tap launches; the scheme becomes its data URI.
     */
    private static String UMENGACTION = "com.vellefen.weiconotepro.pushService";

    public static boolean isForeAppProcess(Context context) {
        String pkgName = context.getApplicationInfo().processName;
        return isForeAppProcess(context, pkgName);
    }

    /**
     * Scans the running processes for the first one whose name equals pkgName and returns true
     * only if that process has foreground importance. No match, or a null or empty list, gives
     * false.
     */
    private static boolean isForeAppProcess(Context context, String pkgName) {
        boolean foreground = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> taskList = am.getRunningAppProcesses();
        if (taskList != null && !taskList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : taskList) {
                if (pkgName.contentEquals(appProcess.processName)) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        foreground = true;
                    }
                    // Stops at the first name match, so a later process with the same name is
                    // never checked.
                    break;
                }
            }
        }
        return foreground;
    }


    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        String message = intent
                .getStringExtra("body");
        try {
            UMessage msg = new UMessage(new JSONObject(message));
            // Messages that arrive while the app is in front get no notification and no click
            // tracking.
            if (!isForeAppProcess(this)) {
                notifyPushMessage(context, msg);
                UTrack.getInstance(context).trackMsgClick(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private NotificationManager cNmanager;

    private void notifyPushMessage(Context context, UMessage msg) {
        if (cNmanager == null) {
            cNmanager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(
                context).setAutoCancel(true).setContentText(msg.text)
                .setContentTitle(msg.title).setSmallIcon(R.mipmap.icon)
                .setTicker(getString(R.string.app_name));
        PendingIntent pIntent = null;
        String scheme = msg.extra.get("scheme");
        // No scheme or a version_update scheme gets no content intent, so tapping only
        // auto-cancels. Other schemes open an activity through UMENGACTION with the scheme as data.
        if (scheme == null || scheme.equals("version_update")) {
            pIntent = null;
        } else {
            Intent intent = new Intent(UMENGACTION, Uri.parse(scheme));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);
        }
        nBuilder.setContentIntent(pIntent);
        Notification notification = nBuilder.build();
        // The icon field is overwritten after build, and DEFAULT_SOUND is added to whatever
        // defaults the builder set.
        notification.icon = R.mipmap.notification_icon;
        notification.defaults |= Notification.DEFAULT_SOUND;
        long lNow = System.currentTimeMillis();
        // The id is the current time in milliseconds cast to int, which keeps its low 32 bits, so
        // notifications posted in different milliseconds get different ids and don't replace one
        // another.
        int nNoticeId = (int) lNow;
        cNmanager.notify(nNoticeId, notification);
    }
}
