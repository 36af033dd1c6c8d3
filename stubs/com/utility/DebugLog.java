/*
 * Stand-in for the logging helper of the app maker's utility library (com.utility), which no
 * registry serves. Writes to logcat under one tag.
 */
package com.utility;

import android.util.Log;

/**
 * Static logcat shortcuts.
 */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
