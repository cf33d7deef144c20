/*
 * Throttles repeated clicks per View by keeping the time of the last accepted click in a weakly
 * keyed map, so an entry goes away once its view is garbage-collected. Lookup and update are
 * synchronized, so concurrent callers see one consistent timestamp.
 */
package com.hjq.demo.util;

import android.view.View;

import java.util.WeakHashMap;

/**
 * 双击校验工具类
 */
public class ViewClickUtils {
    /**
     * 默认多少毫秒内双击无效
     */
    private static final long DEFAULT_INTERVAL = 800;

    private static final WeakHashMap<View, Long> viewClickMap = new WeakHashMap<>();

    private ViewClickUtils() {

    }

    /**
     * 多长时间内能够被允许下一次操作
     *
     * @param v 控件
     * @return true 允许
     */
    public static boolean isAllowedClick(View v) {
        return isAllowedClick(v, DEFAULT_INTERVAL);
    }

    /**
     * 多长时间内能够被允许下一次操作
     *
     * @param v        控件
     * @param interval 传入时间间隔
     * @return true 允许
     */
    public static synchronized boolean isAllowedClick(View v, long interval) {
        if (null == v) {
            return false;
        }
        final long now = System.currentTimeMillis();
        Long lastClickTime = viewClickMap.get(v);
        // A click exactly interval ms after the last accepted one is still rejected, and rejected
        // clicks do not refresh the stored time.
        if (null != lastClickTime && (now - lastClickTime) <= interval) {
            return false;
        }
        viewClickMap.put(v, now);
        return true;
    }
}
