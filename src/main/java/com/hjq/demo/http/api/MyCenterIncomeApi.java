/*
 * Builds the request for the member's commission statistics and describes its reply. getApi
 * returns one fixed path with no parameters, and Bean holds the returned income figures, each as a
 * String.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @desc: 我的- 我的收益页面
 */
public final class MyCenterIncomeApi implements IRequestApi {

    /**
     * Always the same path. The request object holds no state, so one instance can be reused for
     * every call.
     */
    @Override
    public String getApi() {
        return "member/account/commission_stat";
    }

    /**
     * Every field is a String and reads null when unset. The five amounts each have a _show
     * counterpart; the two are separate fields, so setting one leaves its pair unchanged.
     */
    public final static class Bean {

        /**
         * Amounts are text, so arithmetic needs parsing. new BigDecimal("3.20").add(new
         * BigDecimal("1.80")) gives 5.00, while null or empty text makes the parse throw.
         */
        private String last_month_income;
        private String this_month_income;
        private String yesterday_income;
        private String total_income;
        private String usable_income;

        /**
         * These _show fields are stored and returned exactly as given; no code here derives them
         * from the amounts above.
         */
        private String last_month_income_show;
        private String this_month_income_show;
        private String yesterday_income_show;
        private String total_income_show;
        private String usable_income_show;

        public String getUsable_income_show() {
            return usable_income_show;
        }

        public void setUsable_income_show(String usable_income_show) {
            this.usable_income_show = usable_income_show;
        }

        public String getTotal_income_show() {
            return total_income_show;
        }

        public void setTotal_income_show(String total_income_show) {
            this.total_income_show = total_income_show;
        }

        public String getYesterday_income_show() {
            return yesterday_income_show;
        }

        public void setYesterday_income_show(String yesterday_income_show) {
            this.yesterday_income_show = yesterday_income_show;
        }

        public String getThis_month_income_show() {
            return this_month_income_show;
        }

        public void setThis_month_income_show(String this_month_income_show) {
            this.this_month_income_show = this_month_income_show;
        }

        public String getLast_month_income_show() {
            return last_month_income_show;
        }

        public void setLast_month_income_show(String last_month_income_show) {
            this.last_month_income_show = last_month_income_show;
        }

        public String getUsable_income() {
            return usable_income;
        }

        public void setUsable_income(String usable_income) {
            this.usable_income = usable_income;
        }

        public String getTotal_income() {
            return total_income;
        }

        public void setTotal_income(String total_income) {
            this.total_income = total_income;
        }

        public String getYesterday_income() {
            return yesterday_income;
        }

        public void setYesterday_income(String yesterday_income) {
            this.yesterday_income = yesterday_income;
        }

        public String getThis_month_income() {
            return this_month_income;
        }

        public void setThis_month_income(String this_month_income) {
            this.this_month_income = this_month_income;
        }

        public String getLast_month_income() {
            return last_month_income;
        }

        public void setLast_month_income(String last_month_income) {
            this.last_month_income = last_month_income;
        }
    }
}
