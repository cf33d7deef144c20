/*
 * Describes the version-check request and its answer: version code, name and description, the
 * package path, and a forced-upgrade flag.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 版本更新
 */
public final class VersionApi implements IRequestApi {

    @Override
    public String getApi() {
        return "sys/app/version";
    }

    public static final class Bean {
        /**
         * The code arrives as a String, so comparing it with the int from AppConfig.getVersionCode
         * requires parsing it first.
         */
        private String version_code;
        private String version_name;
        private String version_desc;
        private String package_path;
        /** 1 表示强制更新 */
        private Integer is_forced_upgrade;

        public String getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getVersion_desc() {
            return version_desc;
        }

        public String getPackage_path() {
            return package_path;
        }

        /**
         * Nullable Integer; a missing flag gives null, which should be handled rather than
         * unboxed.
         */
        public Integer getIs_forced_upgrade() {
            return is_forced_upgrade;
        }
    }
}
