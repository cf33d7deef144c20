package com.hjq.http.config;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: one request to the app's server.
 * The path comes from {@link #getApi()}; the implementing object's fields are the request's parameters.
 */
public interface IRequestApi {

    /** The path, relative to the server's host. */
    String getApi();
}
