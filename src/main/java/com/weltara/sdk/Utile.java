/*
 * Thin wrappers over android.util.Log, plus a switch that lets callers skip building log text.
 */
package com.weltara.sdk;

import android.util.Log;

/**
 * Logging helpers shared by the plugin. Debug logs are on when the device allows DEBUG for the
 * tag "Utile" (adb shell setprop log.tag.Utile DEBUG).
 */
public class Utile {

    private static final String TAG = "Utile";

    public static boolean isDebug() {
        // Checks the tag "Utile", not the caller's tag, so one property turns debug logging on or
        // off for every caller.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void LogDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void LogError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
