/*
 * Describes a job-submit request for the HTTP library: getApi gives the relative path, and the
 * chained setters fill job_id, user_remark and images before the call is sent.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 提交任务
 */
public final class SubmitApi implements IRequestApi {
    @Override
    public String getApi() {
        return "addons/dramas/job/submit";
    }

    /**
     * {'job_id':'JOB test','user_remark':'备注信息','images':['1.jpg','2.jpg']}
     */
    private String job_id;
    private String user_remark;
    private String images;

    public SubmitApi setJob_id(String job_id) {
        this.job_id = job_id;
        return this;
    }

    public SubmitApi setUser_remark(String user_remark) {
        this.user_remark = user_remark;
        return this;
    }

    public SubmitApi setImages(String images) {
        this.images = images;
        return this;
    }

    /**
     * Empty, so a caller learns only whether the call succeeded; no reply data is mapped.
     */
    public final static class Bean {

    }
}
