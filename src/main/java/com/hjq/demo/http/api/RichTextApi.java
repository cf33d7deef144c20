/*
 * Requests one rich-text entry by numeric id and reads back its title and content.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 富文本
 */
public final class RichTextApi implements IRequestApi {

    /**
     * Stays 0 when setId is never called, so the request then names entry 0.
     */
    private int id;

    public RichTextApi setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "addons/dramas/richtext/index";
    }

    public static final class Bean {
        private String title;
        private String content;

        /**
         * Title and content are each null when their key is absent.
         */
        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
