/*
 * Requests the withdrawal setup for one account type and reads the reply into Bean. Bean bundles
 * three nested parts: ConfigDTO holds the withdrawal switch, allowed transfer types and numeric
 * limits. AccountDTO holds the stored account details, and StatDTO holds the commission figures
 * and counters. The only input is account_type, set through a chained setter that returns this and
 * null if never set. Any of the three parts may be null when not filled, so check each one before
 * calling its getters.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

public final class FetchWithdrawalConfigApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/cashout_account/info";
    }

    /**
     * This is the only input. No check is made here, so any String, including an empty one, is
     * stored as given.
     */
    private String account_type;
    public FetchWithdrawalConfigApi setAccount_type(String account_type) {
        this.account_type = account_type;
        return this;
    }
    

        public static final class Bean {




        /**
         * Null until it is filled; isIs_open and the limits are read from this object.
         */
        private ConfigDTO config;
        /**
         * Null when no account is stored for the type. Check it before reading the bank name or
         * account number.
         */
        private AccountDTO account;
        /**
         * Null when it is not filled; it holds the String commission amounts and the int counters.
         */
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
         * The limits are primitive ints, so only whole numbers fit and a missing value reads as 0.
         */
        public static class ConfigDTO {
            /**
             * The getter is named isIs_open because the bean-style "is" prefix is added to a field
             * already named is_open. A primitive boolean defaults to false, so a missing flag
             * reads as false.
             */
            private boolean is_open;
            /**
             * A list of transfer type strings that stays null if never set, so check it before
             * iterating.
             */
            private List<String> transfer_type;
            private int min;
            private int rate;
            /**
             * These flags are stored as ints rather than booleans, so callers must compare them
             * against numbers instead of testing true or false.
             */
            private int is_auto_verify;
            private int is_auto_transfer;
            private int audit_min;
            private int day_max;
            private int billing_cycle;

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
        }


        /**
         * Implements Serializable so an account can go through Java serialization. All eight
         * fields are ints or Strings, which serialize without extra work.
         */
        public static class AccountDTO implements Serializable {
            /**
             * This int type matches the Integer elements taken by
             * FetchWithdrawAccountDelectApi.setAccount_ids, so values can be collected from these
             * objects without conversion.
             */
            private int account_id;
            private int site_id;
            private int member_id;
            private String account_type;
            private String bank_name;
            private String realname;
            private String account_no;
            private String transfer_payment_code;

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
        }

        /**
         * Commission amounts arrive as Strings and the three counters as ints. Arithmetic on the
         * amounts needs parsing first, for example new BigDecimal(commission).
         */
        public static class StatDTO {
            private String commission_pending;
            private String commission_get;
            private String commission_total;
            private String commission;
            /**
             * The counters default to 0 when they are absent, so zero and missing cannot be told
             * apart.
             */
            private int cash_outing;
            private int transfered;
            private int on_the_way;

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

            public int getTransfered() {
                return transfered;
            }

            public void setTransfered(int transfered) {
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
