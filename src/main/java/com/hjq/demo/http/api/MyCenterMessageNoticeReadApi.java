/*
 * Builds the request that marks one inbox message read: the id from the constructor or setId is
 * appended to the path that getApi returns, and the empty Bean maps no reply data.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 消息中心-消息已读接口
 */

public final class MyCenterMessageNoticeReadApi implements IRequestApi  {
    private String message_id;
    public MyCenterMessageNoticeReadApi setId(String message_id) {
        this.message_id= message_id;
        return this;
    }

    public MyCenterMessageNoticeReadApi(String message_id) {
        this.message_id = message_id;
    }

    @Override
    public String getApi() {
        return "notice/message/inbox/read/"+message_id;
    }


    public static final class Bean {
    }
}
