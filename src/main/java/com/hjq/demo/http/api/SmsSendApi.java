/*
 * Requests a login verification code, sending the mobile, account, event and nation code set
 * through chained setters; the reply's key lands in Bean.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 验证码登录
 */

public final class SmsSendApi implements IRequestApi {

    /**
     * All four are private and reachable only through setters; none is checked or defaulted, so
     * any that are unset stay null.
     */
    private String mobile; // 手机号
    private String account;
    private String event; // 登录事件
    private String nation_code; // 地区码

    public SmsSendApi setNation_code(String nation_code) {
        this.nation_code = nation_code;
        return this;
    }

    public SmsSendApi setEvent(String event) {
        this.event = event;
        return this;
    }

    public SmsSendApi setAccount(String account) {
        this.account = account;
        return this;
    }

    public SmsSendApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "send/mobile/login";
    }


    public static final class Bean {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
