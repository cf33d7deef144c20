/*
 * Profile-update request carrying a nickname and an avatar, each set by a chained setter; the
 * reply maps to an empty Bean.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 用户信息修改
 */
public final class UserProfileApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/user/profile";
    }

    /**
     * A field whose setter is never called stays null.
     */
    private String nickname, avatar;

    public UserProfileApi setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public UserProfileApi setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public final static class Bean {

    }
}
