/*
 * Fetches one drama's details by appending the id given to the constructor to the path, and maps
 * the reply into Bean. The id is final, so each drama needs a new instance. Bean holds scalar
 * fields plus nested program, category and channel types declared inside it.
 */
package com.hjq.demo.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 短剧详情
 */

public final class SketchDetailApi implements IRequestApi {

    private final String dramaId;

    public SketchDetailApi(String dramaId) {
        this.dramaId = dramaId;
    }

    @Override
    public String getApi() {
        // With a null dramaId the path ends in the text null, since string concatenation prints
        // it.
        return "dramas/drama/" + dramaId;
    }


    public static final class Bean {

        /**
         * {
         * "code": 200,
         * "message": "操作成功",
         * "data": {
         * "id": "3",
         * "program_id": "6",
         * "name": "tertt",
         * "description": "并不大萨达大萨达",
         * "commission_type": 5,
         * "port": 8,
         * "cover": "https://bucket.example/short_drame/cover.jpg",
         * "category": [],
         * "program": {
         * "program_id": "6",
         * "name": "tertt",
         * "producer": "制片方",
         * "videos_num": 19
         * }
         * }
         * }
         */
        @SerializedName("id")
        public String id;
        /**
         * Both keys are pinned by annotation, so renaming these Java fields keeps their JSON keys.
         */
        @SerializedName("program_id")
        public String program_id;
        public String name;
        /**
         * Ints: the sample's 5 and 8 arrive as numbers, and a missing key reads 0.
         */
        public int commission_type;
        public int port;
        public String frequency_text;
        /**
         * member_rate, online_time and update_time are kept as sent, with no parsing or formatting
         * in this class.
         */
        public String member_rate;
        public String online_time;
        public String update_time;
        /**
         * A boxed Long, so it stays null when the reply omits it; unboxing it to long then throws
         * NullPointerException.
         */
        public Long success_time;


        /**
         * Gson fills this list from either a category or a categorys key and writes it back as
         * category; the sample's empty category array gives an empty list rather than null.
         */
        @SerializedName(value = "category", alternate = {"categorys"})
        public List<CategoryBeanDao> categorys;
        /**
         * Elements are ChannelBeanDao, which declares no fields, so each channel object parses to
         * an empty instance and its contents are dropped.
         */
        public List<ChannelBeanDao> channels;
        /**
         * operation_tutorial, src_app_id and baidu_pan_link are not in the sample reply, so they
         * stay null unless the server sends them.
         */
        public String operation_tutorial;

        public String getOperation_tutorial() {
            return operation_tutorial;
        }

        public void setOperation_tutorial(String operation_tutorial) {
            this.operation_tutorial = operation_tutorial;
        }

        public String getSrc_app_id() {
            return src_app_id;
        }

        public void setSrc_app_id(String src_app_id) {
            this.src_app_id = src_app_id;
        }

        /**
         * Declared after its accessors; field order does not affect Gson binding.
         */
        public String src_app_id;


        public String baidu_pan_link;

        public String getBaidu_pan_link() {
            return baidu_pan_link;
        }

        public void setBaidu_pan_link(String baidu_pan_link) {
            this.baidu_pan_link = baidu_pan_link;
        }


        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getOnline_time() {
            return online_time;
        }

        public void setOnline_time(String online_time) {
            this.online_time = online_time;
        }


        public String getMember_rate() {
            return member_rate;
        }

        public void setMember_rate(String member_rate) {
            this.member_rate = member_rate;
        }

        public List<ChannelBeanDao> getChannels() {
            return channels;
        }

        public void setChannels(List<ChannelBeanDao> channels) {
            this.channels = channels;
        }


        public static class ChannelBeanDao {

        }


        public String getFrequency_text() {
            return frequency_text;
        }

        public void setFrequency_text(String frequency_text) {
            this.frequency_text = frequency_text;
        }


        /**
         * Public with no accessors, so code reads these fields directly.
         */
        public String description;
        public String cover;
        /**
         * Null when the reply has no program object.
         */
        public ProgramBeanDao program;

        public int getCommission_type() {
            return commission_type;
        }

        public void setCommission_type(int commission_type) {
            this.commission_type = commission_type;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }


        public List<CategoryBeanDao> getCategorys() {
            return categorys;
        }

        public void setCategorys(List<CategoryBeanDao> categorys) {
            this.categorys = categorys;
        }



        /**
         * A separate type from ShortApi's nested category class of the same shape; changing one
         * does not change the other.
         */
        public static class CategoryBeanDao {
            /**
             * category_id : 3
             * name : 分类3
             */
            @SerializedName("category_id")
            public String category_id;
            public String name;

            public String getCategory_id() {
                return category_id;
            }

            public void setCategory_id(String category_id) {
                this.category_id = category_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Likewise separate from ShortApi's program class; videos_num is an int and reads 0 when
         * absent.
         */
        public static class ProgramBeanDao {
            /**
             * program_id : 6
             * name : tertt
             * producer : 制片方
             * videos_num : 19
             */
            @SerializedName("program_id")
            public String program_id;
            public String name;
            public String producer;
            public int videos_num;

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

            public String getProducer() {
                return producer;
            }

            public void setProducer(String producer) {
                this.producer = producer;
            }

            public int getVideos_num() {
                return videos_num;
            }

            public void setVideos_num(int videos_num) {
                this.videos_num = videos_num;
            }
        }
    }
}
