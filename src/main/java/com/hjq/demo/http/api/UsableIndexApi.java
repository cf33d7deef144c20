/*
 * Describes the request for the coin packages. The answer is a list whose items hold the base
 * amount, the bonus amount, the price and a flag, all kept as strings.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 金币套餐
 */
public final class UsableIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/usable/index";
    }

    public static final class Bean {
        /**
         * Null when the answer lacks list, so callers guard before iterating.
         */
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        /**
         * Amounts and price stay strings, so any sum such as base plus bonus needs parsing first;
         * for example "100" and "20" must become 100 and 20 before they add to 120.
         */
        public static class ListDTO {
            private String original_usable;
            private String give_usable;
            private String price;
            private String flag;

            public String getOriginal_usable() {
                return original_usable;
            }

            public String getGive_usable() {
                return give_usable;
            }

            public String getPrice() {
                return price;
            }

            public String getFlag() {
                return flag;
            }
        }
    }
}
