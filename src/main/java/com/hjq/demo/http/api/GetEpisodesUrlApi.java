/*
 * Requests the play address of one episode, sending vid and episode_id as fields. Bean is empty,
 * so nothing from the reply is mapped.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取剧集播放地址
 *
 */
public final class GetEpisodesUrlApi implements IRequestApi {
    @Override
    public String getApi() {
        return "addons/dramas/video/getEpisodesUrl";
    }

    private int vid;
    private int episode_id;
    public GetEpisodesUrlApi setVid(int vid) {
        this.vid = vid;
        return this;
    }

    public GetEpisodesUrlApi setEpisode_id(int episode_id) {
        this.episode_id = episode_id;
        return this;
    }
    public final static class Bean {

    }
}
