/*
 * Request that only names a relative path. It sends no parameters, and its empty Bean reads
 * nothing back.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

public final class AboutUsApi implements IRequestApi {
    @Override
    public String getApi() {
        return "sys/config/about_phone";
    }

    public static final class Bean {
    }
}
