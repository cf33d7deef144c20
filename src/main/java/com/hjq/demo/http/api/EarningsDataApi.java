/*
 * Builds a paged earnings query from six values set through chained setters that each return this,
 * then reads the reply into Bean. Bean carries the paging numbers current_page, last_page,
 * per_page and total, plus a list of DataDTO records. Each DataDTO record holds an amount,
 * timestamps, and drama, program and WeChat fields. The single @SerializedName tag is a Gson
 * annotation; all other fields rely on their own names as JSON keys. Ints that are never filled
 * stay 0 and objects stay null.
 */
package com.hjq.demo.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 收益
 */
public final class EarningsDataApi implements IRequestApi {
    @Override
    public String getApi() {
        return "member/account/earnings";
    }

    /**
     * Start and end times are plain Strings, so their format is whatever the caller writes.
     * Nothing here checks that the start comes before the end.
     */
    private String start_time;
    public EarningsDataApi setStart_time(String start_time) {
        this.start_time = start_time;
        return this;
    }


    private String end_time;
    public EarningsDataApi setEnd_time(String end_time) {
        this.end_time = end_time;
        return this;
    }

    /**
     * A free-form type filter that stays null when setType is never called.
     */
    private String type;
    public EarningsDataApi setType(String type) {
        this.type = type;
        return this;
    }


    /**
     * Because page is a primitive int, an unset page is 0 rather than absent. Callers that count
     * pages from 1 must call setPage explicitly.
     */
    private int page ;
    public EarningsDataApi setPage(int  page ) {
        this.page = page;
        return this;
    }

    /**
     * program_id is a String here but an int in DataDTO, so comparing the two needs a conversion,
     * for example String.valueOf(item.getProgram_id()).
     */
    private String program_id;
    public EarningsDataApi setProgram_id(String program_id) {
        this.program_id = program_id;
        return this;
    }

    /**
     * Like page, limit is 0 when it is never set.
     */
    private int  limit;
    public EarningsDataApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }




    /**
     * 收益
     */
    public final static class Bean {

        /**
         * The paging figures are ints that default to 0, so an absent value looks the same as a
         * real zero.
         */
        private int current_page;
        /**
         * This list is null when the reply has no data entry, so check it before iterating or
         * reading its size.
         */
        private List<DataDTO> data;
        private int last_page;
        private int per_page;
        private int total;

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
         * One earning record. The ids are ints, while income, drama_id and every time field are
         * Strings, so numeric work on those needs parsing first.
         */
        public static class DataDTO {
            private String cover;
            private String wechat_name;
            private String income_type_name;
            /**
             * A separate String from create_time. Neither value is parsed into a date in this
             * class.
             */
            private String create_time_show;
            private int id;
            private int program_id;
            private int member_id;
            private int site_id;
            /**
             * The amount is kept as text, for example "12.30", so decimals stay exactly as
             * received. Parse it with BigDecimal before adding amounts together.
             */
            private String income;
            private String date;
            private String create_time;
            private String wechat_id;
            /**
             * The annotation names the JSON key explicitly. Because the key matches the field
             * name, the Java field can be renamed without breaking the mapping, as long as the
             * annotation stays.
             */
            @SerializedName("drama_id")
            private String drama_id;

            private String drama_name;
            private String wx_finder_name;

            /**
             * This is the only camelCase field and it has no annotation. Under Gson's default
             * naming it is therefore matched only by the key wxFinderId.
             */
            private String wxFinderId;
            private String program_name; //节目名称
            private String  program_create_time; //节目创建时间
            public String getCreate_time_show() {
                return create_time_show;
            }

            public void setCreate_time_show(String create_time_show) {
                this.create_time_show = create_time_show;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getWechat_name() {
                return wechat_name;
            }

            public void setWechat_name(String wechat_name) {
                this.wechat_name = wechat_name;
            }

            public String getIncome_type_name() {
                return income_type_name;
            }

            public void setIncome_type_name(String income_type_name) {
                this.income_type_name = income_type_name;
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

            public int getMember_id() {
                return member_id;
            }

            public void setMember_id(int member_id) {
                this.member_id = member_id;
            }

            public int getSite_id() {
                return site_id;
            }

            public void setSite_id(int site_id) {
                this.site_id = site_id;
            }

            public String getIncome() {
                return income;
            }

            public void setIncome(String income) {
                this.income = income;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getWechat_id() {
                return wechat_id;
            }

            public void setWechat_id(String wechat_id) {
                this.wechat_id = wechat_id;
            }

            public String getDrama_id() {
                return drama_id;
            }

            public void setDrama_id(String drama_id) {
                this.drama_id = drama_id;
            }

            public String getDrama_name() {
                return drama_name;
            }

            public void setDrama_name(String drama_name) {
                this.drama_name = drama_name;
            }

            public String getWxFinderId() {
                return wxFinderId;
            }

            public void setWxFinderId(String wxFinderId) {
                this.wxFinderId = wxFinderId;
            }

            public String getWx_finder_name() {
                return wx_finder_name;
            }

            public void setWx_finder_name(String wx_finder_name) {
                this.wx_finder_name = wx_finder_name;
            }

            public String getProgram_name() {
                return program_name;
            }

            public void setProgram_name(String program_name) {
                this.program_name = program_name;
            }

            public String getProgram_create_time() {
                return program_create_time;
            }

            public void setProgram_create_time(String program_create_time) {
                this.program_create_time = program_create_time;
            }
        }
    }
}
