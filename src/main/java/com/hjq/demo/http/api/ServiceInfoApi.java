/*
 * Requests the customer-service settings for a given type and reads back a QR code value.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 客服信息
 */
public final class ServiceInfoApi implements IRequestApi {

    private String type; // 类型，例如 wechat

    /**
     * Returns this so the type can be chained onto the constructor call.
     */
    public ServiceInfoApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "sys/config/service";
    }

    /**
     * 也用作提现、提现账户等接口的应答类型，字段都可能缺失
     */
    public static final class Bean {
        /**
         * Null whenever the answering endpoint does not include qrcode.
         */
        private String qrcode;

        public String getQrcode() {
            return qrcode;
        }
    }
}
