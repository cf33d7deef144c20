package com.hjq.demo.other;

import android.app.Application;

import androidx.annotation.NonNull;

import timber.log.Timber;

/**
 *    desc   : Crash 处理类
 *
 *    Logs every uncaught exception, then hands it on to the handler that was installed before
 *    (the system's, or a crash reporter's), which ends the process as usual.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 注册 Crash 监听
     */
    public static void register(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second call must not wrap the handler around itself.
        if (current instanceof CrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
    }

    private final Thread.UncaughtExceptionHandler mNextHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler nextHandler) {
        mNextHandler = nextHandler;
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        Timber.e(throwable, "未捕获的异常，线程：%s", thread.getName());
        if (mNextHandler != null) {
            mNextHandler.uncaughtException(thread, throwable);
        }
    }
}
