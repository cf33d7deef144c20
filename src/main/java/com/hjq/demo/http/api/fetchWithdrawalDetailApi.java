/*
 * Fetches income and withdrawal statistics with no request parameters and maps the reply into
 * Bean. The reply has raw amounts, a parallel set of _show strings, and a tips object of label
 * strings. Every amount is a String, so nothing here parses or totals them.
 */
package com.hjq.demo.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 收益提现统计
 */
public final class fetchWithdrawalDetailApi implements IRequestApi {
    @Override
    public String getApi() {
        return "member/account/settlement_statistics";
    }
    /**
     * Gson fills these fields by key name; fields for keys absent from the reply stay null.
     */
    public final static class Bean {
        /**
         * commission_total : 4700
         * commission_get : 0
         * commission_pending : 4700
         * money_cash_outing : 0
         * money_get : 0
         * usable_income : 4700
         * tips : {"commission_pending":"推广总收益","service_fee":"手续费","cash_outing":"已提现"}
         */

        private String commission_total;
        private String commission_get;
        private String commission_pending;
        private String money_cash_outing;
        private String money_get;
        private String usable_income;
        /**
         * Each _show field is its own reply key; nothing in this class derives it from the
         * matching raw amount, so the two can disagree if the server sends them so.
         */
        private String commission_total_show;
        private String commission_get_show;
        private String commission_pending_show;
        private String money_cash_outing_show;
        private String money_get_show;

        private String usable_income_show;
        /**
         * Null when the reply has no tips object, so check it before calling its getters.
         */
        private TipsDTO tips;

        /**
         * Getters and setters are plain field access with no conversion or defaulting.
         */
        public String getUsable_income_show() {
            return usable_income_show;
        }

        public void setUsable_income_show(String usable_income_show) {
            this.usable_income_show = usable_income_show;
        }

        public String getMoney_get_show() {
            return money_get_show;
        }

        public void setMoney_get_show(String money_get_show) {
            this.money_get_show = money_get_show;
        }

        public String getMoney_cash_outing_show() {
            return money_cash_outing_show;
        }

        public void setMoney_cash_outing_show(String money_cash_outing_show) {
            this.money_cash_outing_show = money_cash_outing_show;
        }

        public String getCommission_pending_show() {
            return commission_pending_show;
        }

        public void setCommission_pending_show(String commission_pending_show) {
            this.commission_pending_show = commission_pending_show;
        }

        public String getCommission_get_show() {
            return commission_get_show;
        }

        public void setCommission_get_show(String commission_get_show) {
            this.commission_get_show = commission_get_show;
        }

        public String getCommission_total_show() {
            return commission_total_show;
        }

        public void setCommission_total_show(String commission_total_show) {
            this.commission_total_show = commission_total_show;
        }

        public String getUsable_income() {
            return usable_income;
        }

        public void setUsable_income(String usable_income) {
            this.usable_income = usable_income;
        }

        public String getMoney_get() {
            return money_get;
        }

        public void setMoney_get(String money_get) {
            this.money_get = money_get;
        }

        public String getMoney_cash_outing() {
            return money_cash_outing;
        }

        public void setMoney_cash_outing(String money_cash_outing) {
            this.money_cash_outing = money_cash_outing;
        }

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

        public TipsDTO getTips() {
            return tips;
        }

        public void setTips(TipsDTO tips) {
            this.tips = tips;
        }

        /**
         * Plain label strings from the reply, one per key.
         */
        public static class TipsDTO {
            /**
             * commission_pending : 推广总收益
             * service_fee : 手续费
             * cash_outing : 已提现
             */

            @SerializedName("commission_pending")
            private String commission_pendingX;
            /**
             * These two have no annotation, so their Java names must equal the reply keys.
             */
            private String service_fee;
            private String cash_outing;

            public String getCommission_pendingX() {
                return commission_pendingX;
            }

            public void setCommission_pendingX(String commission_pendingX) {
                this.commission_pendingX = commission_pendingX;
            }

            public String getService_fee() {
                return service_fee;
            }

            public void setService_fee(String service_fee) {
                this.service_fee = service_fee;
            }

            public String getCash_outing() {
                return cash_outing;
            }

            public void setCash_outing(String cash_outing) {
                this.cash_outing = cash_outing;
            }
        }
    }
}
