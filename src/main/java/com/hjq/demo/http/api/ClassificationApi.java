/*
 * Names the endpoint for the category request and the shape of its data: a list of children, each
 * read only for its name.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 分类
 */
public final class ClassificationApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/category/index";
    }

    public static final class Bean {
        private List<ChildrenDTO> children;

        /**
         * Returns the list as stored, null included.
         */
        public List<ChildrenDTO> getChildren() {
            return children;
        }

        public static class ChildrenDTO {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
