/*
 * Describes the request for one day's earnings details and the shape of its reply. The caller
 * fills the query fields through chained setters, and getApi names the path they go to. The reply
 * is read into Bean, whose list holds one DataDTO per earning entry. Every setter returns this, so
 * the calls can be chained in any order on one instance.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 某一天的收益明细
 */
public final class EarningRecordSubApi implements IRequestApi {

    /**
     * Kept as text in the form noted beside it and stored as given, with no format check here.
     */
    private String date; // yyyy-MM-dd

    public EarningRecordSubApi setDate(String date) {
        this.date = date;
        return this;
    }

    /**
     * An int, so it stays 0 until setRecord_limit is called.
     */
    private int record_limit; // 已加载的条数

    public EarningRecordSubApi setRecord_limit(int record_limit) {
        this.record_limit = record_limit;
        return this;
    }

    /**
     * A String, so it stays null until setStart is called, unlike the int fields here, which
     * default to 0.
     */
    private String start;

    public EarningRecordSubApi setStart(String start) {
        this.start = start;
        return this;
    }

    private int limit;

    public EarningRecordSubApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "member/account/earnings_daily_detail";
    }

    /**
     * Has only getters and no setters, so no code here changes its fields once they are read from
     * the reply; a missing data key leaves the list null.
     */
    public static final class Bean {
        private List<DataDTO> data;

        public List<DataDTO> getData() {
            return data;
        }

        /**
         * Every value, income and date included, is kept as a String, so a caller must parse
         * income before doing any arithmetic with it.
         */
        public static class DataDTO {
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

            public String getSite_id() {
                return site_id;
            }

            public String getProgram_id() {
                return program_id;
            }

            public String getMember_id() {
                return member_id;
            }

            public String getWechat_id() {
                return wechat_id;
            }

            public String getWxFinderId() {
                return wxFinderId;
            }

            public String getWxExportId() {
                return wxExportId;
            }

            public String getDate() {
                return date;
            }

            public String getIncome() {
                return income;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getLevel() {
                return level;
            }

            public String getDrama_name() {
                return drama_name;
            }

            public String getDrama_cover() {
                return drama_cover;
            }

            public String getWx_finder_name() {
                return wx_finder_name;
            }

            public String getTheater_name() {
                return theater_name;
            }

            public String getProgram_name() {
                return program_name;
            }
        }
    }
}
