/*
 * Names the path for the My page menu request. Each Bean is one entry with an id, a name, an icon,
 * a permission key and link text, plus a transient unread count that only local code sets.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 我的页面菜单
 */
public final class MyCenterMenuApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/menus";
    }

    public static final class Bean {
        private String id;
        private String name;
        private String icon;
        private String perm_key;
        private String link_url;
        /** 本地未读数，不来自接口 */
        private transient int localUnreadCount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getPerm_key() {
            return perm_key;
        }

        public String getLink_url() {
            return link_url;
        }

        public int getLocalUnreadCount() {
            return localUnreadCount;
        }

        /**
         * The count is not part of the reply, so it must be set again on each freshly read Bean; a
         * new Bean starts at 0.
         */
        public void setLocalUnreadCount(int localUnreadCount) {
            this.localUnreadCount = localUnreadCount;
        }
    }
}
