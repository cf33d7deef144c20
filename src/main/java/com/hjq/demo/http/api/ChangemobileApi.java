/*
 * Request carrying a new mobile number and a captcha, set through chained setters that return
 * this. Its empty Bean keeps nothing from the response.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 修改手机号码
 */
public final class ChangemobileApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/user/changemobile";
    }

    private String mobile;
    public ChangemobileApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    private String captcha;
    public ChangemobileApi setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }


    public static final class Bean {
    }
}
