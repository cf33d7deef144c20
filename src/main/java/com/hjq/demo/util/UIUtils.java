/*
 * Small view helpers: reads the screen width in pixels from the display metrics, and detaches a
 * view from its parent.
 */
package com.hjq.demo.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 界面工具类
 */
public final class UIUtils {

    private UIUtils() {}

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 把 View 从它的父容器中移除
     */
    public static void removeFromParent(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can remove the view. Any other kind of parent, or no parent,
        // leaves the view as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
