package com.hjq.http.listener;

import java.io.File;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: hears how a download goes. Called on
 * the main thread, in the order onStart, onProgress (zero or more times), onComplete or onError, onEnd.
 */
public interface OnDownloadListener {

    void onStart(File file);

    /** {@code progress} is a percentage, 0 to 100. */
    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
