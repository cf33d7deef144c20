/*
 * Sends a contract id and verification code to confirm a signature on a fixed path; the setters
 * chain, and the empty Bean matches the sample's empty data object.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 签名-确认签名
 */

public final class SignMsgConframApi implements IRequestApi {

    public String contractId;

    /**
     * No format or length check happens here.
     */
    public String verifyCode;


    public SignMsgConframApi setContractId(String contractId) {
        this.contractId = contractId;
        return this;
    }

    public SignMsgConframApi setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }

    @Override
    public String getApi() {
        return "gongmall/employee/confirm";
    }


    public static final class Bean {

        /**
         * {
         *     "code": 200,
         *     "message": "操作成功",
         *     "data": {}
         * }
         */
    }
}
