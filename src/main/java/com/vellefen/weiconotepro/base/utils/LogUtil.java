package com.vellefen.weiconotepro.base.utils;

import android.util.Log;

/**
 * Debug log helper; every message goes to logcat under one tag.
 */
public class LogUtil {

    private static final String TAG = "weiconotepro";

    /**
     * Logs String.valueOf(msg), so any value (a boolean, null) can be passed.
     */
    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs the throwable with its stack trace; null is allowed.
     */
    public static void e(Throwable e) {
        Log.e(TAG, e == null ? "null" : String.valueOf(e.getMessage()), e);
    }
}
