package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 收款账户信息
 */
public final class BankInfoApi implements IRequestApi {

    private String type; // alipay 或 wechat

    public BankInfoApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "addons/dramas/user_bank/info";
    }

    public static final class Bean {
        private String real_name;
        /** 支付宝账号 */
        private String bank_name;
        private String image_url;

        public String getReal_name() {
            return real_name;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
