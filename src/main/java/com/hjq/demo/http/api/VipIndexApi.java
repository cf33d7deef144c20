/*
 * Describes the request for the membership packages. The answer is a list whose items hold a
 * number, a type label, a title, jiesuo, a description and a price.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 会员套餐
 */
public final class VipIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/vip/index";
    }

    public static final class Bean {
        /**
         * Null when the answer has no list key.
         */
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        /**
         * Gson fills each item by field name, so every field must match its JSON key exactly.
         */
        public static class ListDTO {
            /**
             * Primitive int: a missing num reads as 0.
             */
            private int num;
            private String type_text;
            private String title;
            private String jiesuo;
            private String desc;
            /**
             * Kept as a string, so arithmetic on the price needs parsing first.
             */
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

            public String getJiesuo() {
                return jiesuo;
            }

            public String getDesc() {
                return desc;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
