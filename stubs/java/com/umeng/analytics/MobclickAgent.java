/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: only the members the app calls.
 * Analytics go to Umeng's servers, which are not here: every call is a no-op.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
