/*
 * Requests one page of bill records, with optional filters for type, a program id and a start and
 * end time, and maps the paged reply. Chained setters fill private fields and return this, and
 * getApi returns a fixed path. The reply's Bean holds the page counters plus a DataDTO list, where
 * each DataDTO is one bill row whose money-like values stay strings.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 小程序dashboard-获取账单列表
 */

public final class NativeBillApi implements IRequestApi {

    private String type;
    private String program_id; // 短剧id
    private String start_time;
    private String end_time;
    /**
     * Both default to 0, and nothing here substitutes a page size or a first page, so set them
     * before sending.
     */
    private int page;
    private int limit;

    public NativeBillApi setType(String type) {
        this.type = type;
        return this;
    }

    public NativeBillApi setPage(int page) {
       this.page = page;
       return this;
    }
    public NativeBillApi setProgram_id(String program_id) {
        this.program_id = program_id;
        return this;
    }
    public NativeBillApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public NativeBillApi setStart_time(String start_time) {
        this.start_time = start_time;
        return this;
    }

    public NativeBillApi setEnd_time(String end_time) {
        this.end_time = end_time;
        return this;
    }


    @Override
    public String getApi() {
        // Fixed path; the filters come from the field values, not from the path.
        return "member/native_bill";
    }


    /**
     * Paged reply: the four counters come straight from the server and are not derived from each
     * other here, so last_page is read, not computed from total and per_page.
     */
    public static final class Bean {

        /**
         * Null when the reply has no data key, since Gson leaves unmatched fields unset; check it
         * before iterating.
         */
        private List<DataDTO> data;
        private int total;
        private int per_page;
        private int current_page;
        private int last_page;

        public List<DataDTO> getData() {
            return data;
        }

        public void setData(List<DataDTO> data) {
            this.data = data;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPer_page() {
            return per_page;
        }

        public void setPer_page(int per_page) {
            this.per_page = per_page;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        /**
         * One bill row; every value is kept as Gson reads it, with no conversion or formatting in
         * these accessors.
         */
        public static class DataDTO {

            /**
             * Times are plain strings and no date parsing happens in this class, so the format is
             * whatever the server sends.
             */
            private String create_time;
            private String update_time;
            private int id;
            /**
             * An int here although the request holds program_id as a String; a non-numeric value
             * in the reply would make Gson fail to parse the row.
             */
            private int program_id;
            private String wx_finder_id;
            private String wx_finder_name;
            private String drama_name;
            private String period_label;
            /**
             * These amounts and rates are Strings, so arithmetic or comparison needs explicit
             * parsing; new BigDecimal("0.35") keeps two decimals exactly, while a double may not.
             */
            private String ads_income;
            private String original_revenue;
            private String rate;

            /**
             * Gson binds by field name, so the JSON key must be is_matched; the getter name
             * isIs_matched plays no part in parsing.
             */
            private boolean is_matched;

            private String dark_rate;

            private String program_name;
            private String sync_time;
            private String income;
            /**
             * income_type and income_type_name are separate strings; no lookup here turns one into
             * the other.
             */
            private String income_type;
            private String cover;
            private String income_type_name;
            /**
             * Kept beside create_time as its own string; nothing here derives one from the other.
             */
            private String create_time_show;


            /**
             * Primitive boolean, so a missing key reads as false.
             */
            public boolean isIs_matched() {
                return is_matched;
            }
            public void setIs_matched(boolean is_matched) {
                this.is_matched = is_matched;
            }


            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getProgram_id() {
                return program_id;
            }

            public void setProgram_id(int program_id) {
                this.program_id = program_id;
            }

            public String getWx_finder_id() {
                return wx_finder_id;
            }

            public void setWx_finder_id(String wx_finder_id) {
                this.wx_finder_id = wx_finder_id;
            }

            public String getWx_finder_name() {
                return wx_finder_name;
            }

            public void setWx_finder_name(String wx_finder_name) {
                this.wx_finder_name = wx_finder_name;
            }

            public String getDrama_name() {
                return drama_name;
            }

            public void setDrama_name(String drama_name) {
                this.drama_name = drama_name;
            }

            public String getPeriod_label() {
                return period_label;
            }

            public void setPeriod_label(String period_label) {
                this.period_label = period_label;
            }

            public String getAds_income() {
                return ads_income;
            }

            public void setAds_income(String ads_income) {
                this.ads_income = ads_income;
            }

            public String getOriginal_revenue() {
                return original_revenue;
            }

            public void setOriginal_revenue(String original_revenue) {
                this.original_revenue = original_revenue;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getDark_rate() {
                return dark_rate;
            }

            public void setDark_rate(String dark_rate) {
                this.dark_rate = dark_rate;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public String getProgram_name() {
                return program_name;
            }

            public void setProgram_name(String program_name) {
                this.program_name = program_name;
            }


            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getIncome() {
                return income;
            }

            public void setIncome(String income) {
                this.income = income;
            }

            public String getIncome_type() {
                return income_type;
            }

            public void setIncome_type(String income_type) {
                this.income_type = income_type;
            }

            public String getIncome_type_name() {
                return income_type_name;
            }

            public void setIncome_type_name(String income_type_name) {
                this.income_type_name = income_type_name;
            }

            public String getSync_time() {
                return sync_time;
            }

            public void setSync_time(String sync_time) {
                this.sync_time = sync_time;
            }

            public String getCreate_time_show() {
                return create_time_show;
            }

            public void setCreate_time_show(String create_time_show) {
                this.create_time_show = create_time_show;
            }
        }
    }

}
