/*
 * Rate-limits actions by elapsed-realtime timestamps, either per string key in a concurrent map or
 * by one global timestamp. A call proceeds only if the interval has passed since the last accepted
 * call, and only accepted calls reset the timer.
 */
package com.hjq.demo.util;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

public class ClickGuard {
    private ClickGuard() {}

    /**
     * Entries are never removed, so each distinct key stays for the life of the process.
     */
    private static final ConcurrentHashMap<String, Long> lastClickMap = new ConcurrentHashMap<>();
    private static final long DEFAULT_INTERVAL_MS = 800L;

    private static long lastGlobalClickTime = 0L;

    // 按某个 key（例如 "save_button"）防抖，默认 800ms
    public static boolean shouldProceed(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        // An unseen key starts at 0, so its first call passes once intervalMs have elapsed since
        // boot, e.g. now=5000 and interval 800 gives 5000 ≥ 800.
        long last = lastClickMap.getOrDefault(key, 0L);
        if (now - last >= intervalMs) {
            lastClickMap.put(key, now);
            return true;
        }
        return false;
    }

    // 默认间隔
    public static boolean shouldProceed(String key) {
        return shouldProceed(key, DEFAULT_INTERVAL_MS);
    }

    // 全局点击守卫
    public static boolean shouldProceedGlobal(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastGlobalClickTime >= intervalMs) {
            lastGlobalClickTime = now;
            return true;
        }
        return false;
    }

    public static boolean shouldProceedGlobal() {
        return shouldProceedGlobal(DEFAULT_INTERVAL_MS);
    }
}
