/*
 * Typed get and put wrappers over one private SharedPreferences file named igetgo; each call
 * fetches the file by name, and every put commits at once.
 */
package com.dradanor.igetgo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "igetgo";

    private static SharedPreferences get(Context context) {
        // The framework caches one SharedPreferences per name, so repeated calls here reach the
        // same object.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes to disk synchronously and returns whether it succeeded, so a call on the
        // main thread blocks that thread.
        return get(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // Reading a key that was stored under another type throws ClassCastException.
        return get(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return get(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // Missing keys read as -1, which callers cannot tell apart from a stored -1.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return get(context).edit().putLong(key, value).commit();
    }

    /**
     * There is no short overload for long, so the caller always names the default.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        return get(context).getLong(key, defaultValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        return get(context).edit().putFloat(key, value).commit();
    }

    public static float getFloat(Context context, String key) {
        // Uses the same -1 default as getInt.
        return getFloat(context, key, -1);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return get(context).getFloat(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return get(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // Missing keys read as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }
}
