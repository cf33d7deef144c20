/*
 * Describes the video search request and one result item: title, subtitle, image, tags and hots,
 * all read as strings.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 搜索
 */
public final class SearchApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/video/search";
    }

    /**
     * Every field is a String, so a count such as hots arrives as text and must be parsed before
     * it can be used as a number.
     */
    public static final class Bean {
        private String title;
        private String subtitle;
        private String image;
        private String tags;
        private String hots;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getImage() {
            return image;
        }

        public String getTags() {
            return tags;
        }

        public String getHots() {
            return hots;
        }
    }
}
