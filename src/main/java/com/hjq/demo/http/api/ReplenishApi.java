/*
 * Sends a make-up sign-in for the date given to setDate to a fixed path; the empty Bean binds no
 * reply data.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 用户签到-补签
 */

public final class ReplenishApi implements IRequestApi {
    private String date;
    public ReplenishApi setDate(String date) {
        this.date=date;
        return this;
    }
    @Override
    public String getApi() {
        return "addons/dramas/user_sign/replenish";
    }

    public final static class Bean {

    }
}
