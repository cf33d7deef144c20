package com.hjq.http.config;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Stand-in for the EasyHttp library (com.hjq.http): turns a response into what a listener expects, and a failure
 * into the exception that reaches it.
 */
public interface IRequestHandler {

    /** Reads the response into the type the listener declares; an exception thrown here reaches onFail. */
    Object requestSuccess(IRequestApi api, Response response, Type type) throws Exception;

    /** The exception handed to onFail for a failed request. */
    Exception requestFail(IRequestApi api, Exception e);
}
