/*
 * Builds the request that sends an SMS code to a mobile number while binding a withdrawal account.
 * It reads back a key for the later form submission.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 提现账户-发送短信验证码
 */
public final class WithdrawlBindInviteCodeApi implements IRequestApi {

    private String mobile; // 手机号

    public WithdrawlBindInviteCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "send/mobile/cashout_account";
    }

    public static final class Bean {
        /** 提交表单时作为 mobile_key 发送 */
        private String key;

        /**
         * Null when the answer lacks key; the later submission then has no key to send.
         */
        public String getKey() {
            return key;
        }
    }
}
