/*
 * Builds the request for one fan's detail and describes the reply. The fan id is fixed at
 * construction, since only the constructor writes it, and getApi appends it to a fixed path on
 * each call. Bean holds profile, level and commission values, several of them with a p_ prefix,
 * plus a list of MemberchannelsDTO, each of which may point to one ProgramDTO. Every member of the
 * reply classes only assigns or returns one field.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @desc: 我的-我的粉丝 的粉丝详情页面
 */
public final class MyCenterFansDetailApi implements IRequestApi {
    /**
     * This is the only way to set fansid; there is no setter, so each fan needs a new instance.
     * Passing null yields the path member/fans/null.
     */
    public MyCenterFansDetailApi(String fansid) {
        this.fansid = fansid;
    }

    /**
     * Read only by getApi; it stays as given to the constructor for the life of the object.
     */
    private String fansid;

    /**
     * Appends fansid directly after the slash: fansid "42" gives "member/fans/42", and an empty
     * string gives "member/fans/" with nothing after it.
     */
    @Override
    public String getApi() {
        return "member/fans/"+fansid;
    }

    /**
     * Reply holder for the fan detail. Unset ints read 0 and unset references read null. Field
     * names keep their snake_case spelling, and each matches its accessors except p_nickname.
     */
    public final static class Bean {

        /**
         * path is a String here, while the login reply's MemberInfoDTO declares its path as
         * Object.
         */
        private String path;
        /**
         * Its accessors are named getP_name and setP_name, not after the field, so a search for
         * p_nickname will not find their callers. A name-based mapper would use the field name
         * p_nickname.
         */
        private String p_nickname;
        private int member_level;
        private int next_level;
        private int is_tutor;
        private String create_time;
        private String email;
        private String commission_get;
        private String commission_pending;
        private int member_id;
        /**
         * last_consum_time is an int, while create_time, last_visit_time, last_register_time and
         * level_upgrade_time are Strings, so time display must handle both forms.
         */
        private int last_consum_time;
        private String headimg;
        private String nickname;
        private String next_option;
        /**
         * Commission amounts here and their p_-prefixed counterparts are Strings. Each must be
         * parsed before arithmetic, and nothing keeps a value and its p_ counterpart in step.
         */
        private String commission_get_thirty;
        private String username;
        private String p_commission_get_thirty;
        private String last_register_time;
        private String last_visit_time;
        private String tutor_nickname;
        private String member_level_name;
        private String level_upgrade_time;
        private String commission_total;
        private String p_commission_total;
        /**
         * show_commission_details is a String, not a boolean, so a check must compare its text
         * rather than test it as a condition. Its accessors sit ahead of the remaining field
         * declarations.
         */
        private String show_commission_details;

        public String getShow_commission_details() {
            return show_commission_details;
        }

        public void setShow_commission_details(String show_commission_details) {
            this.show_commission_details = show_commission_details;
        }

        /**
         * Null until assigned. An empty list and a missing list are different states, so loops
         * must check for null first.
         */
        private List<MemberchannelsDTO> memberchannels;
        private String mobile;
        private String member_no;
        /**
         * pid is an int here but a String in the login reply's MemberInfoDTO.
         */
        private int pid;
        private String wx_account;

        public String getLast_register_time() {
            return last_register_time;
        }

        public void setLast_register_time(String last_register_time) {
            this.last_register_time = last_register_time;
        }

        public String getP_name() {
            return p_nickname;
        }

        public void setP_name(String p_name) {
            this.p_nickname = p_name;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getMember_no() {
            return member_no;
        }

        public void setMember_no(String member_no) {
            this.member_no = member_no;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getWx_account() {
            return wx_account;
        }

        public void setWx_account(String wx_account) {
            this.wx_account = wx_account;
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

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getCommission_get_thirty() {
            return commission_get_thirty;
        }

        public void setCommission_get_thirty(String commission_get_thirty) {
            this.commission_get_thirty = commission_get_thirty;
        }

        public String getCommission_get() {
            return commission_get;
        }

        public void setCommission_get(String commission_get) {
            this.commission_get = commission_get;
        }

        public String getCommission_pending() {
            return commission_pending;
        }

        public void setCommission_pending(String commission_pending) {
            this.commission_pending = commission_pending;
        }

        public int getLast_consum_time() {
            return last_consum_time;
        }

        public void setLast_consum_time(int last_consum_time) {
            this.last_consum_time = last_consum_time;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getLast_visit_time() {
            return last_visit_time;
        }

        public void setLast_visit_time(String last_visit_time) {
            this.last_visit_time = last_visit_time;
        }

        public String getMember_level_name() {
            return member_level_name;
        }

        public void setMember_level_name(String member_level_name) {
            this.member_level_name = member_level_name;
        }

        /**
         * Returns the stored list itself, so edits to it change this Bean.
         */
        public List<MemberchannelsDTO> getMemberchannels() {
            return memberchannels;
        }

        public void setMemberchannels(List<MemberchannelsDTO> memberchannels) {
            this.memberchannels = memberchannels;
        }

        public int getIs_tutor() {
            return is_tutor;
        }

        public void setIs_tutor(int is_tutor) {
            this.is_tutor = is_tutor;
        }

        public String getTutor_nickname() {
            return tutor_nickname;
        }

        public void setTutor_nickname(String tutor_nickname) {
            this.tutor_nickname = tutor_nickname;
        }

        public String getLevel_upgrade_time() {
            return level_upgrade_time;
        }

        public void setLevel_upgrade_time(String level_upgrade_time) {
            this.level_upgrade_time = level_upgrade_time;
        }

        public String getP_commission_get_thirty() {
            return p_commission_get_thirty;
        }

        public void setP_commission_get_thirty(String p_commission_get_thirty) {
            this.p_commission_get_thirty = p_commission_get_thirty;
        }

        public String getP_commission_total() {
            return p_commission_total;
        }

        public void setP_commission_total(String p_commission_total) {
            this.p_commission_total = p_commission_total;
        }

        public String getCommission_total() {
            return commission_total;
        }

        public void setCommission_total(String commission_total) {
            this.commission_total = commission_total;
        }

        /**
         * One channel entry for the fan. program_id is kept both here and in the nested
         * ProgramDTO; the two are separate fields, and nothing here makes them agree.
         */
        public static class MemberchannelsDTO {
            private int member_id;
            /**
             * status is an int with no range enforced here.
             */
            private int status;
            private String wx_finder_name;
            private int program_id;
            private String create_time;
            /**
             * Null when no program object was assigned, even if program_id holds a non-zero value.
             */
            private ProgramDTO program;
            private String wx_finder_id;
            private String port_name;


            public String getPort_name() {
                return port_name;
            }

            public void setPort_name(String port_name) {
                this.port_name = port_name;
            }

            public int getMember_id() {
                return member_id;
            }

            public void setMember_id(int member_id) {
                this.member_id = member_id;
            }

            public String getWx_finder_id() {
                return wx_finder_id;
            }

            public void setWx_finder_id(String wx_finder_id) {
                this.wx_finder_id = wx_finder_id;
            }

            public String getWx_finder_name() {
                return wx_finder_name;
            }

            public void setWx_finder_name(String wx_finder_name) {
                this.wx_finder_name = wx_finder_name;
            }


            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getProgram_id() {
                return program_id;
            }

            public void setProgram_id(int program_id) {
                this.program_id = program_id;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            /**
             * Returns the stored ProgramDTO, so callers reading getProgram().getName() must check
             * for null first.
             */
            public ProgramDTO getProgram() {
                return program;
            }

            public void setProgram(ProgramDTO program) {
                this.program = program;
            }

            /**
             * Nested program details: an int id and a String name, each stored and returned
             * unchanged.
             */
            public static class ProgramDTO {
                private int program_id;
                private String name;

                public int getProgram_id() {
                    return program_id;
                }

                public void setProgram_id(int program_id) {
                    this.program_id = program_id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }


}
