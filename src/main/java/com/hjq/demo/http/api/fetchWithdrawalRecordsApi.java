/*
 * Requests one page of withdrawal and settlement records, with a time range and a source type as
 * filters, and maps the paged reply. The caller chains the five setters, and the library sends the
 * fields. The reply fills Bean with paging numbers, a list of DataDTO records and a StatisticsDTO
 * of totals. Paging goes out as page and limit and comes back as current_page and last_page.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 *    desc   : 提现记录
 */
public final class fetchWithdrawalRecordsApi implements IRequestApi {
    @Override
    public String getApi() {
        return "member/account/settlement";
    }

    /**
     * The setters for these two are named setStartTime and setEndTime, but the field names are the
     * keys that go out, so renaming the setters is harmless and renaming the fields is not.
     */
    private String start_time;
    private String end_time;
    /**
     * Left null when its setter is not called.
     */
    private String from_type;
    /**
     * There is no unset state for these ints: a request built without setLimit or setPage still
     * holds 0 for them.
     */
    private int limit;
    private int page;


    /**
     * Each setter returns this so the request is built in one chain, for example
     * setStartTime(a).setEndTime(b).setPage(1).setLimit(10).
     */
    public fetchWithdrawalRecordsApi setStartTime(String start_time) {
        this.start_time = start_time;
        return this;
    }
    public fetchWithdrawalRecordsApi setEndTime(String end_time) {
        this.end_time = end_time;
        return this;
    }
    public fetchWithdrawalRecordsApi setFrom_type(String from_type) {
        this.from_type = from_type;
        return this;
    }
    public fetchWithdrawalRecordsApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }
    public fetchWithdrawalRecordsApi setPage(int page) {
        this.page = page;
        return this;
    }


    /**
     * In the sample, total 1 with per_page 10 fits on one page, which matches current_page and
     * last_page both being 1; a loader can stop once current_page reaches last_page.
     */
    public final static class Bean {

        /**
         * total : 1
         * per_page : 10
         * current_page : 1
         * last_page : 1
         * data : [{"id":83,"member_id":76,"site_id":1,"account_type":"income","account_data":"50","account_sum":"50","from_type":"settlement_clear","related_id":"82","create_time":"1743069353","memo":"测试","service_fee":"0","actual_amount":"50","rate":0},{"id":82,"member_id":76,"site_id":1,"account_type":"income","account_data":"50","account_sum":"50","from_type":"settlement_clear","related_id":"81","create_time":"1743069199","memo":"测试","service_fee":"0","actual_amount":"50","rate":0}]
         */

        private int total;
        private int per_page;
        private int current_page;
        private int last_page;
        /**
         * Null when the reply has no data key, and possibly empty; check both before indexing.
         */
        private List<DataDTO> data;

        /**
         * Not in the sample reply, so it stays null whenever the server omits statistics.
         */
        private StatisticsDTO statistics;

        /**
         * Accessors are direct field reads and writes; none copies the list or fills defaults.
         */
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

        public List<DataDTO> getData() {
            return data;
        }

        public void setData(List<DataDTO> data) {
            this.data = data;
        }

        public StatisticsDTO getStatistics() {
            return statistics;
        }

        public void setStatistics(StatisticsDTO statistics) {
            this.statistics = statistics;
        }

        /**
         * One record. Identifiers are ints, while most amounts, the type codes and the times stay
         * as text; service_fee is the only amount held as a number.
         */
        public static class DataDTO {
            /**
             * id : 83
             * member_id : 76
             * site_id : 1
             * account_type : income
             * account_data : 50
             * account_sum : 50
             * from_type : settlement_clear
             * related_id : 82
             * create_time : 1743069353
             * memo : 测试
             * service_fee : 0
             * actual_amount : 50
             * rate : 0
             * from_type_name:
             * account_type_name:
             */

            private int id;
            private int member_id;
            private int site_id;
            /**
             * account_type and from_type are codes (income and settlement_clear in the sample);
             * the matching _name fields are separate text read from their own keys, and nothing
             * here maps a code to a name.
             */
            private String account_type;
            private String account_data;
            private String account_sum;
            private String from_type;
            private String related_id;
            /**
             * Kept as the raw string from the reply; no parsing happens here.
             */
            private String create_time;
            private String memo;
            private String from_type_name;
            private String account_type_name;
            /**
             * A double, unlike actual_amount and account_data, which are Strings, so code that
             * sums fees and amounts must parse the Strings first.
             */
            private double service_fee;
            private String actual_amount;
            /**
             * rate and status are ints, so a missing key reads as 0.
             */
            private int rate;
            /**
             * status has no sample value; refuse_reason sits beside it and is null when the reply
             * omits it.
             */
            private int status;
            private String refuse_reason;
            /**
             * drama_name and source_create_time are absent from the sample and stay null when the
             * reply lacks them.
             */
            private String drama_name;
            private String source_create_time;

            private String transfer_account;
            /**
             * create_time and create_time_show are separate keys; this class never formats one
             * into the other.
             */
            private String create_time_show;
            /**
             * current_tax is text like the other amounts; nothing here relates it to service_fee
             * or rate.
             */
            private String current_tax;

            public String getCurrent_tax() {
                return current_tax;
            }

            public void setCurrent_tax(String current_tax) {
                this.current_tax = current_tax;
            }

            public String getCreate_time_show() {
                return create_time_show;
            }

            public void setCreate_time_show(String create_time_show) {
                this.create_time_show = create_time_show;
            }

            public String getTransfer_account() {
                return transfer_account;
            }

            public void setTransfer_account(String transfer_account) {
                this.transfer_account = transfer_account;
            }

            public String getSource_create_time() {
                return source_create_time;
            }

            public void setSource_create_time(String source_create_time) {
                this.source_create_time = source_create_time;
            }

            public String getDrama_name() {
                return drama_name;
            }

            public void setDrama_name(String drama_name) {
                this.drama_name = drama_name;
            }

            public String getRefuse_reason() {
                return refuse_reason;
            }

            public void setRefuse_reason(String refuse_reason) {
                this.refuse_reason = refuse_reason;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getFrom_type_name() {
                return from_type_name;
            }

            public void setFrom_type_name(String from_type_name) {
                this.from_type_name = from_type_name;
            }

            public String getAccount_type_name() {
                return account_type_name;
            }

            public void setAccount_type_name(String account_type_name) {
                this.account_type_name = account_type_name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public String getAccount_type() {
                return account_type;
            }

            public void setAccount_type(String account_type) {
                this.account_type = account_type;
            }

            public String getAccount_data() {
                return account_data;
            }

            public void setAccount_data(String account_data) {
                this.account_data = account_data;
            }

            public String getAccount_sum() {
                return account_sum;
            }

            public void setAccount_sum(String account_sum) {
                this.account_sum = account_sum;
            }

            public String getFrom_type() {
                return from_type;
            }

            public void setFrom_type(String from_type) {
                this.from_type = from_type;
            }

            public String getRelated_id() {
                return related_id;
            }

            public void setRelated_id(String related_id) {
                this.related_id = related_id;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public double getService_fee() {
                return service_fee;
            }

            public void setService_fee(double service_fee) {
                this.service_fee = service_fee;
            }

            public String getActual_amount() {
                return actual_amount;
            }

            public void setActual_amount(String actual_amount) {
                this.actual_amount = actual_amount;
            }

            public int getRate() {
                return rate;
            }

            public void setRate(int rate) {
                this.rate = rate;
            }
        }

        /**
         * Totals held beside the page; nothing here sums the data list into them.
         */
        public static class StatisticsDTO {

            private double total_cash_out;

            /**
             * Getters sit above their fields; mapping goes by name, not position, so the order
             * does not matter.
             */
            public double getTotal_cash_out() {
                return total_cash_out;
            }

            public void setTotal_cash_out(double total_cash_out) {
                this.total_cash_out = total_cash_out;
            }

            public double getTotal_service_fee() {
                return total_service_fee;
            }

            public void setTotal_service_fee(double total_service_fee) {
                this.total_service_fee = total_service_fee;
            }

            public double getTotal_actual_amount() {
                return total_actual_amount;
            }

            public void setTotal_actual_amount(double total_actual_amount) {
                this.total_actual_amount = total_actual_amount;
            }

            /**
             * usable_income is a String while the three totals are doubles, so combining them
             * needs parsing.
             */
            public String getUsable_income() {
                return usable_income;
            }

            public void setUsable_income(String usable_income) {
                this.usable_income = usable_income;
            }

            /**
             * These fields are declared after the accessors that use them, which Java allows for
             * instance fields.
             */
            private double total_service_fee;
            private double total_actual_amount;
            private String usable_income;

        }


    }
}
