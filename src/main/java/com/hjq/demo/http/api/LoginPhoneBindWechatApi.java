/*
 * Sends the phone binding step after a WeChat login, carrying the bind_token from that login along
 * with the phone number, text code and code key.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 微信登录后绑定手机号
 */
public final class LoginPhoneBindWechatApi implements IRequestApi {

    private String mobile; // 手机号

    public LoginPhoneBindWechatApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    private String bind_token; // 微信登录返回的 bind_token

    /**
     * Setter names here are camel case, such as setBindToken, while the fields keep underscores,
     * unlike LoginApi's setMobile_code.
     */
    public LoginPhoneBindWechatApi setBindToken(String bind_token) {
        this.bind_token = bind_token;
        return this;
    }

    private String mobile_code; // 短信验证码

    public LoginPhoneBindWechatApi setMobileCode(String mobile_code) {
        this.mobile_code = mobile_code;
        return this;
    }

    private String mobile_key; // 发送验证码时返回的 key

    public LoginPhoneBindWechatApi setMobileKey(String mobile_key) {
        this.mobile_key = mobile_key;
        return this;
    }

    @Override
    public String getApi() {
        return "wechat/open_auth/bind_mobile";
    }

    /**
     * 应答按 LoginApi.Bean 解析
     */
    public static final class Bean {
    }
}
