/*
 * Builds the prepay request from an order number, a payment method and the return and cancel
 * addresses. The answer is parsed into pay_data, whose only field is a url. Each setter returns
 * this so all four values can be set in one chain before sending.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 发起支付
 */
public final class PayPaypalApi implements IRequestApi {

    private String order_sn; // 订单号

    /**
     * Chainable setter; the other three setters follow the same pattern.
     */
    public PayPaypalApi setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
        return this;
    }

    private String payment; // 支付方式

    public PayPaypalApi setPayment(String payment) {
        this.payment = payment;
        return this;
    }

    private String return_url; // 支付完成后返回的地址

    public PayPaypalApi setReturn_url(String return_url) {
        this.return_url = return_url;
        return this;
    }

    private String cancel_url; // 取消支付后返回的地址

    public PayPaypalApi setCancel_url(String cancel_url) {
        this.cancel_url = cancel_url;
        return this;
    }

    @Override
    public String getApi() {
        return "addons/dramas/pay/prepay";
    }

    /**
     * pay_data is null when the answer has no such key, so callers check it before reading the
     * url.
     */
    public static final class Bean {
        private PayDataDTO pay_data;

        public PayDataDTO getPay_data() {
            return pay_data;
        }

        /**
         * Holds only the url; any other keys in pay_data are ignored by Gson.
         */
        public static class PayDataDTO {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
