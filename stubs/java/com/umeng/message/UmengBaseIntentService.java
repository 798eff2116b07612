/*
 * Stand-in for the Umeng push SDK, which no registry serves: only the members the app calls. The base
 * class of the app's push-message service: an IntentService whose work is onMessage(Context, Intent),
 * called with each Intent the service is started with (the message JSON in the extra "body").
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    /**
     * Called for every message; subclasses call super first.
     */
    protected void onMessage(Context context, Intent intent) {
    }
}
