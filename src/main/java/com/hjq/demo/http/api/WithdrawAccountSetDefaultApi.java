/*
 * Marks one withdrawal account as default; the account id, passed to the constructor, is appended
 * to the path.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 设置默认提现账户
 */
public final class WithdrawAccountSetDefaultApi implements IRequestApi {

    @Override
    public String getApi() {
        // With id "12" the path is member/cashout_account/set_default/12; a null id becomes the
        // text "null".
        return "member/cashout_account/set_default/"+id;
    }

    private String id;

    public WithdrawAccountSetDefaultApi(String id) {
        this.id = id;
    }

    public final static class Bean {

    }
}
