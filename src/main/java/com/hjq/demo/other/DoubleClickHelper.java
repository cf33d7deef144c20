package com.hjq.demo.other;

import com.hjq.demo.util.ClickGuard;

/**
 *    desc   : 双击判断工具类（再按一次退出）
 */
public final class DoubleClickHelper {

    /** 两次点击的最长间隔 */
    private static final long DOUBLE_CLICK_INTERVAL = 1500;

    /** ClickGuard keeps one time per key, so other click guards do not share this window. */
    private static final String CLICK_KEY = "double_click_helper";

    private DoubleClickHelper() {}

    /**
     * 是否在短时间内进行了双击
     *
     * The first call returns false and starts the window; a call within it returns true.
     */
    public static boolean isOnDoubleClick() {
        return !ClickGuard.shouldProceed(CLICK_KEY, DOUBLE_CLICK_INTERVAL);
    }
}
