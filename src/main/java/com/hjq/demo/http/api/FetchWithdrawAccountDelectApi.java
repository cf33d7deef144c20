/*
 * Request carrying a list of integer account ids. The setter stores the given list reference
 * without copying it, so later changes to that list also show up in this request.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 删除提现账户
 */
public final class FetchWithdrawAccountDelectApi implements IRequestApi {
    @Override
    public String getApi() {
        return "member/cashout_account/batch";
    }

    public List<Integer> account_ids;

    public FetchWithdrawAccountDelectApi setAccount_ids(List<Integer> account_ids) {
        this.account_ids = account_ids;
        return this;
    }

    public static final class Bean {
    }
}
