/*
 * Describes the request for daily earnings and the shape of its response. The caller sets paging,
 * a search keyword and a date range through setters that each return this, so the calls chain, and
 * getApi gives the endpoint path. The response Bean holds a total income and a list of days, and
 * each day holds its income, a count and its own list of entries. A day also carries a local
 * expanded flag, and its entries and every entry field can be set after parsing, so the lists can
 * be filled or rebuilt in code.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 每日收益记录
 */
public final class EarningRecordApi implements IRequestApi {

    /**
     * Page number for the request; it stays 0 unless setPage is called, since no initial value is
     * given here.
     */
    private int page;

    /**
     * Returns this so the calls chain, for example new EarningRecordApi().setPage(1).setLimit(20).
     */
    public EarningRecordApi setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Page size; like page, it is 0 when not set.
     */
    private int limit;

    public EarningRecordApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    private String keyword; // 搜索关键字

    public EarningRecordApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    private String start_time; // yyyy-MM-dd

    /**
     * Stores the value as given; the yyyy-MM-dd shape is not checked here, so a malformed string
     * goes out unchanged.
     */
    public EarningRecordApi setStartTime(String start_time) {
        this.start_time = start_time;
        return this;
    }

    private String end_time; // yyyy-MM-dd

    /**
     * As with setStartTime, nothing checks that the end comes after the start.
     */
    public EarningRecordApi setEndTime(String end_time) {
        this.end_time = end_time;
        return this;
    }

    @Override
    public String getApi() {
        return "member/account/earnings_daily";
    }

    public static final class Bean {
        /**
         * Kept as text, so the caller shows or parses the amount.
         */
        private String total_income;
        /**
         * getList returns this reference as is, so a null here reaches the caller.
         */
        private List<ListDTO> list;

        public String getTotal_income() {
            return total_income;
        }

        public List<ListDTO> getList() {
            return list;
        }

        /**
         * One day of earnings; the fields from the response have only getters, while the entry
         * list and the expanded flag also have setters.
         */
        public static class ListDTO {
            private String date;
            private String day_income;
            /**
             * An int, so it reads 0 when not filled in.
             */
            private int total_count;
            private List<ListSubDTO> list;
            /** 本地展开状态，不来自接口；为空表示收起 */
            public transient Boolean isShow;

            /**
             * A null flag counts as collapsed: a freshly built day returns false until setShow is
             * called, and after that it returns what was set.
             */
            public boolean isShow() {
                return isShow != null && isShow;
            }

            /**
             * Boxes the value into the Boolean field, so once this is called the flag is never
             * null again.
             */
            public void setShow(boolean show) {
                isShow = show;
            }

            public String getDate() {
                return date;
            }

            public String getDay_income() {
                return day_income;
            }

            public int getTotal_count() {
                return total_count;
            }

            public List<ListSubDTO> getList() {
                return list;
            }

            /**
             * Keeps the given list by reference rather than copying it; passing null makes getList
             * return null.
             */
            public void setList(List<ListSubDTO> list) {
                this.list = list;
            }

            /**
             * 由 EarningRecordSubApi.Bean.DataDTO 逐项复制而来
             */
            public static class ListSubDTO {
                /**
                 * Every field is text, ids, amounts and times alike, so any arithmetic or
                 * formatting happens in the caller; each field has a plain getter and setter, so
                 * an entry can be filled field by field.
                 */
                private String id;
                private String site_id;
                private String program_id;
                private String member_id;
                private String wechat_id;
                private String wxFinderId;
                private String wxExportId;
                private String date;
                private String income;
                private String create_time;
                private String level;
                private String drama_name;
                private String drama_cover;
                private String wx_finder_name;
                private String theater_name;
                private String program_name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getSite_id() {
                    return site_id;
                }

                public void setSite_id(String site_id) {
                    this.site_id = site_id;
                }

                public String getProgram_id() {
                    return program_id;
                }

                public void setProgram_id(String program_id) {
                    this.program_id = program_id;
                }

                public String getMember_id() {
                    return member_id;
                }

                public void setMember_id(String member_id) {
                    this.member_id = member_id;
                }

                public String getWechat_id() {
                    return wechat_id;
                }

                public void setWechat_id(String wechat_id) {
                    this.wechat_id = wechat_id;
                }

                public String getWxFinderId() {
                    return wxFinderId;
                }

                public void setWxFinderId(String wxFinderId) {
                    this.wxFinderId = wxFinderId;
                }

                public String getWxExportId() {
                    return wxExportId;
                }

                public void setWxExportId(String wxExportId) {
                    this.wxExportId = wxExportId;
                }

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public String getIncome() {
                    return income;
                }

                public void setIncome(String income) {
                    this.income = income;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public String getDrama_name() {
                    return drama_name;
                }

                public void setDrama_name(String drama_name) {
                    this.drama_name = drama_name;
                }

                public String getDrama_cover() {
                    return drama_cover;
                }

                public void setDrama_cover(String drama_cover) {
                    this.drama_cover = drama_cover;
                }

                public String getWx_finder_name() {
                    return wx_finder_name;
                }

                public void setWx_finder_name(String wx_finder_name) {
                    this.wx_finder_name = wx_finder_name;
                }

                public String getTheater_name() {
                    return theater_name;
                }

                public void setTheater_name(String theater_name) {
                    this.theater_name = theater_name;
                }

                public String getProgram_name() {
                    return program_name;
                }

                public void setProgram_name(String program_name) {
                    this.program_name = program_name;
                }
            }
        }
    }
}
