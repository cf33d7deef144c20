/*
 * Request that pairs a bind token with a mobile number, both set through chained setters that
 * return this. A setter that is never called leaves its field null.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 绑定老师的微信号
 */
public final class BindTeacherWeChatApi implements IRequestApi {

    @Override
    public String getApi() {
        return "wechat/open_auth/bind_mobile";
    }

    private String bind_token;
    public BindTeacherWeChatApi setBind_token(String bind_token){
        this.bind_token = bind_token;
        return this;
    }

    private String mobile;
    public BindTeacherWeChatApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public static final class Bean {
    }
}
