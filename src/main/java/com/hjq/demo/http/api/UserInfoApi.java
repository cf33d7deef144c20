/*
 * Describes the request for the signed-in member's profile. The answer holds contact details,
 * WeChat identifiers, parent account details and three nullable Integer flags. The flags read as
 * level, identity and tutor status.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 用户信息
 */
public final class UserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/info";
    }

    /**
     * The three flags are Integer rather than int, so an absent key yields null instead of 0 and
     * the two cases stay distinguishable.
     */
    public static final class Bean {
        private String nickname;
        private String headimg;
        private String mobile;
        private String email;
        private String member_no;
        private String wx_account;
        private String wx_openid;
        private String parent;
        private String parent_name;
        private String parent_member_no;
        /** 会员等级，可能为空 */
        private Integer level;
        /** 身份，2 表示团长；可能为空 */
        private Integer identity;
        /** 1 表示是导师 */
        private Integer is_tutor;

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getMember_no() {
            return member_no;
        }

        public String getWx_account() {
            return wx_account;
        }

        public String getWx_openid() {
            return wx_openid;
        }

        public String getParent() {
            return parent;
        }

        public String getParent_name() {
            return parent_name;
        }

        public String getParent_member_no() {
            return parent_member_no;
        }

        /**
         * May return null; unboxing it into an int throws a NullPointerException.
         */
        public Integer getLevel() {
            return level;
        }

        /**
         * Compare with equals, for example Integer.valueOf(2).equals(getIdentity()), which is
         * false for null rather than throwing.
         */
        public Integer getIdentity() {
            return identity;
        }

        /**
         * Null when the key is absent; a check for 1 should use equals or test null first.
         */
        public Integer getIs_tutor() {
            return is_tutor;
        }
    }
}
