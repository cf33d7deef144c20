/*
 * Requests a fusion authentication token. The package name, package signature, bundle ID and token
 * lifetime are set through chained setters and sent as request fields, and the reply's auth_token
 * is read through Bean.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取融合认证 token
 *
 */
public class GetFusionAuthTokenApi implements IRequestApi {

    @Override
    public String getApi() {
        return "login/fusion_auth_token";
    }

    private String package_name;
    private String package_sign;
    private String bundle_id;
    /**
     * Stays 900 unless setDurationSeconds replaces it.
     */
    private int duration_seconds = 900;

    public GetFusionAuthTokenApi setPackageName(String package_name) {
        this.package_name = package_name;
        return this;
    }

    public GetFusionAuthTokenApi setPackageSign(String package_sign) {
        this.package_sign = package_sign;
        return this;
    }

    public GetFusionAuthTokenApi setDurationSeconds(int duration_seconds) {
        this.duration_seconds = duration_seconds;
        return this;
    }

    public GetFusionAuthTokenApi setBundleId(String bundle_id) {
        this.bundle_id = bundle_id;
        return this;
    }

    public final static class Bean {
        private String auth_token;

        /**
         * Getter only: the token is filled by field name when the reply is parsed.
         */
        public String getAuthToken() {
            return auth_token;
        }
    }
}
