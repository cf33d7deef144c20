package com.hjq.http.model;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: the HTTP verb of a request.
 */
public enum HttpMethod {

    GET,

    POST,

    PUT
}
