/*
 * Stand-in for the Umeng push SDK, which no registry serves: only the members the app calls. There is
 * no Umeng push channel here, so there is nothing to register with and no message ever arrives through
 * the agent (the app's push service can still be started with an Intent, see UmengBaseIntentService).
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void enable() {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
    }

    /**
     * Binds the alias of the given type to this device; with no push channel there is nothing to
     * bind, so it always succeeds.
     */
    public boolean addAlias(String alias, String type) throws Exception {
        return true;
    }
}
