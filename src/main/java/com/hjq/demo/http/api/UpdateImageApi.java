/*
 * Builds the image upload request from a local file and reads back two addresses for the stored
 * image: a relative one and a full one.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 * @description 上传图片
 */
public final class UpdateImageApi implements IRequestApi {

    private File image; // 图片文件

    /**
     * Returns this so the file can be set while building the request.
     */
    public UpdateImageApi setImage(File image) {
        this.image = image;
        return this;
    }

    @Override
    public String getApi() {
        return "common/upload";
    }

    /**
     * Both addresses come from the same upload; callers pick url or fullurl by the use the
     * existing notes give.
     */
    public static final class Bean {
        /** 相对地址，提交给其他接口 */
        private String url;
        /** 完整地址，用于显示 */
        private String fullurl;

        public String getUrl() {
            return url;
        }

        public String getFullurl() {
            return fullurl;
        }
    }
}
