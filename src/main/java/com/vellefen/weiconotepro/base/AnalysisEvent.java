package com.vellefen.weiconotepro.base;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends usage events to Umeng analytics.
 */
public class AnalysisEvent {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * The label tells apart variants of one event, e.g. which button opened a screen.
     */
    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
