package com.hjq.http.config;

/**
 * Stand-in for the EasyHttp library (com.hjq.http): the server every request is sent to.
 */
public interface IRequestServer {

    /** The base address that each {@link IRequestApi#getApi()} path is joined to. */
    String getHost();
}
