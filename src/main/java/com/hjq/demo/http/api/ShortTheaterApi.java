/*
 * Requests one page of program options, optionally filtered by type and name, and maps the reply's
 * counters and program_id and name rows into Bean. Setters assign a field and return this for
 * chaining; page and limit are ints that stay 0 until set.
 */
package com.hjq.demo.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 短剧合集列表
 */

public final class ShortTheaterApi implements IRequestApi {

    public String type ;
    public String name; // 合集名称
    public int page;
    public int limit;

    public ShortTheaterApi setPage(int page) {
        this.page = page;
        return this;
    }

    public ShortTheaterApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public ShortTheaterApi setType(String type) {
        this.type = type;
        return this;
    }

    public ShortTheaterApi setName(String name) {
        this.name = name;
        return this;
    }


    @Override
    public String getApi() {
        // The path is constant, so paging and filtering depend only on the fields.
        return "sys/program/options";
    }

    /**
     * {
     *     "code": 200,
     *     "message": "操作成功",
     *     "data": {
     *         "total": 27,
     *         "per_page": 15,
     *         "current_page": 2,
     *         "last_page": 2,
     *         "data": [
     *             {
     *                 "program_id": "6",
     *                 "name": "tertt"
     *             },
     *             {
     *                 "program_id": "7",
     *                 "name": "名字名字"
     *             },
     *             {
     *                 "program_id": "8",
     *                 "name": "名字名字"
     *             },
     *             {
     *                 "program_id": "9",
     *                 "name": "名字名字"
     *             },
     *             {
     *                 "program_id": "10",
     *                 "name": "名字名字"
     *             },
     *             {
     *                 "program_id": "5",
     *                 "name": "哈尔滨"
     *             },
     *             {
     *                 "program_id": "11",
     *                 "name": "短剧名字1"
     *             },
     *             {
     *                 "program_id": "12",
     *                 "name": "短剧名字1"
     *             },
     *             {
     *                 "program_id": "13",
     *                 "name": "短剧名字1"
     *             },
     *             {
     *                 "program_id": "14",
     *                 "name": "短剧名字3"
     *             },
     *             {
     *                 "program_id": "15",
     *                 "name": "短剧名字2"
     *             },
     *             {
     *                 "program_id": "17",
     *                 "name": "短剧A"
     *             }
     *         ]
     *     }
     * }
     */
    public static final class Bean
    {
        /**
         * Counters are copied from the reply: in the sample, total 27 with per_page 15 leaves 27 -
         * 15 = 12 rows on page 2, which is the length of its data list.
         */
        public int total;
        public int per_page;
        public int current_page;
        public int last_page;
        /**
         * Null when the reply omits data, because Gson leaves unmatched fields unset; rows keep
         * server order, and the sample lists program 5 after 10, so nothing here sorts by id.
         */
        public List<Bean.DataBean> data;

        public static class DataBean {
            /**
             * program_id : 6
             * name : tertt
             */
            @SerializedName("program_id")
            public String program_id;
            public String name;
            /**
             * Not present in the sample reply; it starts false and changes only through setSelect,
             * unless a reply carries an isSelect key, which Gson would bind by this field name.
             */
            private boolean isSelect = false;

            public String getProgram_id() {
                return program_id;
            }

            public void setProgram_id(String program_id) {
                this.program_id = program_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Reflects only the last setSelect call on this row; rows share no selection state, so
             * nothing here keeps a single row selected.
             */
            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }

    }

}
