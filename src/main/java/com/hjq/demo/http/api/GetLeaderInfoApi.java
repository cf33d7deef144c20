/*
 * Names the path for the leader info request, which sends no parameters; the reply is read into a
 * Bean with two text fields, tip and wx_account.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 团长信息
 */
public final class GetLeaderInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/leader_info";
    }

    public static final class Bean {
        private String tip;
        private String wx_account;

        public String getTip() {
            return tip;
        }

        public String getWx_account() {
            return wx_account;
        }
    }
}
