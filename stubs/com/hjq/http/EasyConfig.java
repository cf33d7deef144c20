/*
 * Builds the global settings with chained setters and makes them current only when into() finds a
 * server and a handler; until then getInstance throws and isLogEnabledNow reads false, and
 * addParam and getParams lock the parameter map.
 */
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: the global configuration every request
 * uses (client, server, response handler, interceptor, retry count and global parameters).
 */
public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private IRequestInterceptor mInterceptor;
    private boolean mLogEnabled;
    private int mRetryCount;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        if (client == null) {
            throw new IllegalArgumentException("The OkHttpClient is null");
        }
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        EasyConfig config = sConfig;
        if (config == null) {
            throw new IllegalStateException("EasyConfig.with(client)...into() has not been called");
        }
        return config;
    }

    static boolean isLogEnabledNow() {
        EasyConfig config = sConfig;
        return config != null && config.mLogEnabled;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setRetryCount(int count) {
        mRetryCount = Math.max(count, 0);
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    /** Adds a parameter sent with every later request; a null value removes it. */
    public EasyConfig addParam(String key, String value) {
        synchronized (mParams) {
            if (value == null) {
                mParams.remove(key);
            } else {
                mParams.put(key, value);
            }
        }
        return this;
    }

    /** Installs this configuration for every later request. */
    public void into() {
        if (mServer == null || mHandler == null) {
            throw new IllegalStateException("EasyConfig needs a server and a handler");
        }
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public IRequestInterceptor getInterceptor() {
        return mInterceptor;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    /** A copy of the global parameters. */
    public Map<String, String> getParams() {
        synchronized (mParams) {
            return new LinkedHashMap<>(mParams);
        }
    }
}
