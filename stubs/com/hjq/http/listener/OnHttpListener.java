package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Stand-in for the EasyHttp library (com.hjq.http): hears how a request ends. Called on the main thread, in the
 * order onStart, onSucceed or onFail, onEnd.
 */
public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);

    default void onStart(Call call) {}

    default void onEnd(Call call) {}
}
