package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.model.HttpMethod;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: a GET request. The parameters go in
 * the query string.
 */
public final class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner, HttpMethod.GET);
    }
}
