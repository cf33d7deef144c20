/*
 * Describes a withdrawal submission. Callers chain the setters, each of which stores one String
 * and returns this, and then hand the object to the HTTP layer. All seven values are Strings, so
 * the caller must format numbers and flags. Any setter that is never called leaves its field null.
 * The Bean has no fields, so nothing from the response body is kept.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 申请提现
 */
public final class ApplyForWithdrawalApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/cash_out/submit";
    }


    private String withdrawal_entity;

    public ApplyForWithdrawalApi setWithdrawalEntity(String withdrawal_entity) {
        this.withdrawal_entity = withdrawal_entity;
        return this;
    }

    private String account_id;

    public ApplyForWithdrawalApi setAccountId(String account_id) {
        this.account_id = account_id;
        return this;
    }

    private String account_type;

    public ApplyForWithdrawalApi setAccountType(String account_type) {
        this.account_type = account_type;
        return this;
    }

    private String transfer_type;

    public ApplyForWithdrawalApi setTransferTyep(String transfer_type) {
        this.transfer_type = transfer_type;
        return this;
    }

    private String apply_money;

    /**
     * The amount travels as text, for example "10.50", so no floating-point rounding happens in
     * this class.
     */
    public ApplyForWithdrawalApi setMoney(String apply_money) {
        this.apply_money = apply_money;
        return this;
    }

    private String os;

    public ApplyForWithdrawalApi setOs(String os) {
        this.os = os;
        return this;
    }

    private String is_mobile;

    public ApplyForWithdrawalApi setIsMobile(String is_mobile) {
        this.is_mobile = is_mobile;
        return this;
    }

    public static final class Bean {

    }
}
