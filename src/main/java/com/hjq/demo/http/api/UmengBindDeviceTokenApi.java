/*
 * Sends a device push token to the server's bind path; the only parameter is device_token, set
 * through a chained setter, and the empty Bean means the reply carries nothing the app reads.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 绑定推送设备 Token
 */
public final class UmengBindDeviceTokenApi implements IRequestApi {

    @Override
    public String getApi() {
        return "notice/device/bind";
    }

    private String device_token;

    public UmengBindDeviceTokenApi setDevice_token(String device_token) {
        this.device_token = device_token;
        return this;
    }

    public final static class Bean {
    }

}
