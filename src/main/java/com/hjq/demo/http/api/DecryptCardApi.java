/*
 * Request holding one crypto string, set through a chained setter. The empty Bean means the
 * response body is not read into any field.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *
 *
 * 解密
 *
 */
public final class DecryptCardApi implements IRequestApi {


    @Override
    public String getApi() {
        return "addons/dramas/cryptocard/decrypt_card";
    }

    /**
     *
     *
     * @param crypto    加密数据【闪卡口令】
     * @return
     */
    private String crypto;
    public DecryptCardApi setCrypto(String crypto) {
        this.crypto = crypto;
        return this;
    }

    public static final class Bean {

    }
}
