/*
 * Sends a sign-in with no parameters to a fixed path; Bean has no fields, so the coins value in
 * the sample reply is not bound.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 用户签到-签到
 */

public final class SigninApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/user_sign/signin";
    }


    public final static class Bean {

        /**
         * {
         *     "code": 200,
         *     "message": "操作成功",
         *     "data": {
         *         "coins": "100.0000"
         *     }
         * }
         */

    }
}
