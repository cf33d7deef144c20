/*
 * Builds the request for the unread message counts and describes the reply. getApi returns a fixed
 * path, and Bean carries three int counts that read 0 when unset.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc: 我的-消息通知-消息页面  未读消息数量接口
 */
public final class MyCenterMessageNoticeNumbsApi implements IRequestApi {

    /**
     * Stores id and returns this, so the call chains after the constructor.
     */
    public MyCenterMessageNoticeNumbsApi setId(String id) {
        this.id = id;
        return this;
    }

    private String id;

    @Override
    public String getApi() {
        return "notice/message/inbox/unread_count";
    }


    /**
     * unread, broadcast_unread and direct_unread are separate fields; nothing here computes one
     * from the others.
     */
    public final static class Bean {
        private int unread;
        private int broadcast_unread;
        private int direct_unread;

        public int getUnread() {
            return unread;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }

        public int getDirect_unread() {
            return direct_unread;
        }

        public void setDirect_unread(int direct_unread) {
            this.direct_unread = direct_unread;
        }

        public int getBroadcast_unread() {
            return broadcast_unread;
        }

        public void setBroadcast_unread(int broadcast_unread) {
            this.broadcast_unread = broadcast_unread;
        }

    }
}
