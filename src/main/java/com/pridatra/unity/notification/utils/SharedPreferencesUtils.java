/*
 * Wraps the private "sdk_notification" preferences file with typed get and save methods. Each
 * getInstance builds a new wrapper, but Android returns the same SharedPreferences object for the
 * same name, so all wrappers share one store. apply updates memory at once and writes to disk in
 * the background, so a read right after a save sees the new value.
 */
package com.pridatra.unity.notification.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static final String NAME = "sdk_notification";
    private final SharedPreferences sp;

    private SharedPreferencesUtils(Context cxt) {
        sp = cxt.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils getInstance(Context cxt) {
        return new SharedPreferencesUtils(cxt);
    }

    public int get(String key, int def) {
        // getInt throws ClassCastException if the key holds another type, so each key must keep a
        // single type.
        return sp.getInt(key, def);
    }

    public String get(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean get(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void save(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
