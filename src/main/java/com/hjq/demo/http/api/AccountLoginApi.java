package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 账号密码登录
 */
public final class AccountLoginApi implements IRequestApi {

    private String account; // 邮箱或手机号

    public AccountLoginApi setAccount(String account) {
        this.account = account;
        return this;
    }

    private String password; // 密码

    public AccountLoginApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "addons/dramas/user/accountLogin";
    }

    public static final class Bean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
