/*
 * Requests income statistics filtered by a date type and a type, and maps the returned amounts
 * into Bean.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 首页-获取短剧(原剧)收益数据
 */

public final class ShortDramaIncomeInfoApi implements IRequestApi {

    private String date_type; // 日期类型
    /**
     * Both filters are Strings with no default; nothing here checks them against a set of allowed
     * values.
     */
    private String type;

    public ShortDramaIncomeInfoApi setType(String type) {
        this.type = type;
        return this;
    }

    public ShortDramaIncomeInfoApi setDate_type(String date_type) {
        this.date_type = date_type;
        return this;
    }

    @Override
    public String getApi() {
        // Fixed path; the filters are not part of it.
        return "member/account/earnings_statistics";
    }
/**
 * {
 *     "code": 200,
 *     "message": "success",
 *     "data": {
 *         "total_income_show": "0.35",
 *         "orders_income_show": "0.00",
 *         "ads_income_show": "0.35",
 *         "ads_income": "0.35",
 *         "orders_income": "0.00",
 *         "total_income": "0.35"
 *     }
 * }
 */

    public static final class Bean {
        /**
         * Display strings; the sample sends each one alongside a raw value of the same amount,
         * such as ads_income_show 0.35 next to ads_income 0.35, and Bean keeps both without
         * comparing them.
         */
        public String ads_income_show; //广告收益显示值
        public String orders_income_show; // 订单收益显示值
        public String total_income_show; // 总收益显示值

        public String getTotal_income_show() {
            return total_income_show;
        }

        public void setTotal_income_show(String total_income_show) {
            this.total_income_show = total_income_show;
        }

        public String getOrders_income_show() {
            return orders_income_show;
        }

        public void setOrders_income_show(String orders_income_show) {
            this.orders_income_show = orders_income_show;
        }

        public String getAds_income_show() {
            return ads_income_show;
        }

        public void setAds_income_show(String ads_income_show) {
            this.ads_income_show = ads_income_show;
        }

        /**
         * Raw amounts as Strings; in the sample, total_income 0.35 equals orders_income 0.00 plus
         * ads_income 0.35, but nothing here adds them or checks that sum, so parse them before
         * doing arithmetic.
         */
        public String ads_income;
        public String orders_income;
        public String total_income;


        public String getAds_income() {
            return ads_income;
        }

        public void setAds_income(String ads_income) {
            this.ads_income = ads_income;
        }

        public String getOrders_income() {
            return orders_income;
        }

        public void setOrders_income(String orders_income) {
            this.orders_income = orders_income;
        }

        public String getTotal_income() {
            return total_income;
        }

        public void setTotal_income(String total_income) {
            this.total_income = total_income;
        }
    }

}
