/*
 * A parameterless account-delete request; the empty Bean means only the success or failure of the
 * call matters.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 删除账号
 */
public final class UserDeleteApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/user/delete";
    }


    public final static class Bean {
    }
}
