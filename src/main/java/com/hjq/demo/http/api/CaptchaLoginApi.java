/*
 * Builds a login request from five String values set through chained setters. Each setter returns
 * this, so they combine in one expression, and any value left unset stays null. The reply is read
 * into Bean, which holds a token string and a nested VerificationDTO. VerificationDTO has four int
 * fields: email, facebook, google and mobile. Callers get the token and those ints through plain
 * getters.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 验证码登录
 */
public final class CaptchaLoginApi implements IRequestApi {

    private String captcha;
    public CaptchaLoginApi setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    private String password;
    public CaptchaLoginApi setPassword(String password) {
        this.password = password;
        return this;
    }

    private String guest_user_id;
    public CaptchaLoginApi setGuest_user_id(String guest_user_id) {
        this.guest_user_id = guest_user_id;
        return this;
    }

    private String event;
    public CaptchaLoginApi setEvent(String event) {
        this.event = event;
        return this;
    }

    private String account;
    public CaptchaLoginApi setAccount(String account) {
        this.account = account;
        return this;
    }



    /**
     * The path does not depend on any field, so the order of the setter calls does not matter.
     */
    @Override
    public String getApi() {
        return "addons/dramas/user/captchaLogin";
    }


    public static final class Bean {
        private String token;
        /**
         * This nested object stays null until it is set, so callers must check it before calling
         * its getters.
         */
        private VerificationDTO verification;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public VerificationDTO getVerification() {
            return verification;
        }

        public void setVerification(VerificationDTO verification) {
            this.verification = verification;
        }

        /**
         * Each int defaults to 0 when it is not filled, so a 0 cannot be told apart from an absent
         * value.
         */
        public static class VerificationDTO {
            private int email;
            private int facebook;
            private int google;
            private int mobile;

            public int getEmail() {
                return email;
            }

            public void setEmail(int email) {
                this.email = email;
            }

            public int getMobile() {
                return mobile;
            }

            public void setMobile(int mobile) {
                this.mobile = mobile;
            }

            public int getGoogle() {
                return google;
            }

            public void setGoogle(int google) {
                this.google = google;
            }

            public int getFacebook() {
                return facebook;
            }

            public void setFacebook(int facebook) {
                this.facebook = facebook;
            }
        }
    }
}
