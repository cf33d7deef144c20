package com.hjq.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the EasyHttp library (com.hjq.http): the parameters of one request, by name.
 */
public final class HttpParams {

    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public void put(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        mParams.put(key, value);
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}
