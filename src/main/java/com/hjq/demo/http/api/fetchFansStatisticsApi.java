/*
 * Requests fan statistics for one member id and maps the reply. The id comes in through the
 * constructor and getApi appends it to the path, so it is fixed before the request is built. The
 * reply fills Bean with invite counts and video counts, each split into today, this month and all
 * time.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

public final class fetchFansStatisticsApi implements IRequestApi {
    @Override
    public String getApi() {
        // For id "83" the path is member/fans/stats/83; a null id becomes the literal text "null".
        return "member/fans/stats/"+id;
    }
    private String id;

    public fetchFansStatisticsApi(String id) {
        this.id = id;
    }


    /**
     * Flat reply of seven ints; a key missing from the reply leaves its field at 0, so a real zero
     * and an absent key look alike.
     */
    public final static class Bean {

        /**
         * member_id : 83
         * today_invite_count : 0
         * month_invite_count : 0
         * all_invite_count : 0
         * video_count_today : 0
         * video_count_month : 0
         * video_count_all : 0
         */

        private int member_id;
        /**
         * Field names match the reply keys exactly, so renaming a field stops its key from being
         * read.
         */
        private int today_invite_count;
        private int month_invite_count;
        private int all_invite_count;
        private int video_count_today;
        private int video_count_month;
        private int video_count_all;

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public int getToday_invite_count() {
            return today_invite_count;
        }

        public void setToday_invite_count(int today_invite_count) {
            this.today_invite_count = today_invite_count;
        }

        public int getMonth_invite_count() {
            return month_invite_count;
        }

        public void setMonth_invite_count(int month_invite_count) {
            this.month_invite_count = month_invite_count;
        }

        public int getAll_invite_count() {
            return all_invite_count;
        }

        public void setAll_invite_count(int all_invite_count) {
            this.all_invite_count = all_invite_count;
        }

        public int getVideo_count_today() {
            return video_count_today;
        }

        public void setVideo_count_today(int video_count_today) {
            this.video_count_today = video_count_today;
        }

        public int getVideo_count_month() {
            return video_count_month;
        }

        public void setVideo_count_month(int video_count_month) {
            this.video_count_month = video_count_month;
        }

        public int getVideo_count_all() {
            return video_count_all;
        }

        public void setVideo_count_all(int video_count_all) {
            this.video_count_all = video_count_all;
        }
    }
}
