/*
 * Builds the request that marks all inbox messages read; getApi returns a fixed path.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc: 我的-消息通知-消息页面页面  标记所有消息为已读接口
 */
public final class MyCenterMessageNoticeReadAllApi implements IRequestApi {

    public MyCenterMessageNoticeReadAllApi setId(String id) {
        this.id = id;
        return this;
    }

    private String id;

    @Override
    public String getApi() {
        return "notice/message/inbox/read_all";
    }


    /**
     * Empty, so the reply carries no fields.
     */
    public final static class Bean {

    }
}
