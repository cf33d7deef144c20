/*
 * Fetches one message by putting its id into the request path instead of a parameter, and reads
 * its title, summary and send time.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 消息中心-消息详情
 */
public final class MyCenterMessageNoticeDetailApi implements IRequestApi {

    private final String message_id;

    public MyCenterMessageNoticeDetailApi(String message_id) {
        this.message_id = message_id;
    }

    @Override
    public String getApi() {
        // The id is appended as it is, so "42" gives notice/message/inbox/42 and a null id gives a
        // path ending in null.
        return "notice/message/inbox/" + message_id;
    }

    public static final class Bean {
        private String title;
        private String summary;
        /** 发送时间，秒 */
        private int send_time;

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public int getSend_time() {
            return send_time;
        }
    }
}
