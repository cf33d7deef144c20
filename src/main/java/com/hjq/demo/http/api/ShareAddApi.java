/*
 * Sends the id set through setId to a fixed share path; the empty Bean maps no reply fields.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 用户签到-分享
 */

public final class ShareAddApi implements IRequestApi {
    private String id;
    public ShareAddApi setId(String id) {
        this.id=id;
        return this;
    }
    @Override
    public String getApi() {
        return "addons/dramas/share/add";
    }

    public final static class Bean {

    }
}
