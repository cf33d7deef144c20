/*
 * Sends a phone number login with a text code and the key returned when that code was sent, and
 * reads the reply into Bean. The same Bean also serves as the reply of the two WeChat login
 * requests. Its fields therefore cover both outcomes: a token, or need_bind_mobile together with a
 * bind_token for the binding step.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;

/**
 * @description 手机号验证码登录
 */
public final class LoginApi implements IRequestApi {

    private String mobile; // 手机号

    public LoginApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    private String mobile_code; // 短信验证码

    public LoginApi setMobile_code(String mobile_code) {
        this.mobile_code = mobile_code;
        return this;
    }

    private String mobile_key; // 发送验证码时返回的 key

    public LoginApi setMobile_key(String mobile_key) {
        this.mobile_key = mobile_key;
        return this;
    }

    @Override
    public String getApi() {
        return "login/mobile";
    }

    /**
     * 也是微信登录（LoginPhoneWechatApi、LoginPhoneBindWechatApi）的应答
     */
    public static final class Bean {
        private String token;
        /**
         * This is the value LoginPhoneBindWechatApi.setBindToken takes as its input.
         */
        private String bind_token;
        /** 微信登录时是否还需绑定手机号 */
        private boolean need_bind_mobile;
        /** 1 表示已绑定上级 */
        private int has_bind_parent;
        private MemberInfoDTO member_info;

        public String getToken() {
            return token;
        }

        public String getBind_token() {
            return bind_token;
        }

        /**
         * Named getNeed_bind_mobile rather than with an is prefix; it returns false when the reply
         * leaves the field out.
         */
        public boolean getNeed_bind_mobile() {
            return need_bind_mobile;
        }

        /**
         * Compare the result with 1 as noted on the field; 0 is also what a missing value reads
         * as.
         */
        public int getHas_bind_parent() {
            return has_bind_parent;
        }

        public MemberInfoDTO getMember_info() {
            return member_info;
        }

        /**
         * 用户资料。会放进 Intent，也以 JSON 存进 MMKV "user_profile" 再读回，所以可序列化，且有无参构造和 setter。
         * pid 是字符串，上级为空时是 "0"。
         */
        public static class MemberInfoDTO implements Serializable {
            private String member_no;
            private String pid;
            /** 身份，2 表示团长；可能为空 */
            private Integer identity;

            public String getMember_no() {
                return member_no;
            }

            public void setMember_no(String member_no) {
                this.member_no = member_no;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            /**
             * May return null, so compare with Integer.valueOf(2).equals(...) or check for null
             * before unboxing.
             */
            public Integer getIdentity() {
                return identity;
            }

            public void setIdentity(Integer identity) {
                this.identity = identity;
            }
        }
    }
}
