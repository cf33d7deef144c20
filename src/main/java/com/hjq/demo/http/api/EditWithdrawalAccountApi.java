/*
 * Collects eight String values for the account request, each through a setter that assigns one
 * field and returns this, so the whole form fills in one chained expression. Fields that are never
 * set stay null. This path matches BindWithdrawalAccountApi's path except for the trailing id. The
 * Bean is empty, so the response yields no data.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 编辑提现账户信息
 */
public final class EditWithdrawalAccountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/cashout_account";
    }

    private String mobile;
    public EditWithdrawalAccountApi setMobile(String mobile) {
        this.mobile=mobile;
        return this;
    }
    /**
     * The key and code travel alongside mobile as three separate Strings. No check ties them
     * together here, so each one must be set on its own.
     */
    private String mobile_key;
    public EditWithdrawalAccountApi setMobile_key(String mobile_key) {
        this.mobile_key=mobile_key;
        return this;
    }
    private String mobile_code;
    public EditWithdrawalAccountApi setMobile_code(String mobile_code) {
        this.mobile_code=mobile_code;
        return this;
    }
    private String account_type;
    public EditWithdrawalAccountApi setAccount_type(String account_type) {
        this.account_type=account_type;
        return this;
    }
    private String realname;
    public EditWithdrawalAccountApi setRealname(String realname) {
        this.realname=realname;
        return this;
    }
    private String bank_name;
    public EditWithdrawalAccountApi setBank_name(String bank_name) {
        this.bank_name=bank_name;
        return this;
    }
    private String account_no;
    public EditWithdrawalAccountApi setAccount_no(String account_no) {
        this.account_no=account_no;
        return this;
    }
    /**
     * This is the last of the eight form fields. Setters can be called in any order because each
     * one only assigns its own field.
     */
    private String transfer_payment_code;
    public EditWithdrawalAccountApi setTransfer_payment_code(String transfer_payment_code) {
        this.transfer_payment_code=transfer_payment_code;
        return this;
    }


    public static final class Bean {
    }
}
