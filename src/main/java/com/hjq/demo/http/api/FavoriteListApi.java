/*
 * Names the path for the favorites request and models each reply item as a Bean that wraps one
 * VideoDTO with a title, an image and an episode text.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 我的收藏
 */
public final class FavoriteListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/video/favorite";
    }

    public static final class Bean {
        private VideoDTO video;
        /** 本地选中状态，不来自接口 */
        private transient boolean selected;

        public VideoDTO getVideo() {
            return video;
        }

        /**
         * Returns false unless something sets the flag, because a transient field starts as false
         * and is not part of the reply data.
         */
        public boolean isSelected() {
            return selected;
        }

        public static class VideoDTO {
            private String title;
            private String image;
            /**
             * episodes is text, not a number.
             */
            private String episodes;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getEpisodes() {
                return episodes;
            }
        }
    }
}
