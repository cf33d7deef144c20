package com.hjq.demo.util;

import android.view.View;

/**
 * 点击防抖工具类
 */
public class ClickUtils {
    /**
     * One timestamp is shared by every view and interval, so a click on one view blocks clicks on
     * any other view within the interval.
     */
    private static long lastClickTime = 0; // 上一次点击时间
    private static final long DEFAULT_CLICK_INTERVAL = 600; // 默认防抖时间间隔（单位：毫秒）

    /**
     * 判断是否为快速点击（默认防抖时间间隔）
     *
     * @return true 表示当前点击是快速点击，否则为正常点击
     */
    public static boolean isFastClick() {
        return isFastClick(DEFAULT_CLICK_INTERVAL);
    }

    /**
     * 判断是否为快速点击（指定防抖时间间隔）
     *
     * @param interval 防抖时间间隔，单位：毫秒
     * @return true 表示当前点击是快速点击，否则为正常点击
     */
    public static boolean isFastClick(long interval) {
        // This is wall-clock time. Math.abs makes a backward clock change smaller than the
        // interval also count as fast.
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        // Blocked clicks do not update lastClickTime, so the window always runs from the last
        // accepted click.
        if (Math.abs(timeDiff) < interval) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 设置按钮点击事件（默认防抖时间间隔）
     *
     * @param view     目标视图
     * @param listener 点击回调
     */
    public static void setOnClickListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, DEFAULT_CLICK_INTERVAL, listener);
    }

    /**
     * 设置按钮点击事件（自定义防抖时间间隔）
     *
     * @param view     目标视图
     * @param interval 防抖时间间隔，单位：毫秒
     * @param listener 点击回调
     */
    public static void setOnClickListener(View view, long interval, View.OnClickListener listener) {
        // Replaces any click listener already set on the view.
        view.setOnClickListener(v -> {
            if (!isFastClick(interval)) {
                listener.onClick(v);
            }
        });
    }
}
