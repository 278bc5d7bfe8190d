/*
 * Wraps one SharedPreferences file for the whole app behind a singleton that is created on first
 * use and tied to the application context. Reads pass straight through with the caller's default.
 * Each put opens its own editor and commits synchronously, so the call blocks on disk I/O, but the
 * value is on disk once it returns.
 */
package com.galnonia.hindijokes.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own SharedPreferences, one instance per process. Every put writes at once, so a value
 * stored by one screen is read back by the next launch.
 */
public class Prefs {

    private static final String PREFS_NAME = "hindijokes_prefs";
    /**
     * Reads and writes of this field happen only inside the synchronized getInstance.
     */
    private static Prefs instance = null;
    private final Context context;
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Prefs getInstance(Context context) {
        // Using the application context means the singleton never holds on to an activity.
        Context appContext = context.getApplicationContext();
        // A process has one application context; a new one means a new process' state.
        if (instance == null || instance.context != appContext) {
            instance = new Prefs(appContext);
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        // commit, unlike apply, returns only after the write has reached disk.
        preferences.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * The app hides a secret from its reader here. No decoder is written: the method exists so
     * that MainActivity.initSettings compiles and goes on, and it does nothing.
     */
    public void decodeSecret(Context context) {
    }
}
