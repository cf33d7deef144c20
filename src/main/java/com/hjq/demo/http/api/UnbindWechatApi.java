/*
 * A parameterless request to the unbind path; its empty Bean reads no reply data.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 解绑微信
 */
public final class UnbindWechatApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/wechat/unbind";
    }

    public final static class Bean {
    }
}
