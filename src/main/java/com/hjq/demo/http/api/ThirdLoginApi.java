/*
 * Builds the third-party sign-in request and maps its reply. The caller chains the setters to fill
 * the seven request strings, and the HTTP library sends them to the path from getApi. The reply
 * lands in Bean, whose token and per-channel verification flags the caller reads afterwards.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 第三方登录
 */
public final class ThirdLoginApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/user/thirdLogin";
    }

    /**
     * All request fields are Strings; any setter left uncalled keeps its field null.
     */
    private String type;
    private String openid;
    private String nickname;
    private String headimgurl;
    private String spm;
    private String link_sign;
    private String guest_user_id;

    /**
     * Setters return this, so a request is built in one chain, for example new
     * ThirdLoginApi().setType(a).setOpenid(b).
     */
    public ThirdLoginApi setType(String type) {
        this.type = type;
        return this;
    }

    public ThirdLoginApi setOpenid(String openid) {
        this.openid = openid;
        return this;
    }

    public ThirdLoginApi setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public ThirdLoginApi setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
        return this;
    }

    public ThirdLoginApi setSpm(String spm) {
        this.spm = spm;
        return this;
    }

    public ThirdLoginApi setLink_sign(String link_sign) {
        this.link_sign = link_sign;
        return this;
    }

    public ThirdLoginApi setGuest_user_id(String guest_user_id) {
        this.guest_user_id = guest_user_id;
        return this;
    }



    /**
     * Reply shape: a token string plus a nested verification object; either stays null when its
     * key is absent from the reply.
     */
    public final static class Bean {

        /**
         * verification : {"email":1,"mobile":1,"google":0,"facebook":0}
         */

        private String token;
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
         * The flags are ints, so a key missing from the reply reads as 0, the same as an explicit
         * 0, and the two cases cannot be told apart here.
         */
        public static class VerificationDTO {
            /**
             * email : 1
             * mobile : 1
             * google : 0
             * facebook : 0
             */

            private int email;
            private int mobile;
            private int google;
            private int facebook;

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
