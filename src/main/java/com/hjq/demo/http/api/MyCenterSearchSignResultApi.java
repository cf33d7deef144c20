/*
 * Sends a contract id to query a signing result; its Bean declares no fields, so nothing from the
 * reply is read into it.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 签名-查询签约结果
 */
public final class MyCenterSearchSignResultApi implements IRequestApi {

    private String contractId; // 合同 id

    public MyCenterSearchSignResultApi setContractId(String contractId) {
        this.contractId = contractId;
        return this;
    }

    @Override
    public String getApi() {
        return "gongmall/employee/sign_result";
    }

    public static final class Bean {
    }
}
