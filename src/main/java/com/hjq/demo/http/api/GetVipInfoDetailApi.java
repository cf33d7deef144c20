/*
 * Names the path for the member level info request; its Bean declares no fields, so no reply value
 * is read into it.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 会员等级信息
 */
public final class GetVipInfoDetailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/level/info";
    }

    public static final class Bean {
    }
}
