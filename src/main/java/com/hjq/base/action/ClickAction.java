/*
 * Lets any type that can find views by ID route their clicks to its own onClick, which does
 * nothing unless overridden.
 */
package com.hjq.base.action;

import android.view.View;

import androidx.annotation.IdRes;

/**
 *    desc   : 点击事件：界面、对话框、弹窗的控件点击统一交给 {@link #onClick(View)}
 */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(@IdRes int id);

    /**
     * 给这些 id 的控件设置点击事件，点击交给 {@link #onClick(View)}
     */
    default void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // Every ID must resolve to a view. A missing one gives null here, and the call fails.
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 给这些控件设置点击事件，点击交给 {@link #onClick(View)}
     */
    default void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    default void onClick(View view) {}
}
