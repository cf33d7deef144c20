package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.model.HttpMethod;

import okhttp3.RequestBody;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: a POST request. Without
 * {@link #body(RequestBody)} the parameters go in a form body (multipart when one is a file).
 */
public final class PostRequest extends HttpRequest<PostRequest> {

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner, HttpMethod.POST);
    }

    /** Sends {@code body} as it is, instead of the API object's fields. */
    public PostRequest body(RequestBody body) {
        mRequestBody = body;
        return this;
    }
}
