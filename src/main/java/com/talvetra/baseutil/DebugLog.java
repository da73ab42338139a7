package com.talvetra.baseutil;

import android.util.Log;

/**
 * Log helpers used across the library; pf logs at info level.
 */
public class DebugLog {
    private DebugLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void pf(String tag, String msg) {
        Log.i(tag, msg);
    }
}
