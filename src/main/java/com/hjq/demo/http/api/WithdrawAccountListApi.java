/*
 * Parameterless request for the withdrawal-account list; its Bean is empty, so no account fields
 * are mapped from the reply.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 提现账户列表
 */
public final class WithdrawAccountListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/cashout_account/new_info";
    }

    public final static class Bean {

    }
}
