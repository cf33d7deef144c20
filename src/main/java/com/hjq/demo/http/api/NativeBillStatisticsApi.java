/*
 * Requests a summary of bill income filtered by an income type and a date type, and maps the
 * totals into Bean.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 小程序dashboard-获取小程序账单数据
 */

public final class NativeBillStatisticsApi implements IRequestApi {

    private String income_type;
    private String date_type; // 日期筛选

    /**
     * Named setType but writes income_type; there is no type field, so the value is sent under the
     * income_type name.
     */
    public NativeBillStatisticsApi setType(String type) {
        this.income_type = type;
        return this;
    }

    public NativeBillStatisticsApi setDate_type(String date_type) {
        this.date_type = date_type;
        return this;
    }

    @Override
    public String getApi() {
        return "member/native_bill/statistics";
    }



    /**
     * Gson fills public and private fields alike, so the mixed visibility does not change parsing;
     * the two public fields can also be read directly.
     */
    public static final class Bean {

        /**
         * All amounts are Strings returned as received; no sum is computed from ads_income and
         * recharge_income.
         */
        public String total_income; // 总收入

        private String income_type;
        public String ads_income;
        private String recharge_income;
        private String latest_sync_time;

        public String getAds_income() {
            return ads_income;
        }

        public void setAds_income(String ads_income) {
            this.ads_income = ads_income;
        }

        public String getTotal_income() {
            return total_income;
        }

        public void setTotal_income(String total_income) {
            this.total_income = total_income;
        }

        public String getIncome_type() {
            return income_type;
        }

        public void setIncome_type(String income_type) {
            this.income_type = income_type;
        }

        public String getRecharge_income() {
            return recharge_income;
        }

        public void setRecharge_income(String recharge_income) {
            this.recharge_income = recharge_income;
        }

        public String getLatest_sync_time() {
            return latest_sync_time;
        }

        public void setLatest_sync_time(String latest_sync_time) {
            this.latest_sync_time = latest_sync_time;
        }

    }

}
