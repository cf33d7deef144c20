/*
 * Asks the server for the address of one protocol page, chosen by position, and reads back a
 * single url.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 协议地址
 */
public final class ProtocolApi implements IRequestApi {

    private String position; // 协议：user_agreement、privacy_policy、personal_info_policy、permission_usage

    /**
     * Returns this so the position can be set inline while building the request.
     */
    public ProtocolApi setPosition(String position) {
        this.position = position;
        return this;
    }

    @Override
    public String getApi() {
        return "sys/config/protocol";
    }

    public static final class Bean {
        private String url;

        /**
         * Null when the answer has no url key.
         */
        public String getUrl() {
            return url;
        }
    }
}
