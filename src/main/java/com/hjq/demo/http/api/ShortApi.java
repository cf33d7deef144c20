/*
 * Requests one page of the drama list, filtered and ordered by values set through chained setters,
 * and maps the paged reply into Bean. Each setter assigns one field and returns this, and getApi
 * always returns the same path, so every filter comes from the fields. The reply's DataBean rows
 * nest a ProgramBeanDao for the source program and a category list whose element type is declared
 * in HomeApi.
 */
package com.hjq.demo.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 短剧列表
 */

public final class ShortApi implements IRequestApi {

    public String name; // 合集名称
    /**
     * commission_type, page and limit are ints, so they hold 0 until set and cannot be left empty
     * like the String filters.
     */
    public int commission_type;// 佣金类型
    public String port;// 商店端口
    public String program_id;// 原剧
    /**
     * The only private filter; unlike the public ones it can be changed only through
     * setDrama_type.
     */
    private String drama_type;// 短剧类型
    public String frequency;
    /**
     * order and sort are passed as given; no value is checked against a set of allowed ones.
     */
    public String order;
    public String sort;
    public int page;
    public int limit;

    /**
     * Setters may run in any order, and the last call for a field wins.
     */
    public ShortApi setPage(int page) {
        this.page = page;
        return this;
    }
    public ShortApi setDrama_type(String drama_type) {
        this.drama_type = drama_type;
        return this;
    }
    public ShortApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public ShortApi setProgram_id(String program_id) {
        this.program_id = program_id;
        return this;
    }

    public ShortApi setPort(String port) {
        this.port = port;
        return this;
    }
    public ShortApi setCommission_type(int commission_type) {
        this.commission_type = commission_type;
        return this;
    }
    public ShortApi setName(String name) {
        this.name = name;
        return this;
    }
    public ShortApi setFrequency(String frequency) {
        this.frequency = frequency;
        return this;
    }
    public ShortApi setOrder(String order) {
        this.order = order;
        return this;
    }
    public ShortApi setSort(String sort) {
        this.sort = sort;
        return this;
    }

    @Override
    public String getApi() {
        // Constant path; the filters do not alter it.
        return "dramas/drama";
    }



    /**
     * Paged reply; in the sample, 14 items at 10 per page give last_page 2, but these counters are
     * copied from the server, not computed.
     */
    public static final class Bean {
        /**
         *{
         *     "code": 200,
         *     "message": "操作成功",
         *     "data": {
         *         "total": 14,
         *         "per_page": 10,
         *         "current_page": 1,
         *         "last_page": 2,
         *         "data": [
         *             {
         *                 "flag": null,
         *                 "id": "9",
         *                 "program_id": "11",
         *                 "name": "短剧名字1",
         *                 "media_count": "11",
         *                 "cover": "https://bucket.example/short_drame/cover.jpg",
         *                 "port": 7,
         *                 "commission_type": 19,
         *                 "program": {
         *                     "program_id": "11",
         *                     "name": "短剧名字1",
         *                     "producer": "制片方",
         *                     "videos_num": 11
         *                 },
         *                 "category": [
         *                     {
         *                         "category_id": "3",
         *                         "name": "分类3"
         *                     }
         *                 ]
         *             }
         *         ]
         *     }
         * }
         */
        public int total;
        public int per_page;
        public int current_page;
        public int last_page;
        /**
         * Null if the reply lacks data, as Gson leaves missing fields unset.
         */
        public List<DataBean> data;

        /**
         * One drama row. The sample sends id and program_id as quoted strings and port and
         * commission_type as numbers, matching the String and int fields; a non-numeric port would
         * fail parsing.
         */
        public static class DataBean {
            /**
             * The annotation fixes the JSON key to id, so renaming the Java field keeps it bound.
             */
            @SerializedName("id")
            public String id;
            @SerializedName("program_id")
            public String program_id;
            public String name;
            public String media_count;
            public String cover;
            /**
             * The sample shows flag as null, which Gson stores as a null String.
             */
            public String flag;
            public ProgramBeanDao program;
            /**
             * Elements use HomeApi.Bean.CategoryBeanDao, declared outside this file, so that class
             * decides which category keys are read; the CategoryBeanDao below is a separate type.
             */
            public List<HomeApi.Bean.CategoryBeanDao> category;
            public int port;
            public int commission_type;

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }

            /**
             * Accessors only read and write fields; using the public fields directly has the same
             * effect.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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


            public String getMedia_count() {
                return media_count;
            }

            public void setMedia_count(String media_count) {
                this.media_count = media_count;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
            public int getPort() {
                return port;
            }

            public void setPort(int port) {
                this.port = port;
            }
            public int getCommission_type() {
                return commission_type;
            }
            public void setCommission_type(int commission_type) {
                this.commission_type = commission_type;
            }

            public ProgramBeanDao getProgram() {
                return program;
            }

            public void setProgram(ProgramBeanDao program) {
                this.program = program;
            }

            public List<HomeApi.Bean.CategoryBeanDao> getCategory() {
                return category;
            }

            public void setCategory(List<HomeApi.Bean.CategoryBeanDao> category) {
                this.category = category;
            }
        }

        /**
         * Maps category_id and name from a category object; both are Strings, so the sample's 3
         * arrives as text.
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
         * Source program nested in each row; videos_num is an int, so a reply without it reads 0,
         * while the other three fields stay null.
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
