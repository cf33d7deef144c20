/*
 * Describes the request for the home page comic drama list, which takes no parameters, and its
 * reply: a title plus a list of DataDTO entries. Each entry nests one ProgramDTO and a list of
 * CategoryBeanDao. These nested classes are declared inside DataDTO, so they are separate types
 * from the classes of the same name in HomeApi.Bean, even though their fields match.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 首页漫剧列表
 */
public final class HomeManJuListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "dramas/layout/manju";
    }

    public static final class Bean {
        private String title;
        /**
         * Null when the reply has no data key, since the field has no initializer.
         */
        private List<DataDTO> data;

        public String getTitle() {
            return title;
        }

        public List<DataDTO> getData() {
            return data;
        }

        public static class DataDTO {
            /**
             * id is a String here, so compare it with equals.
             */
            private String id;
            private String name;
            private String cover;
            private String flag;
            /**
             * Integer rather than int, so an absent port or commission_type reads as null and must
             * be checked before unboxing.
             */
            private Integer port;
            private Integer commission_type;
            private ProgramDTO program;
            private List<CategoryBeanDao> category;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }

            public String getFlag() {
                return flag;
            }

            public Integer getPort() {
                return port;
            }

            public Integer getCommission_type() {
                return commission_type;
            }

            public ProgramDTO getProgram() {
                return program;
            }

            public List<CategoryBeanDao> getCategory() {
                return category;
            }

            public static class ProgramDTO {
                private String program_id;
                private String name;

                public String getProgram_id() {
                    return program_id;
                }

                public String getName() {
                    return name;
                }
            }

            /**
             * category_id : 3
             * name : 分类3
             */
            public static class CategoryBeanDao {
                private String category_id;
                private String name;

                public String getCategory_id() {
                    return category_id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
