/*
 * Binds an invite code to the member by sending it as the no field. Bean maps nothing from the
 * reply.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 绑定邀请码
 *
 */
public final class LoginBindInviteCodeApi implements IRequestApi {
    @Override
    public String getApi() {
        return "member/bind_parent";
    }
    private String no;
    public LoginBindInviteCodeApi setNo(String no) {
        this.no = no;
        return this;
    }

    public final static class Bean {

    }
}
