/*
 * Describes the request for the fans filter options and the shape of its answer. The answer is a
 * list of name/value options, and each option carries a local selected flag that the screen can
 * toggle without touching the server data.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 粉丝筛选条件
 */
public final class MyFansFilterApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/fans/filter_options";
    }

    public static final class Bean {
        private List<DataDTO> options;

        public List<DataDTO> getOptions() {
            return options;
        }

        /**
         * One filter option; Gson fills name and value from the JSON keys of the same names.
         */
        public static class DataDTO {
            private String name;
            private String value;
            /** 本地选中状态，不来自接口 */
            private transient boolean select;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public boolean isSelect() {
                return select;
            }

            /**
             * Only changes this object; options from a fresh request start with select false
             * again.
             */
            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
