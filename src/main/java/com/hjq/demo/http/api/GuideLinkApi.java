/*
 * Requests a guide link for the position set by setPosition and reads the reply into a Bean with
 * name, image, url and content text.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 引导链接
 */
public final class GuideLinkApi implements IRequestApi {

    private String position; // 位置：share_url、withdrawal_rules

    /**
     * Returns this, so setPosition can be chained onto the constructor before the request is sent.
     */
    public GuideLinkApi setPosition(String position) {
        this.position = position;
        return this;
    }

    @Override
    public String getApi() {
        return "sys/guide_link";
    }

    /**
     * share_url 返回列表，withdrawal_rules 返回单个对象
     */
    public static final class Bean {
        private String name;
        private String image;
        private String url;
        private String content;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }
}
