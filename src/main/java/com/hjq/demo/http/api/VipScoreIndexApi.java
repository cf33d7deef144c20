/*
 * Describes the request for membership packages bought with points. Unlike VipIndexApi, the answer
 * is read as a single object rather than a list.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 积分兑换会员套餐
 */
public final class VipScoreIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/vip/score_index";
    }

    /**
     * A single package; num is an int and defaults to 0 when absent.
     */
    public static final class Bean {
        private int num;
        private String type_text;
        private String title;
        private String price;

        public int getNum() {
            return num;
        }

        public String getType_text() {
            return type_text;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }
    }
}
