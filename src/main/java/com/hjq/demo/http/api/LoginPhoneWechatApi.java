/*
 * Builds the request for logging in with a WeChat authorization code and describes the reply it
 * expects. The code lives in one field, set by the one-argument constructor or by setCode, and
 * getApi reads it on every call to put it into the request path as a query parameter. Bean holds
 * the top-level reply values, such as the session token and binding flags, and nests MemberInfoDTO
 * for the member record through member_info. Apart from getApi's string building, every method
 * only assigns or returns one field, so nothing here validates, converts or copies a value.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 *    desc   : 通过微信授权code登录
 */
public final class LoginPhoneWechatApi implements IRequestApi {

    /**
     * Leaves code null, so setCode must run before getApi; otherwise the path ends in code=null,
     * since Java string concatenation writes a null reference as the text null.
     */
    public LoginPhoneWechatApi() {
    }

    /**
     * Sets the code in one step, with the same effect as the no-argument constructor followed by
     * setCode(code).
     */
    public LoginPhoneWechatApi(String code) {
        this.code = code;
    }

    /**
     * Concatenates the current code on each call rather than caching a path, so the code set last
     * before the request is sent is the one used. Example: code "abc" gives
     * "wechat/open_auth/login?code=abc".
     */
    @Override
    public String getApi() {
        return "wechat/open_auth/login?code=" + code;
    }
    /**
     * The only state of the request object. It is written by the one-argument constructor and by
     * setCode, read only by getApi, and null until one of those runs.
     */
    private String code;

    /**
     * Replaces any earlier code and returns this, so a caller can write new
     * LoginPhoneWechatApi().setCode(c) in one expression. Passing null brings back the code=null
     * path.
     */
    public LoginPhoneWechatApi setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Reply holder for the login call. Every field keeps its Java default until a setter or a
     * mapper assigns it: ints read 0, need_bind_mobile reads false and references read null. Field
     * names keep their snake_case spelling as written. If a name-based JSON mapper fills this
     * class, renaming a field changes which key reaches it.
     */
    public static final  class Bean {

        /**
         * Held as an int, while need_bind_mobile is a boolean, so the two binding values are
         * tested differently: this one by numeric comparison, that one directly as a condition.
         */
        private int has_bind_parent;
        /**
         * Kept apart from token below; no code here relates the two or checks that either is
         * present.
         */
        private String bind_token;
        private boolean need_bind_mobile;
        private String token;
        /**
         * An int, so a value that was never set reads as 0 rather than as absent. The code does
         * not fix its unit.
         */
        private int expires_time;
        /**
         * Independent of member_info.mobile; setting one leaves the other unchanged, so the two
         * can differ.
         */
        private String mobile;
        /**
         * Null when no member record was assigned. Callers must check it before reading nested
         * values, or getMember_info().getNickname() throws NullPointerException.
         */
        private MemberInfoDTO member_info;

        public int getHas_bind_parent() {
            return has_bind_parent;
        }

        public void setHas_bind_parent(int has_bind_parent) {
            this.has_bind_parent = has_bind_parent;
        }

        public String getBind_token() {
            return bind_token;
        }

        public void setBind_token(String bind_token) {
            this.bind_token = bind_token;
        }

        /**
         * Uses the get prefix instead of is for a boolean getter. It returns false when the value
         * was never set, and that cannot be told apart from an explicit false.
         */
        public boolean getNeed_bind_mobile() {
            return need_bind_mobile;
        }

        public void setNeed_bind_mobile(boolean need_bind_mobile) {
            this.need_bind_mobile = need_bind_mobile;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getExpires_time() {
            return expires_time;
        }

        public void setExpires_time(int expires_time) {
            this.expires_time = expires_time;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * Returns the stored reference, so changes made to the returned MemberInfoDTO are seen
         * through this Bean too.
         */
        public MemberInfoDTO getMember_info() {
            return member_info;
        }

        public void setMember_info(MemberInfoDTO member_info) {
            this.member_info = member_info;
        }

        /**
         * Member record carried inside the reply. It is a static nested class, so it can be
         * created without a Bean, and Bean only stores a reference to it. Types follow each value:
         * counts and most ids are int, money-like amounts are String, path, path2 and path3 are
         * Object, and member_label is a list of unknown element type.
         */
        public static class MemberInfoDTO {

            /**
             * member_id is an int while member_no and pid are Strings, so code comparing ids must
             * convert between the two forms. MyCenterFansDetailApi.Bean holds pid as an int
             * instead.
             */
            private int member_id;
            private String member_no;
            private String pid;
            private int site_id;
            private String username;
            private String email;
            private String mobile;
            private String password;
            private String nickname;
            private String headimg;
            /**
             * There are three separate int level values, plus next_option as a String; no code
             * here derives one from another.
             */
            private int member_level;
            private int level;
            private int next_level;
            private String next_option;
            /**
             * One String per external account id, each independent and null when absent; setting
             * one never fills another.
             */
            private String wx_account;
            private String wx_openid;
            private String weapp_openid;
            private String wx_unionid;
            private String ali_openid;
            private String douyin_openid;
            /**
             * Registration and login details are Strings, except login_count, which is an int
             * counter that reads 0 when unset.
             */
            private String register_channel;
            private String register_type;
            private String login_ip;
            private String login_type;
            private String login_channel;
            private int login_count;
            /**
             * Time values in this class come in two types. login_time, create_time,
             * last_visit_time and update_time are Strings, while last_consum_time,
             * commission_update_time, member_time and delete_time are ints, so display code has to
             * handle each form separately.
             */
            private String login_time;
            private String create_time;
            private String last_visit_time;
            private int last_consum_time;
            /**
             * is_tutor, sex and status are plain ints with no range enforced here, so any int
             * value is stored as given.
             */
            private int is_tutor;
            private int sex;
            private int status;
            private String birthday;
            private String id_card;
            /**
             * Points and growth are ints, so they can be summed directly, unlike the amount fields
             * that follow.
             */
            private int point;
            private int point_get;
            /**
             * Amounts are Strings, so arithmetic needs parsing first. new BigDecimal("12.50")
             * works, but an empty string throws NumberFormatException and null throws
             * NullPointerException.
             */
            private String balance;
            private String balance_get;
            private String money;
            private String money_get;
            private String money_cash_outing;
            private int growth;
            private int growth_get;
            /**
             * The commission amounts are also Strings and are parsed the same way.
             * commission_update_time beside them is an int.
             */
            private String commission;
            private String commission_get;
            private String commission_get_thirty;
            private String commission_cash_outing;
            private String commission_pending;
            private int commission_update_time;
            /**
             * is_member and is_del are ints rather than booleans, so they are tested by comparing
             * ints, not by using them as conditions directly.
             */
            private int is_member;
            private int member_time;
            private int is_del;
            /**
             * Declared as Object, so a value of any runtime type is kept as given. Callers must
             * check it with instanceof before casting, since a wrong cast throws
             * ClassCastException.
             */
            private Object path;
            private Object path2;
            private Object path3;
            /**
             * Region ids are ints that read 0 when unset. Address, location and remark below are
             * free Strings with no format checked here.
             */
            private int province_id;
            private int city_id;
            private int district_id;
            private String address;
            private String location;
            private String remark;
            /**
             * direct_num and team_num are separate counters; nothing here keeps one consistent
             * with the other.
             */
            private int direct_num;
            private int team_num;
            private int identity;
            private int view_auth;
            private int delete_time;
            private String update_time;
            /**
             * Typed List<?>, so elements read back as Object, and through this type nothing but
             * null can be added.
             */
            private List<?> member_label;

            public int getMember_id() {
                return member_id;
            }

            public void setMember_id(int member_id) {
                this.member_id = member_id;
            }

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

            public int getSite_id() {
                return site_id;
            }

            public void setSite_id(int site_id) {
                this.site_id = site_id;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHeadimg() {
                return headimg;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public int getMember_level() {
                return member_level;
            }

            public void setMember_level(int member_level) {
                this.member_level = member_level;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getNext_level() {
                return next_level;
            }

            public void setNext_level(int next_level) {
                this.next_level = next_level;
            }

            public String getNext_option() {
                return next_option;
            }

            public void setNext_option(String next_option) {
                this.next_option = next_option;
            }

            public String getWx_account() {
                return wx_account;
            }

            public void setWx_account(String wx_account) {
                this.wx_account = wx_account;
            }

            public String getWx_openid() {
                return wx_openid;
            }

            public void setWx_openid(String wx_openid) {
                this.wx_openid = wx_openid;
            }

            public String getWeapp_openid() {
                return weapp_openid;
            }

            public void setWeapp_openid(String weapp_openid) {
                this.weapp_openid = weapp_openid;
            }

            public String getWx_unionid() {
                return wx_unionid;
            }

            public void setWx_unionid(String wx_unionid) {
                this.wx_unionid = wx_unionid;
            }

            public String getAli_openid() {
                return ali_openid;
            }

            public void setAli_openid(String ali_openid) {
                this.ali_openid = ali_openid;
            }

            public String getDouyin_openid() {
                return douyin_openid;
            }

            public void setDouyin_openid(String douyin_openid) {
                this.douyin_openid = douyin_openid;
            }

            public String getRegister_channel() {
                return register_channel;
            }

            public void setRegister_channel(String register_channel) {
                this.register_channel = register_channel;
            }

            public String getRegister_type() {
                return register_type;
            }

            public void setRegister_type(String register_type) {
                this.register_type = register_type;
            }

            public String getLogin_ip() {
                return login_ip;
            }

            public void setLogin_ip(String login_ip) {
                this.login_ip = login_ip;
            }

            public String getLogin_type() {
                return login_type;
            }

            public void setLogin_type(String login_type) {
                this.login_type = login_type;
            }

            public String getLogin_channel() {
                return login_channel;
            }

            public void setLogin_channel(String login_channel) {
                this.login_channel = login_channel;
            }

            public int getLogin_count() {
                return login_count;
            }

            public void setLogin_count(int login_count) {
                this.login_count = login_count;
            }

            public String getLogin_time() {
                return login_time;
            }

            public void setLogin_time(String login_time) {
                this.login_time = login_time;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getLast_visit_time() {
                return last_visit_time;
            }

            public void setLast_visit_time(String last_visit_time) {
                this.last_visit_time = last_visit_time;
            }

            public int getLast_consum_time() {
                return last_consum_time;
            }

            public void setLast_consum_time(int last_consum_time) {
                this.last_consum_time = last_consum_time;
            }

            public int getIs_tutor() {
                return is_tutor;
            }

            public void setIs_tutor(int is_tutor) {
                this.is_tutor = is_tutor;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getId_card() {
                return id_card;
            }

            public void setId_card(String id_card) {
                this.id_card = id_card;
            }

            public int getPoint() {
                return point;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public int getPoint_get() {
                return point_get;
            }

            public void setPoint_get(int point_get) {
                this.point_get = point_get;
            }

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public String getBalance_get() {
                return balance_get;
            }

            public void setBalance_get(String balance_get) {
                this.balance_get = balance_get;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getMoney_get() {
                return money_get;
            }

            public void setMoney_get(String money_get) {
                this.money_get = money_get;
            }

            public String getMoney_cash_outing() {
                return money_cash_outing;
            }

            public void setMoney_cash_outing(String money_cash_outing) {
                this.money_cash_outing = money_cash_outing;
            }

            public int getGrowth() {
                return growth;
            }

            public void setGrowth(int growth) {
                this.growth = growth;
            }

            public int getGrowth_get() {
                return growth_get;
            }

            public void setGrowth_get(int growth_get) {
                this.growth_get = growth_get;
            }

            public String getCommission() {
                return commission;
            }

            public void setCommission(String commission) {
                this.commission = commission;
            }

            public String getCommission_get() {
                return commission_get;
            }

            public void setCommission_get(String commission_get) {
                this.commission_get = commission_get;
            }

            public String getCommission_get_thirty() {
                return commission_get_thirty;
            }

            public void setCommission_get_thirty(String commission_get_thirty) {
                this.commission_get_thirty = commission_get_thirty;
            }

            public String getCommission_cash_outing() {
                return commission_cash_outing;
            }

            public void setCommission_cash_outing(String commission_cash_outing) {
                this.commission_cash_outing = commission_cash_outing;
            }

            public String getCommission_pending() {
                return commission_pending;
            }

            public void setCommission_pending(String commission_pending) {
                this.commission_pending = commission_pending;
            }

            public int getCommission_update_time() {
                return commission_update_time;
            }

            public void setCommission_update_time(int commission_update_time) {
                this.commission_update_time = commission_update_time;
            }

            public int getIs_member() {
                return is_member;
            }

            public void setIs_member(int is_member) {
                this.is_member = is_member;
            }

            public int getMember_time() {
                return member_time;
            }

            public void setMember_time(int member_time) {
                this.member_time = member_time;
            }

            public int getIs_del() {
                return is_del;
            }

            public void setIs_del(int is_del) {
                this.is_del = is_del;
            }

            public Object getPath() {
                return path;
            }

            public void setPath(Object path) {
                this.path = path;
            }

            public Object getPath2() {
                return path2;
            }

            public void setPath2(Object path2) {
                this.path2 = path2;
            }

            public Object getPath3() {
                return path3;
            }

            public void setPath3(Object path3) {
                this.path3 = path3;
            }

            public int getProvince_id() {
                return province_id;
            }

            public void setProvince_id(int province_id) {
                this.province_id = province_id;
            }

            public int getCity_id() {
                return city_id;
            }

            public void setCity_id(int city_id) {
                this.city_id = city_id;
            }

            public int getDistrict_id() {
                return district_id;
            }

            public void setDistrict_id(int district_id) {
                this.district_id = district_id;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getDirect_num() {
                return direct_num;
            }

            public void setDirect_num(int direct_num) {
                this.direct_num = direct_num;
            }

            public int getTeam_num() {
                return team_num;
            }

            public void setTeam_num(int team_num) {
                this.team_num = team_num;
            }

            public int getIdentity() {
                return identity;
            }

            public void setIdentity(int identity) {
                this.identity = identity;
            }

            public int getView_auth() {
                return view_auth;
            }

            public void setView_auth(int view_auth) {
                this.view_auth = view_auth;
            }

            public int getDelete_time() {
                return delete_time;
            }

            public void setDelete_time(int delete_time) {
                this.delete_time = delete_time;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            /**
             * Returns the stored list itself, not a copy, so changes made through it show up in
             * this object.
             */
            public List<?> getMember_label() {
                return member_label;
            }

            public void setMember_label(List<?> member_label) {
                this.member_label = member_label;
            }
        }
    }
}
