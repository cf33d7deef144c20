/*
 * Builds a request whose path ends with the id given to the constructor; with no setter, each id
 * needs a new instance, and Bean binds nothing.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

public final class SetAsTutorApi implements IRequestApi {
    private String id;

    public SetAsTutorApi(String id) {
        this.id = id;
    }

    @Override
    public String getApi() {
        return "member/set_tutor/"+id;
    }


    public static final class Bean {
        /**
         * {
         *   "code": 200,
         *   "message": "操作成功",
         *   "data": {}
         * }
         */

    }
}
