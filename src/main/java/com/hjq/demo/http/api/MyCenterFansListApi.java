/*
 * Requests one page of the user's fans, with optional keyword search, filter and sort, and reads
 * the reply into Bean's data list of DataDTO rows. Every parameter is a String, page and limit
 * included, so numbers are passed as text, for example setPage("1").setLimit("20"). Any field that
 * is never set stays null.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 我的粉丝列表
 */
public final class MyCenterFansListApi implements IRequestApi {

    /**
     * Unlike MyCenterMessageNoticeApi, paging here is text rather than int, so an int counter must
     * go through String.valueOf first.
     */
    private String page;

    public MyCenterFansListApi setPage(String page) {
        this.page = page;
        return this;
    }

    private String limit;

    public MyCenterFansListApi setLimit(String limit) {
        this.limit = limit;
        return this;
    }

    private String keyword; // 搜索关键字

    public MyCenterFansListApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    private String filter_value; // 筛选条件的值

    public MyCenterFansListApi setFilter_value(String filter_value) {
        this.filter_value = filter_value;
        return this;
    }

    private String sort_field; // 排序字段

    public MyCenterFansListApi setSort_field(String sort_field) {
        this.sort_field = sort_field;
        return this;
    }

    private String sort_order; // 排序方向

    public MyCenterFansListApi setSort_order(String sort_order) {
        this.sort_order = sort_order;
        return this;
    }

    @Override
    public String getApi() {
        return "member/fans";
    }

    public static final class Bean {
        private List<DataDTO> data;

        public List<DataDTO> getData() {
            return data;
        }

        /**
         * One fan row; every getter returns the stored value as it is, with no defaults filled in.
         */
        public static class DataDTO {
            private String member_id;
            private String nickname;
            private String headimg;
            private String mobile;
            private String create_time_show;
            private Integer type;
            private Integer member_level;
            /**
             * commission_total is text, so parse it before adding or comparing amounts.
             */
            private String commission_total;
            /**
             * The counts and the level are Integers and read as null when absent, so unboxing them
             * without a check throws NullPointerException.
             */
            private Integer today_invite_count;
            private Integer month_invite_count;

            public String getMember_id() {
                return member_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getMobile() {
                return mobile;
            }

            public String getCreate_time_show() {
                return create_time_show;
            }

            public Integer getType() {
                return type;
            }

            public Integer getMember_level() {
                return member_level;
            }

            public String getCommission_total() {
                return commission_total;
            }

            public Integer getToday_invite_count() {
                return today_invite_count;
            }

            public Integer getMonth_invite_count() {
                return month_invite_count;
            }
        }
    }
}
