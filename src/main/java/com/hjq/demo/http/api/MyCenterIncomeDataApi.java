/*
 * Holds a fixed request path and an empty Bean, so the reply keeps no fields.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @desc: 我的- 我的收益页面分账收益记录
 */
public final class MyCenterIncomeDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/account/commission_stat";
    }

    public final static class Bean {

    }
}
