/*
 * Request carrying a single code. The field is public, so callers may assign it directly instead
 * of chaining setCode.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 微信绑定接口
 */
public final class BindWeChatApi implements IRequestApi {
    @Override
    public String getApi() {
        return "member/wechat/bind";
    }

    public String code;

    public BindWeChatApi setCode(String code) {
        this.code = code;
        return this;
    }

    public static final class Bean {
    }
}
