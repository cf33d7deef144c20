package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.LiveCall;
import com.hjq.http.request.PostRequest;
import com.hjq.http.request.PutRequest;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: where requests start. Each request is
 * bound to a lifecycle owner; once the owner is destroyed its call is cancelled and nothing more is delivered.
 */
public final class EasyHttp {

    private EasyHttp() {}

    public static GetRequest get(LifecycleOwner lifecycleOwner) {
        return new GetRequest(lifecycleOwner);
    }

    public static PostRequest post(LifecycleOwner lifecycleOwner) {
        return new PostRequest(lifecycleOwner);
    }

    public static PutRequest put(LifecycleOwner lifecycleOwner) {
        return new PutRequest(lifecycleOwner);
    }

    public static DownloadRequest download(LifecycleOwner lifecycleOwner) {
        return new DownloadRequest(lifecycleOwner);
    }

    /**
     * Cancels the requests and downloads still running whose tag equals {@code tagOrOwner} or whose lifecycle owner
     * is {@code tagOrOwner}; none of their callbacks runs afterwards.
     */
    public static void cancel(Object tagOrOwner) {
        LiveCall.cancel(tagOrOwner);
    }
}
