package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 视频号与短剧列表
 */
public final class AddToWhitelistApi implements IRequestApi {

    private int page;

    public AddToWhitelistApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int pagesize;

    public AddToWhitelistApi setPagesize(int pagesize) {
        this.pagesize = pagesize;
        return this;
    }

    private String keyword; // 搜索关键字

    public AddToWhitelistApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    @Override
    public String getApi() {
        return "member/wx_finder/whitelist";
    }

    public static final class Bean {
        private List<DataDTO> data;

        public List<DataDTO> getData() {
            return data;
        }

        public static class DataDTO {
            private String wx_finder_name;
            private String wx_finder_id;
            private List<ProgramsDTO> programs;

            public String getWx_finder_name() {
                return wx_finder_name;
            }

            public String getWx_finder_id() {
                return wx_finder_id;
            }

            public List<ProgramsDTO> getPrograms() {
                return programs;
            }

            public static class ProgramsDTO {
                private String program_name;
                private String prot_name;
                private String date_time;

                public String getProgram_name() {
                    return program_name;
                }

                public String getProt_name() {
                    return prot_name;
                }

                public String getDate_time() {
                    return date_time;
                }
            }
        }
    }
}
