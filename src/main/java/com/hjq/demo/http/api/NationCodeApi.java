/*
 * Describes the request for country and region dialling codes. Each answer item carries a display
 * name, a code and a local selected flag for picking one entry in a list.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 国家和地区区号
 */
public final class NationCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/common/nation_code";
    }

    public static final class Bean {
        /**
         * The field name is used as the JSON key, so it must stay spelled exactly as the server
         * sends it.
         */
        private String name_lang;
        /** 区号，例如 86 */
        private String tel;
        /** 本地选中状态，不来自接口 */
        private transient boolean select;

        public String getName_lang() {
            return name_lang;
        }

        public String getTel() {
            return tel;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * Local state only; a new response gives every entry select false again.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
