/*
 * Request carrying a new email and a captcha, set through chained setters that return this. The
 * Bean has no fields, so nothing from the response is kept.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 修改邮箱
 */
public final class ChangeemailApi implements IRequestApi {
    @Override
    public String getApi() {
        return "addons/dramas/user/changeemail";
    }

    private String email;
    public ChangeemailApi setEmail(String email) {
        this.email = email;
        return this;
    }

    private String captcha;
    public ChangeemailApi setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }




        public static final class Bean {
    }
}
