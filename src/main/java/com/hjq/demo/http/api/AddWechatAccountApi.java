/*
 * Request with no parameters that only supplies its relative path. Its Bean is empty, so nothing
 * is read back.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

public final class AddWechatAccountApi implements IRequestApi{

    @Override
    public String getApi() {
        return "member/edit";
    }

    public static final class Bean {
    }
}
