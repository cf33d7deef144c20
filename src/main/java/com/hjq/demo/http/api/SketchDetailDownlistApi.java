/*
 * Builds the download request for a drama. The drama id, given to the constructor, is placed
 * inside the path, and an optional mini-program id can be set afterwards. The answer is a url and
 * a name.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 短剧剧集下载地址
 */
public final class SketchDetailDownlistApi implements IRequestApi {

    private final String dramaId;
    private final int episode;

    /**
     * Both values are final, so one instance serves only one drama and episode.
     */
    public SketchDetailDownlistApi(String dramaId, int episode) {
        this.dramaId = dramaId;
        this.episode = episode;
    }

    private String src_app_id; // 小程序 id

    public SketchDetailDownlistApi setSrc_app_id(String src_app_id) {
        this.src_app_id = src_app_id;
        return this;
    }

    @Override
    public String getApi() {
        // Example: dramaId "12" gives "dramas/drama/12/download"; a null dramaId gives
        // "dramas/drama/null/download".
        return "dramas/drama/" + dramaId + "/download";
    }

    public static final class Bean {
        private String url;
        private String name;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }
    }
}
