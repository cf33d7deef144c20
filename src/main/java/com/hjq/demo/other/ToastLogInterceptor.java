/*
 * Logs the text of each toast at info level, then returns false so the toast is still shown.
 */
package com.hjq.demo.other;

import com.hjq.toast.IToastInterceptor;

import timber.log.Timber;

/**
 *    desc   : 吐司拦截器：把每个吐司的内容打印到日志，不拦截
 */
public class ToastLogInterceptor implements IToastInterceptor {

    @Override
    public boolean intercept(CharSequence text) {
        Timber.i("Toast：%s", text);
        return false;
    }
}
