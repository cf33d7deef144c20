/*
 * The request path ends with the id given to the constructor, so id "12" yields
 * member/cashout_account/12. The id cannot change after construction.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 删除提现账户信息
 */
public final class BindWithdrawalAccountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/cashout_account/" + id;
    }

    private String id;

    public BindWithdrawalAccountApi(String id) {
        this.id = id;
    }

    public static final class Bean {
    }
}
