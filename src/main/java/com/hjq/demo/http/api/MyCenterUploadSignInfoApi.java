/*
 * Carries the identity-verification details for the gongmall/employee/sync path and models the
 * reply. Callers fill the public fields directly or through setters that each return this, so
 * calls chain in any order before getApi supplies the fixed path. The reply's authUrl, contractId
 * and processStatus land in Bean.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 实名认证接口
 */

public final class MyCenterUploadSignInfoApi implements IRequestApi {
    public String account_id;
    public String name;
    public String callbackUrl;
    /**
     * A primitive, so it reads 0 until setFaceAuthMode is called and can never be left unset.
     */
    public int faceAuthMode;
    public String mobile;
    public String identity;
    public String certificateType;
    public String templateId;

    public String bankAccountNo;

    public String alipayAccountNo;

    public String authType;
    public String identityFrontBase64;
    public String identityBackgroundBase64;
    /**
     * Each setter only assigns its field and returns this; none validates or trims, so empty or
     * null values pass through as given.
     */
    public MyCenterUploadSignInfoApi setAccount_id(String account_id) {
        this.account_id= account_id;
        return this;
    }
    public MyCenterUploadSignInfoApi setName(String name) {
        this.name= name;
        return this;
    }

    public MyCenterUploadSignInfoApi setCallbackUrl(String callbackUrl) {
        this.callbackUrl= callbackUrl;
        return this;
    }
    public MyCenterUploadSignInfoApi setFaceAuthMode(int faceAuthMode) {
        this.faceAuthMode= faceAuthMode;
        return this;
    }

    public MyCenterUploadSignInfoApi setMobile(String mobile) {
        this.mobile= mobile;
        return this;
    }
    public MyCenterUploadSignInfoApi setIdentity(String identity) {
        this.identity= identity;
        return this;
    }
    public MyCenterUploadSignInfoApi setCertificateType(String certificateType) {
        this.certificateType= certificateType;
        return this;
    }
    public MyCenterUploadSignInfoApi setTemplateId(String templateId) {
        this.templateId= templateId;
        return this;
    }
    public MyCenterUploadSignInfoApi setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo= bankAccountNo;
        return this;
    }
    public MyCenterUploadSignInfoApi setAlipayAccountNo(String alipayAccountNo) {
        this.alipayAccountNo= alipayAccountNo;
        return this;
    }
    public MyCenterUploadSignInfoApi setAuthType(String authType) {
        this.authType= authType;
        return this;
    }
    public MyCenterUploadSignInfoApi setIdentityFrontBase64(String identityFrontBase64) {
        this.identityFrontBase64= identityFrontBase64;
        return this;
    }
    public MyCenterUploadSignInfoApi setIdentityBackgroundBase64(String identityBackgroundBase64) {
        this.identityBackgroundBase64= identityBackgroundBase64;
        return this;
    }
    /**
     * Returns a constant path; no field value changes it.
     */
    @Override
    public String getApi() {
        return "gongmall/employee/sync";
    }


    /**
     * Reply model; contractId has the same name as the field SignMsgConframApi sends when
     * confirming a signature.
     */
    public static final class Bean {

        private String authUrl;
        private String contractId;
        /**
         * An int, so when the reply omits processStatus Gson leaves it at 0 rather than null.
         */
        private int processStatus;

        public String getAuthUrl() {
            return authUrl;
        }

        public void setAuthUrl(String authUrl) {
            this.authUrl = authUrl;
        }

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public int getProcessStatus() {
            return processStatus;
        }

        public void setProcessStatus(int processStatus) {
            this.processStatus = processStatus;
        }
    }
}
