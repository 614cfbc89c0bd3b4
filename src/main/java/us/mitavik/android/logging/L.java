/*
 * spam, msg, warn and err map to Log.v, Log.i, Log.w and Log.e. The overloads that take a
 * Throwable also log its stack trace.
 */
package us.mitavik.android.logging;

import android.util.Log;

/**
 * Static shortcuts to the Android log under one tag.
 */
public class L {

    private static final String TAG = "Mitavik";

    public static void spam(String message) {
        Log.v(TAG, message);
    }

    public static void msg(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void err(String message) {
        Log.e(TAG, message);
    }

    public static void err(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
