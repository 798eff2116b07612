package com.vellefen.weiconotepro.editor;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * Posts an AutoSaveEvent on the default EventBus every INTERVAL ms between start() and stop(). It
 * posts from the main thread, because the handler reads the editor views.
 */
public class EditorAutoSave {
    private static final long INTERVAL = 15 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new Events.AutoSaveEvent());
            handler.postDelayed(this, INTERVAL);
        }
    };

    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
