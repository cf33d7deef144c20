/*
 * Sends a currency exchange request with three String inputs, set through chained setters that
 * return this, and reads the reply into Bean. Bean mirrors the inputs money, pay_money and
 * currency, and adds real_money, charge_money, exchange_rate and service_fee, all exposed through
 * plain getters and setters. Because the inputs are Strings, the caller controls their formatting,
 * and any input left unset is null.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 换汇
 */
public final class ExchangeApi implements IRequestApi {
    @Override
    public String getApi() {
        return "addons/dramas/user_wallet_apply/exchange";
    }

    private String money;
    public ExchangeApi setMoney(String money) {
        this.money = money;
        return this;
    }

    private String pay_money;
    public ExchangeApi setPay_money(String pay_money) {
        this.pay_money = pay_money;
        return this;
    }

    /**
     * The currency is a free-form String; nothing here limits it to a fixed set of codes.
     */
    private String currency;
    public ExchangeApi setCurrency(String currency) {
        this.currency = currency;
        return this;
    }




        /**
         * Response amounts are Strings, except service_fee and exchange_rate, both doubles.
         */
        public static final class Bean {
        private String money;
        /**
         * Like the other amounts, real_money is a String, so numeric use needs parsing first, for
         * example new BigDecimal(real_money).
         */
        private String real_money;
        private String currency;
        /**
         * As a primitive double, an absent rate reads as 0.0 rather than null, so a 0.0 rate
         * cannot be told apart from a missing one.
         */
        private double exchange_rate;
        private String pay_money;
        private String charge_money;
        /**
         * Also a primitive double, so it reads as 0.0 when it is not filled.
         */
        private double service_fee;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getReal_money() {
            return real_money;
        }

        public void setReal_money(String real_money) {
            this.real_money = real_money;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public double getExchange_rate() {
            return exchange_rate;
        }

        public void setExchange_rate(double exchange_rate) {
            this.exchange_rate = exchange_rate;
        }

        public String getPay_money() {
            return pay_money;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public String getCharge_money() {
            return charge_money;
        }

        public void setCharge_money(String charge_money) {
            this.charge_money = charge_money;
        }

        public double getService_fee() {
            return service_fee;
        }

        public void setService_fee(double service_fee) {
            this.service_fee = service_fee;
        }
    }
}
