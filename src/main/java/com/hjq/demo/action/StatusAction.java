/*
 * Maps loading, complete and error to calls on the StatusLayout the implementer supplies. Loading
 * and error show a message string, and complete hides the layout.
 */
package com.hjq.demo.action;

import com.hjq.demo.R;
import com.hjq.demo.widget.StatusLayout;

/**
 *    desc   : 状态布局意图：加载中、加载完成、加载失败
 */
public interface StatusAction {

    /**
     * 获取状态布局
     */
    StatusLayout getStatusLayout();

    /**
     * 显示加载中
     */
    default void showLoading() {
        // There is no retry listener while loading.
        getStatusLayout().show(R.string.status_layout_loading, null);
    }

    /**
     * 显示加载完成，即显示原来的内容
     */
    default void showComplete() {
        getStatusLayout().hide();
    }

    /**
     * 显示加载失败，点击提示时回调重试监听
     */
    default void showError(StatusLayout.OnRetryListener listener) {
        getStatusLayout().show(R.string.status_layout_error, listener);
    }
}
