/*
 * Playback-log request carrying three int values, a video id, an episode id and a view time,
 * filled by chained setters; the reply is not read.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 视频播放记录
 */
public final class VideoLogApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/video/log";
    }

    /**
     * Ints default to 0, so an unset field reads the same as an explicit 0.
     */
    private int vid;
    private int episode_id;
    private int view_time;

    public VideoLogApi setVid(int vid) {
        this.vid = vid;
        return this;
    }

    public VideoLogApi setEpisode_id(int episode_id) {
        this.episode_id = episode_id;
        return this;
    }

    public VideoLogApi setView_time(int view_time) {
        this.view_time = view_time;
        return this;
    }

    public final static class Bean {

    }
}
