/*
 * Builds the one-click login request from the token handed back by the login SDK. It describes the
 * answer: a session token, the member info in the same type LoginApi uses, and whether a parent
 * account is bound.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 一键登录
 */
public final class OneClickLoginApi implements IRequestApi {

    private String token; // 一键登录 SDK 返回的 token

    /**
     * Returns this so the setter can be chained while building the request.
     */
    public OneClickLoginApi setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String getApi() {
        return "login/fusion_auth";
    }

    public static final class Bean {
        private String token;
        /**
         * Reuses LoginApi's member type, so both login paths yield the same member object for the
         * rest of the app.
         */
        private LoginApi.Bean.MemberInfoDTO member_info;
        /** 1 表示已绑定上级 */
        private int has_bind_parent;

        public String getToken() {
            return token;
        }

        public LoginApi.Bean.MemberInfoDTO getMember_info() {
            return member_info;
        }

        /**
         * A missing key leaves the int at 0, which reads the same as not bound.
         */
        public int getHas_bind_parent() {
            return has_bind_parent;
        }
    }
}
