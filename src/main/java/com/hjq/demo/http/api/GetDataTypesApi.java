/*
 * Fetches the menu entries for one data page: setPage_key picks the page, and the reply lists each
 * menu entry as a page_key and title pair.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 数据页的菜单
 */
public final class GetDataTypesApi implements IRequestApi {

    private String page_key; // 页面标识

    /**
     * Returns this, so the call can be chained straight onto the constructor.
     */
    public GetDataTypesApi setPage_key(String page_key) {
        this.page_key = page_key;
        return this;
    }

    @Override
    public String getApi() {
        return "dramas/layout/page_menus";
    }

    public static final class Bean {
        private List<MenusDTO> menus;

        public List<MenusDTO> getMenus() {
            return menus;
        }

        public static class MenusDTO {
            private String page_key;
            private String title;

            public String getPage_key() {
                return page_key;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
