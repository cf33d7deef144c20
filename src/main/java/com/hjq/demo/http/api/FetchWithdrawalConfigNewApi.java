/*
 * Describes one request for withdrawal settings and saved payout accounts, and the shape of its
 * reply. A caller builds the request, may set an account type through the chained setter, and the
 * HTTP layer sends it to the path from getApi. The reply is parsed into Bean, which holds three
 * separate sections: withdrawal settings, the member's saved accounts, and running totals. Each
 * saved account reports an item type, so a multi-type list adapter can give alipay entries and
 * other account types different layouts. The request object and Bean share no state, and the
 * nested classes are plain holders filled by JSON key name.
 */
package com.hjq.demo.http.api;

import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

/**
 * 提现配置数据获取new
 *
 */
public final class FetchWithdrawalConfigNewApi implements IRequestApi {
    /**
     * The path is relative. The base URL and the request method come from the HTTP configuration,
     * not from this class.
     */
    @Override
    public String getApi() {
        return "member/cashout_account/v2/new_info";
    }

    /**
     * There is no getter for this field. The request framework reads the fields of an IRequestApi
     * object to build its parameters, so the value is sent because it is a field. It stays null
     * when the setter is never called.
     */
    private String account_type;

    /**
     * Returns this so the call can be chained onto the constructor before the request is passed to
     * the HTTP call.
     */
    public FetchWithdrawalConfigNewApi setAccount_type(String account_type) {
        this.account_type = account_type;
        return this;
    }

    /**
     * Root of the reply. Any section whose key is missing from the reply stays null, so callers
     * must check config, account and stat before reading them.
     */
    public final static class Bean {

        private ConfigDTO config;
        private AccountDTO account;
        private StatDTO stat;

        public ConfigDTO getConfig() {
            return config;
        }

        public void setConfig(ConfigDTO config) {
            this.config = config;
        }

        public AccountDTO getAccount() {
            return account;
        }

        public void setAccount(AccountDTO account) {
            this.account = account;
        }

        public StatDTO getStat() {
            return stat;
        }

        public void setStat(StatDTO stat) {
            this.stat = stat;
        }

        /**
         * Withdrawal settings, matched to JSON keys by exact field name. A key missing from the
         * reply leaves an int at 0, is_open at false, and withdrawal_entity and transfer_type at
         * null.
         */
        public static class ConfigDTO {

            private int account_nums;
            /**
             * is_open is a boolean, but is_auto_verify and is_auto_transfer are ints, so those two
             * are tested by comparing numbers rather than as true or false.
             */
            private boolean is_open;
            private int min;
            private int rate;
            private int is_auto_verify;
            private int is_auto_transfer;
            private int audit_min;
            private int billing_cycle;
            private int day_max;
            private String withdrawal_entity;
            /**
             * A list rather than one value, so several transfer types can be offered together. It
             * is null, not an empty list, when the key is absent.
             */
            private List<String> transfer_type;
            private int verify_type;

            public int getVerify_type() {
                return verify_type;
            }

            public void setVerify_type(int verify_type) {
                this.verify_type = verify_type;
            }

            public int getAccount_nums() {
                return account_nums;
            }

            public void setAccount_nums(int account_nums) {
                this.account_nums = account_nums;
            }

            /**
             * The getter is named isIs_open because the field already starts with is_ and boolean
             * getters take the is prefix.
             */
            public boolean isIs_open() {
                return is_open;
            }

            public void setIs_open(boolean is_open) {
                this.is_open = is_open;
            }

            public List<String> getTransfer_type() {
                return transfer_type;
            }

            public void setTransfer_type(List<String> transfer_type) {
                this.transfer_type = transfer_type;
            }

            public int getMin() {
                return min;
            }

            public void setMin(int min) {
                this.min = min;
            }

            public int getRate() {
                return rate;
            }

            public void setRate(int rate) {
                this.rate = rate;
            }

            public int getIs_auto_verify() {
                return is_auto_verify;
            }

            public void setIs_auto_verify(int is_auto_verify) {
                this.is_auto_verify = is_auto_verify;
            }

            public int getIs_auto_transfer() {
                return is_auto_transfer;
            }

            public void setIs_auto_transfer(int is_auto_transfer) {
                this.is_auto_transfer = is_auto_transfer;
            }

            public int getAudit_min() {
                return audit_min;
            }

            public void setAudit_min(int audit_min) {
                this.audit_min = audit_min;
            }

            public int getDay_max() {
                return day_max;
            }

            public void setDay_max(int day_max) {
                this.day_max = day_max;
            }

            public int getBilling_cycle() {
                return billing_cycle;
            }

            public void setBilling_cycle(int billing_cycle) {
                this.billing_cycle = billing_cycle;
            }

            public String getWithdrawal_entity() {
                return withdrawal_entity;
            }

            public void setWithdrawal_entity(String withdrawal_entity) {
                this.withdrawal_entity = withdrawal_entity;
            }
        }

        /**
         * The member's account section. Its account_nums is separate from ConfigDTO.account_nums,
         * and each is filled from its own object in the reply.
         */
        public static class AccountDTO {

            private int account_nums;
            /**
             * Null, not empty, when the reply has no accounts key. Each element becomes one list
             * row, with its layout chosen through getItemType.
             */
            private List<AccountsDTO> accounts;
            /**
             * tax_notice and face_sign_notice are strings that stay null when the reply leaves
             * them out, so check them before showing them.
             */
            private String tax_notice;
            private int is_sign;
            private String face_sign_notice;

            public String getFace_sign_notice() {
                return face_sign_notice;
            }

            public void setFace_sign_notice(String face_sign_notice) {
                this.face_sign_notice = face_sign_notice;
            }

            public int getAccount_nums() {
                return account_nums;
            }

            public void setAccount_nums(int account_nums) {
                this.account_nums = account_nums;
            }

            public String getTax_notice() {
                return tax_notice;
            }

            public void setTax_notice(String tax_notice) {
                this.tax_notice = tax_notice;
            }

            public int getIs_sign() {
                return is_sign;
            }

            public void setIs_sign(int is_sign) {
                this.is_sign = is_sign;
            }

            public List<AccountsDTO> getAccounts() {
                return accounts;
            }

            public void setAccounts(List<AccountsDTO> accounts) {
                this.accounts = accounts;
            }

            /**
             * One saved payout account. It implements Serializable so a whole entry can be put in
             * an Intent or Bundle and passed between screens. This works because every field is a
             * primitive, a String or the Serializable SignContractDTO.
             */
            public static class AccountsDTO implements MultiItemEntity, Serializable {
                /**
                 * account_id : 75
                 * site_id : 19
                 * member_id : 458
                 * account_type : alipay/bank_account
                 * bank_name : 中行
                 * realname : abc
                 * account_no : *******102
                 * transfer_payment_code : **********09123
                 * is_edit : true
                 * is_default : 0
                 * is_sign:0
                 * notice_msg : 审核通过
                 * bank_available:1
                 * is_delete:false
                 *
                 * ///////////
                 * alipay_account_no : string
                 * bank_account_no : string
                 * auth_type : 1
                 * certificate_type : 1
                 * face_auth_mode : 1
                 * identity : string
                 * identity_back : string
                 * identity_front : string
                 * mobile : string
                 * process_status : 1
                 */
                private int account_id;
                private int site_id;
                private int member_id;
                private String account_type;
                private String bank_name;
                private String realname;
                private String account_no;
                private String transfer_payment_code;
                private String id_card_no;
                private int is_sign;
                /**
                 * Nested contract details, null when the reply has no sign_contract object. Its
                 * type must stay Serializable, or serializing an AccountsDTO that holds one fails.
                 */
                private SignContractDTO sign_contract;
                private String contract_id;
                /**
                 * process_status, auth_type and face_auth_mode repeat fields in SignContractDTO.
                 * The two copies are parsed from different JSON objects, and this class does
                 * nothing to keep them in step.
                 */
                private int process_status;
                private int auth_type;
                private int face_auth_mode;
                private String mobile;
                private String identity;
                private int certificate_type;
                /**
                 * An int that reads 0 when the key is absent, so a missing value and an explicit 0
                 * look the same.
                 */
                private int bank_available;
                private String identity_front;
                private String identity_back;
                private String alipay_account_no;
                private String bank_account_no;
                private String notice_msg;
                private int is_default;
                /**
                 * is_delete and is_edit are booleans, while is_default and is_sign are ints. The
                 * ints read 0 when missing and are compared by number.
                 */
                private boolean is_delete;
                private boolean is_edit;


                public int getIs_sign() {
                    return is_sign;
                }

                public void setIs_sign(int is_sign) {
                    this.is_sign = is_sign;
                }

                public boolean isIs_edit() {
                    return is_edit;
                }

                public void setIs_edit(boolean is_edit) {
                    this.is_edit = is_edit;
                }

                public boolean isIs_delete() {
                    return is_delete;
                }

                public void setIs_delete(boolean is_delete) {
                    this.is_delete = is_delete;
                }

                public int getBank_available() {
                    return bank_available;
                }

                public void setBank_available(int bank_available) {
                    this.bank_available = bank_available;
                }

                public String getNotice_msg() {
                    return notice_msg;
                }

                public void setNotice_msg(String notice_msg) {
                    this.notice_msg = notice_msg;
                }

                public int getIs_default() {
                    return is_default;
                }

                public void setIs_default(int is_default) {
                    this.is_default = is_default;
                }

                public int getAccount_id() {
                    return account_id;
                }

                public void setAccount_id(int account_id) {
                    this.account_id = account_id;
                }

                public int getSite_id() {
                    return site_id;
                }

                public void setSite_id(int site_id) {
                    this.site_id = site_id;
                }

                public int getMember_id() {
                    return member_id;
                }

                public void setMember_id(int member_id) {
                    this.member_id = member_id;
                }

                public String getAccount_type() {
                    return account_type;
                }

                public void setAccount_type(String account_type) {
                    this.account_type = account_type;
                }

                public String getBank_name() {
                    return bank_name;
                }

                public void setBank_name(String bank_name) {
                    this.bank_name = bank_name;
                }

                public String getRealname() {
                    return realname;
                }

                public void setRealname(String realname) {
                    this.realname = realname;
                }

                public String getAccount_no() {
                    return account_no;
                }

                public void setAccount_no(String account_no) {
                    this.account_no = account_no;
                }

                public String getTransfer_payment_code() {
                    return transfer_payment_code;
                }

                public void setTransfer_payment_code(String transfer_payment_code) {
                    this.transfer_payment_code = transfer_payment_code;
                }

                /**
                 * Chooses the row layout for a multi-type adapter. It returns 1 when account_type
                 * is null, empty or exactly "alipay", and 2 for any other value. For example,
                 * "bank_account" gives 2 and null gives 1. Because equals is case-sensitive,
                 * "Alipay" also gives 2. A string of spaces is not empty for StrUtil.isNotEmpty,
                 * so it gives 2 as well. A multi-type adapter reading this entity therefore sees
                 * only types 1 and 2.
                 */
                @Override
                public int getItemType() {
                    return StrUtil.isNotEmpty(account_type) && !account_type.equals("alipay") ? 2 : 1;
                }

                public String getId_card_no() {
                    return id_card_no;
                }

                public void setId_card_no(String id_card_no) {
                    this.id_card_no = id_card_no;
                }

                public SignContractDTO getSign_contract() {
                    return sign_contract;
                }

                public void setSign_contract(SignContractDTO sign_contract) {
                    this.sign_contract = sign_contract;
                }

                public String getContract_id() {
                    return contract_id;
                }

                public void setContract_id(String contract_id) {
                    this.contract_id = contract_id;
                }

                public int getProcess_status() {
                    return process_status;
                }

                public void setProcess_status(int process_status) {
                    this.process_status = process_status;
                }

                public int getAuth_type() {
                    return auth_type;
                }

                public void setAuth_type(int auth_type) {
                    this.auth_type = auth_type;
                }

                public int getFace_auth_mode() {
                    return face_auth_mode;
                }

                public void setFace_auth_mode(int face_auth_mode) {
                    this.face_auth_mode = face_auth_mode;
                }

                public String getMobile() {
                    return mobile;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                public String getIdentity() {
                    return identity;
                }

                public void setIdentity(String identity) {
                    this.identity = identity;
                }

                public int getCertificate_type() {
                    return certificate_type;
                }

                public void setCertificate_type(int certificate_type) {
                    this.certificate_type = certificate_type;
                }

                public String getIdentity_front() {
                    return identity_front;
                }

                public void setIdentity_front(String identity_front) {
                    this.identity_front = identity_front;
                }

                public String getIdentity_back() {
                    return identity_back;
                }

                public void setIdentity_back(String identity_back) {
                    this.identity_back = identity_back;
                }

                public String getAlipay_account_no() {
                    return alipay_account_no;
                }

                public void setAlipay_account_no(String alipay_account_no) {
                    this.alipay_account_no = alipay_account_no;
                }

                public String getBank_account_no() {
                    return bank_account_no;
                }

                public void setBank_account_no(String bank_account_no) {
                    this.bank_account_no = bank_account_no;
                }



                /**
                 * Contract and identity details attached to one account. Field names match JSON
                 * keys, except the two annotated fields, which read realname and bank_name but are
                 * exposed as realnameX and bank_nameX.
                 */
                public static class SignContractDTO implements Serializable {
                    /**
                     * alipay_account_no : string
                     * bank_account_no : string
                     * auth_type : 1
                     * contract_id : string
                     * face_auth_mode : 1
                     * identity : string
                     * identity_type : 1
                     * mobile : string
                     * process_status : 1
                     * realname : string
                     */

                    private String alipay_account_no;
                    private String bank_account_no;
                    private int auth_type;
                    /**
                     * contract_id also exists on AccountsDTO. Each is read from its own JSON
                     * object, and nothing here links the two.
                     */
                    private String contract_id;
                    private int face_auth_mode;
                    private String identity;
                    private int identity_type;
                    private String mobile;
                    private int process_status;
                    /**
                     * The X suffix exists only on the Java side: Gson maps the JSON key realname
                     * to this field. Renaming the field leaves parsing unchanged, but changing the
                     * annotation value changes which key is read.
                     */
                    @SerializedName("realname")
                    private String realnameX;
                    /**
                     * The same mapping for bank_name, which this class has no unsuffixed field
                     * for.
                     */
                    @SerializedName("bank_name")
                    private String bank_nameX;

                    public int getIdentity_type() {
                        return identity_type;
                    }

                    public void setIdentity_type(int identity_type) {
                        this.identity_type = identity_type;
                    }

                    public String getContract_id() {
                        return contract_id;
                    }

                    public void setContract_id(String contract_id) {
                        this.contract_id = contract_id;
                    }

                    public String getRealnameX() {
                        return realnameX;
                    }

                    public void setRealnameX(String realnameX) {
                        this.realnameX = realnameX;
                    }

                    public int getProcess_status() {
                        return process_status;
                    }

                    public void setProcess_status(int process_status) {
                        this.process_status = process_status;
                    }

                    public int getAuth_type() {
                        return auth_type;
                    }

                    public void setAuth_type(int auth_type) {
                        this.auth_type = auth_type;
                    }

                    public int getFace_auth_mode() {
                        return face_auth_mode;
                    }

                    public void setFace_auth_mode(int face_auth_mode) {
                        this.face_auth_mode = face_auth_mode;
                    }

                    public String getMobile() {
                        return mobile;
                    }

                    public void setMobile(String mobile) {
                        this.mobile = mobile;
                    }

                    public String getIdentity() {
                        return identity;
                    }

                    public void setIdentity(String identity) {
                        this.identity = identity;
                    }

                    public String getAlipay_account_no() {
                        return alipay_account_no;
                    }

                    public void setAlipay_account_no(String alipay_account_no) {
                        this.alipay_account_no = alipay_account_no;
                    }



                    public String getBank_nameX() {
                        return bank_nameX;
                    }

                    public void setBank_nameX(String bank_nameX) {
                        this.bank_nameX = bank_nameX;
                    }

                    public String getBank_account_no() {
                        return bank_account_no;
                    }

                    public void setBank_account_no(String bank_account_no) {
                        this.bank_account_no = bank_account_no;
                    }
                }

            }
        }

        /**
         * Running totals for the member. The commission amounts are Strings, so text such as
         * "0.00" reaches the screen exactly as the server sent it and defaults to null when
         * absent. transfered is a double and the other two fields are ints, so they default to 0
         * instead.
         */
        public static class StatDTO {
            /**
             * on_the_way : 0
             * transfered : 0
             * cash_outing : 0
             * commission : 0.00
             * commission_total : 0.00
             * commission_get : 0.00
             * commission_pending : 0.00
             */

            private int on_the_way;
            private double transfered;
            private int cash_outing;
            private String commission;
            private String commission_total;
            private String commission_get;
            private String commission_pending;

            public String getCommission_pending() {
                return commission_pending;
            }

            public void setCommission_pending(String commission_pending) {
                this.commission_pending = commission_pending;
            }

            public String getCommission_get() {
                return commission_get;
            }

            public void setCommission_get(String commission_get) {
                this.commission_get = commission_get;
            }

            public String getCommission_total() {
                return commission_total;
            }

            public void setCommission_total(String commission_total) {
                this.commission_total = commission_total;
            }

            public String getCommission() {
                return commission;
            }

            public void setCommission(String commission) {
                this.commission = commission;
            }

            public int getCash_outing() {
                return cash_outing;
            }

            public void setCash_outing(int cash_outing) {
                this.cash_outing = cash_outing;
            }

            public double getTransfered() {
                return transfered;
            }

            public void setTransfered(double transfered) {
                this.transfered = transfered;
            }

            public int getOn_the_way() {
                return on_the_way;
            }

            public void setOn_the_way(int on_the_way) {
                this.on_the_way = on_the_way;
            }
        }
    }
}
