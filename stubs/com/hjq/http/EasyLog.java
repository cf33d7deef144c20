package com.hjq.http;

import android.util.Log;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: a debug log that prints only when
 * {@link EasyConfig#setLogEnabled(boolean)} is on, and never throws.
 */
public final class EasyLog {

    private static final String DEFAULT_TAG = "EasyHttp";

    private EasyLog() {}

    public static void print(String msg) {
        print(DEFAULT_TAG, msg);
    }

    public static void print(String tag, String msg) {
        if (!EasyConfig.isLogEnabledNow()) {
            return;
        }
        try {
            Log.d(tag != null ? tag : DEFAULT_TAG, String.valueOf(msg));
        } catch (RuntimeException ignored) {
            // Logging must never break the caller.
        }
    }
}
