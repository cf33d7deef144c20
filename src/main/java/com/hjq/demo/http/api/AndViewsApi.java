/*
 * Request built by chained setters, such as new AndViewsApi().setVid(a).setEpisode_id(b). Each
 * setter stores one int id and returns the same object.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 激励广告观看完成接口
 */
public final class AndViewsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/video/views";
    }

    /**
     *
     * @param episode_id    集数id
     * @return
     */
    private int episode_id;
    /**
     * An id that is never set keeps Java's default value of 0.
     */
    public AndViewsApi setEpisode_id(int episode_id) {
        this.episode_id = episode_id;
        return this;
    }

    /**
     *
     * @param vid   短剧id
     * @return
     */
    private int vid;
    public AndViewsApi setVid(int vid) {
        this.vid = vid;
        return this;
    }


        public static final class Bean {

    }
}
