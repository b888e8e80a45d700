/*
 * Every accessor opens the named preferences file through prefs and reads or writes one key in it,
 * so callers share state only through the file name and key they pass. Reading a key with a getter
 * of another type than the one it was stored with throws ClassCastException.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private SharedPreferences addressed by file name. Writes are applied asynchronously, except
 * remove, which commits and reports the result.
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context, String file) {
        // MODE_PRIVATE keeps the file readable and writable only by this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key) {
        // Defaults to false, so a missing key and a stored false read the same; use contains to
        // tell them apart.
        return getBoolean(context, file, key, false);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return prefs(context, file).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        // apply updates the in-memory values at once, so the next get sees the new value, but the
        // disk write happens later and can be lost if the process dies first.
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    /** Returns null when the key is absent. */
    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defaultValue) {
        return prefs(context, file).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defaultValue) {
        return prefs(context, file).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static boolean contains(Context context, String file, String key) {
        return prefs(context, file).contains(key);
    }

    /** Removes the key and returns whether the change was written. */
    public static boolean remove(Context context, String file, String key) {
        // commit writes on the calling thread and blocks on disk I/O; false means the write
        // failed.
        return prefs(context, file).edit().remove(key).commit();
    }

    /** Removes every key in the file. */
    public static void clear(Context context, String file) {
        // The clear happens before any puts made in the same editor, and it is written with apply,
        // so later reads see an empty file right away.
        prefs(context, file).edit().clear().apply();
    }
}
