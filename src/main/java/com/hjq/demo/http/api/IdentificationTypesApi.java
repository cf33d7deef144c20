/*
 * Names the path for the certificate type request; each Bean pairs a display label with an int
 * value, which reads as 0 if the reply omits it.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 证件类型
 */
public final class IdentificationTypesApi implements IRequestApi {

    @Override
    public String getApi() {
        return "gongmall/employee/certificate_types";
    }

    public static final class Bean {
        private String label;
        private int value;

        public String getLabel() {
            return label;
        }

        public int getValue() {
            return value;
        }
    }
}
