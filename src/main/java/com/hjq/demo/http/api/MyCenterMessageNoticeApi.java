/*
 * Requests one page of inbox messages by an int page and limit and reads the reply into a list of
 * DataDTO rows. Both paging fields stay 0 until their setters are called.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 消息中心-消息列表
 */
public final class MyCenterMessageNoticeApi implements IRequestApi {

    private int page;

    public MyCenterMessageNoticeApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int limit;

    public MyCenterMessageNoticeApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "notice/message/inbox";
    }

    public static final class Bean {
        private List<DataDTO> data;

        public List<DataDTO> getData() {
            return data;
        }

        public static class DataDTO {
            private String message_id;
            private String title;
            private String summary;
            private String icon;
            private String type_name;
            /** 0 未读，1 已读 */
            private Integer is_read;
            /** 发送时间，秒 */
            private int send_time;

            public String getMessage_id() {
                return message_id;
            }

            public String getTitle() {
                return title;
            }

            public String getSummary() {
                return summary;
            }

            public String getIcon() {
                return icon;
            }

            public String getType_name() {
                return type_name;
            }

            /**
             * Returns an Integer that may be null, so compare it with equals or check for null
             * before reading it as 0 or 1.
             */
            public Integer getIs_read() {
                return is_read;
            }

            /**
             * Seconds, so multiply by 1000L before passing it to APIs that take milliseconds; the
             * long suffix keeps the product from overflowing an int, for example 1 becomes 1000L.
             */
            public int getSend_time() {
                return send_time;
            }
        }
    }
}
