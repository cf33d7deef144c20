/*
 * Fetches the short drama type filters and their nested port filters in one request with no
 * parameters. Each type in the reply carries its own list of ports. Both levels add a transient
 * is_selected flag that the screen can change through its setter, and the transient keyword keeps
 * that flag out of Java serialization.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 短剧类型与端口筛选项
 */
public final class GetShortTypesApi implements IRequestApi {

    @Override
    public String getApi() {
        return "dramas/drama/types";
    }

    public static final class Bean {
        private List<DramaTypesDTO> drama_types;

        public List<DramaTypesDTO> getDrama_types() {
            return drama_types;
        }

        public static class DramaTypesDTO {
            private String name;
            /**
             * value is an Integer and is null when the reply omits it, while the port value below
             * is an int that falls back to 0.
             */
            private Integer value;
            private List<PortsDTO> ports;
            /** 本地选中状态，不来自接口 */
            private transient boolean is_selected;

            public String getName() {
                return name;
            }

            public Integer getValue() {
                return value;
            }

            public List<PortsDTO> getPorts() {
                return ports;
            }

            public boolean isIs_selected() {
                return is_selected;
            }

            /**
             * Setting one type's flag changes neither its ports nor the other types, so any rule
             * that allows only one selection has to be kept by the caller.
             */
            public void setIs_selected(boolean is_selected) {
                this.is_selected = is_selected;
            }

            public static class PortsDTO {
                private String name;
                private String image;
                private int value;
                /** 本地选中状态，不来自接口 */
                private transient boolean is_selected;

                public String getName() {
                    return name;
                }

                public String getImage() {
                    return image;
                }

                public int getValue() {
                    return value;
                }

                public boolean isIs_selected() {
                    return is_selected;
                }

                public void setIs_selected(boolean is_selected) {
                    this.is_selected = is_selected;
                }
            }
        }
    }
}
