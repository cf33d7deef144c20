/*
 * Fetches the home navigation menu. It sends no parameters, and Bean is empty, so no reply fields
 * are mapped.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 首页导航菜单
 *
 */
public final class HomeNavApi implements IRequestApi {
    @Override
    public String getApi() {
        return "dramas/layout/nav_menus";
    }


    public final static class Bean {

    }
}
