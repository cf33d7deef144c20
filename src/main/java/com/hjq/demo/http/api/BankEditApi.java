package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 编辑收款账户
 */
public final class BankEditApi implements IRequestApi {

    private String type; // alipay 或 wechat

    public BankEditApi setType(String type) {
        this.type = type;
        return this;
    }

    private String real_name; // 真实姓名

    public BankEditApi setReal_name(String real_name) {
        this.real_name = real_name;
        return this;
    }

    private String card_no; // 支付宝账号

    public BankEditApi setCard_no(String card_no) {
        this.card_no = card_no;
        return this;
    }

    private String image; // 收款码图片的相对地址

    public BankEditApi setImage(String image) {
        this.image = image;
        return this;
    }

    @Override
    public String getApi() {
        return "addons/dramas/user_bank/edit";
    }

    public static final class Bean {
    }
}
