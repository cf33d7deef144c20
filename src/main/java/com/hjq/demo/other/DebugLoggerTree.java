package com.hjq.demo.other;

import androidx.annotation.NonNull;

import timber.log.Timber;

/**
 *    desc   : 自定义日志打印规则
 *
 *    The tag is the source file and line, e.g. "(HomeActivity.java:120)", which the IDE's log
 *    window turns into a link to that line.
 */
public final class DebugLoggerTree extends Timber.DebugTree {

    @Override
    protected String createStackElementTag(@NonNull StackTraceElement element) {
        return "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }
}
