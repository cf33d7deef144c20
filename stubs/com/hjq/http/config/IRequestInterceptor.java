package com.hjq.http.config;

import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

/**
 * Stand-in for the EasyHttp library (com.hjq.http): sees every request's parameters and headers before it is sent.
 */
public interface IRequestInterceptor {

    void interceptArguments(IRequestApi api, HttpParams params, HttpHeaders headers);
}
