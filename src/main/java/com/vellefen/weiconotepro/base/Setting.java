/*
 * Keeps one lazily created instance over a private preferences file, so every caller reads and
 * writes the same store. The file is opened through WApplication.getContext(), so getInstance
 * needs that to return a context.
 */
package com.vellefen.weiconotepro.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellefen.weiconotepro.WApplication;

/**
 * The app's preferences, one SharedPreferences file. Missing keys read as false, 0 or null.
 */
public class Setting {

    private static Setting instance;
    private final SharedPreferences preferences;

    private Setting() {
        preferences = WApplication.getContext().getSharedPreferences("weiconotepro_setting", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling it first cannot build two instances.
     */
    public static synchronized Setting getInstance() {
        if (instance == null) {
            instance = new Setting();
        }
        return instance;
    }

    public boolean loadBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int loadInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long loadLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public String loadString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * apply writes to disk in the background, but a load right after the save already sees the new
     * value.
     */
    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
