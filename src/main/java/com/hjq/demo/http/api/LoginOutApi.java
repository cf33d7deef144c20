/*
 * Logs the member out with a request that has no parameters, and its empty Bean maps nothing from
 * the reply.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 退出登录接口
 */
public final class LoginOutApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/user/logout";
    }


    public final static class Bean {
    }
}
