/*
 * Describes the request for the signed-contract list. One item holds the contract address, the
 * template name and the platform company name.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 签名-合同列表
 */
public final class SignContractListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "gongmall/employee/contracts";
    }

    /**
     * The camelCase field names are used as JSON keys as they stand, so renaming a field stops it
     * from being filled.
     */
    public static final class Bean {
        private String contractAddr;
        private String templateName;
        private String platformCompanyName;

        public String getContractAddr() {
            return contractAddr;
        }

        public String getTemplateName() {
            return templateName;
        }

        public String getPlatformCompanyName() {
            return platformCompanyName;
        }
    }
}
