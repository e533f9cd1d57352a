/*
 * Forwards log calls to android.util.Log, mostly under the fixed tag igetgo.
 */
package com.dradanor.igetgo.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Slog {

    private static final String TAG = "igetgo";

    public static void d(Object msg) {
        // String.valueOf lets any object, including null, be logged.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
