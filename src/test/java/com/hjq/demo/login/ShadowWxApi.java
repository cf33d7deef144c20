package com.hjq.demo.login;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * WeChat installed on the device, for the tests that follow WeChat's answer: the WeChat SDK finds it and hands it
 * the requests, which are kept here.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
public class ShadowWxApi {

    static final List<BaseReq> SENT = new ArrayList<>();

    @Implementation
    public boolean isWXAppInstalled() {
        return true;
    }

    @Implementation
    public boolean sendReq(BaseReq req) {
        SENT.add(req);
        return true;
    }
}
