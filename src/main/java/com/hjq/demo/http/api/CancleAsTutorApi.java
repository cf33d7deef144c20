/*
 * The request path appends the constructor's id to member/unset_tutor/, so "7" gives
 * member/unset_tutor/7. No setter changes the id later.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 取消设置导师
 */
public final class CancleAsTutorApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/unset_tutor/" + id;
    }

    private String id;

    public CancleAsTutorApi(String id) {

        this.id = id;
    }
    public static final class Bean {
    }
}
