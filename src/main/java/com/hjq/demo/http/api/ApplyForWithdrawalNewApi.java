/*
 * Holds the same seven String fields, with the same setter names, as ApplyForWithdrawalApi but
 * targets a different path. Switching between the two requests therefore only means changing the
 * class that is constructed. Each setter assigns one field and returns this for chaining, and any
 * field left unset stays null. The empty Bean keeps no response data.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 申请提现#
 */
public final class ApplyForWithdrawalNewApi implements IRequestApi {

    @Override
    public String getApi() {
        return "gongmall/withdraw/apply";
    }

    private String withdrawal_entity;

    public ApplyForWithdrawalNewApi setWithdrawalEntity(String withdrawal_entity) {
        this.withdrawal_entity = withdrawal_entity;
        return this;
    }

    private String account_id;

    public ApplyForWithdrawalNewApi setAccountId(String account_id) {
        this.account_id = account_id;
        return this;
    }

    private String account_type;

    public ApplyForWithdrawalNewApi setAccountType(String account_type) {
        this.account_type = account_type;
        return this;
    }

    private String transfer_type;

    public ApplyForWithdrawalNewApi setTransferTyep(String transfer_type) {
        this.transfer_type = transfer_type;
        return this;
    }

    /**
     * Kept as a String so the amount reaches the request exactly as the caller formatted it.
     */
    private String apply_money;

    public ApplyForWithdrawalNewApi setMoney(String apply_money) {
        this.apply_money = apply_money;
        return this;
    }

    private String os;

    public ApplyForWithdrawalNewApi setOs(String os) {
        this.os = os;
        return this;
    }

    private String is_mobile;

    public ApplyForWithdrawalNewApi setIsMobile(String is_mobile) {
        this.is_mobile = is_mobile;
        return this;
    }

    public static final class Bean {

    }
}
