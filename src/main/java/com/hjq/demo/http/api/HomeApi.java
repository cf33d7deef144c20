/*
 * Describes the home layout request, which takes no parameters, and the shape of its reply. Bean
 * groups a title with four lists. banners and ads share BannerBeanDao, each notification holds
 * only a title, and each hot_dramas entry is a RecommendBeanDao that nests one ProgramBeanDao and
 * a list of CategoryBeanDao. Some fields are public and can be read directly: ads, and image, url,
 * type and id in the nested classes. type and id have no getter, so direct access is the only way
 * to read them.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 首页
 */
public final class HomeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "dramas/layout/home";
    }

    public static final class Bean {
        private String title;
        /**
         * These list fields have no initializer, so each is null rather than empty when the reply
         * omits its key and needs a null check before iterating.
         */
        private List<BannerBeanDao> banners;
        /** 广告位，按 position 区分 */
        public List<BannerBeanDao> ads;
        private List<NotificationsBeanDao> notifications;
        private List<RecommendBeanDao> hot_dramas;

        public String getTitle() {
            return title;
        }

        public List<BannerBeanDao> getBanners() {
            return banners;
        }

        public List<BannerBeanDao> getAds() {
            return ads;
        }

        public List<NotificationsBeanDao> getNotifications() {
            return notifications;
        }

        public List<RecommendBeanDao> getHot_dramas() {
            return hot_dramas;
        }

        public static class BannerBeanDao {
            public String image;
            public String url;
            /** 跳转类型，可能为空 */
            public Integer type;
            /**
             * Private with a getter, unlike the three public fields above it.
             */
            private String position;

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }

            public String getPosition() {
                return position;
            }
        }

        public static class NotificationsBeanDao {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        public static class RecommendBeanDao {
            public String id;
            private String name;
            private String cover;
            private String flag;
            /**
             * port and commission_type are Integers, so a missing value is null rather than 0, and
             * unboxing one straight into an int throws NullPointerException.
             */
            private Integer port;
            private Integer commission_type;
            private ProgramBeanDao program;
            /**
             * A list, so one drama can carry several categories, each with a String id as in the
             * example on CategoryBeanDao.
             */
            private List<CategoryBeanDao> category;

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

            public ProgramBeanDao getProgram() {
                return program;
            }

            public List<CategoryBeanDao> getCategory() {
                return category;
            }
        }

        public static class ProgramBeanDao {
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
