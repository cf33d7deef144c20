/*
 * Describes the request for the current member's tutor and reads back the tutor's nickname, avatar
 * and WeChat account.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 导师信息
 */
public final class TeacherInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/tutor";
    }

    /**
     * Each getter returns null when its key is missing.
     */
    public static final class Bean {
        private String nickname;
        private String headimg;
        private String wx_account;

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getWx_account() {
            return wx_account;
        }
    }
}
