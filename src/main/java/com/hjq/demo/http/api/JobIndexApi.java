/*
 * Describes the task list request, which takes no parameters. The reply nests one TasksDTO that
 * holds two lists, daily tasks and newbie tasks. DailyDTO and NewbieDTO declare the same three
 * fields but are separate classes, so code that handles both needs two paths or a copy into a
 * shared type.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @description 任务列表
 */
public final class JobIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        return "addons/dramas/job/index";
    }

    public static final class Bean {
        private TasksDTO tasks;

        public TasksDTO getTasks() {
            return tasks;
        }

        public static class TasksDTO {
            private List<DailyDTO> daily;
            private List<NewbieDTO> newbie;

            public List<DailyDTO> getDaily() {
                return daily;
            }

            public List<NewbieDTO> getNewbie() {
                return newbie;
            }

            public static class DailyDTO {
                private String title;
                /**
                 * usable is kept as text, not as a number.
                 */
                private String usable;
                /**
                 * status is an int, so a value missing from the reply reads as 0, the same as a
                 * real 0.
                 */
                private int status;

                public String getTitle() {
                    return title;
                }

                public String getUsable() {
                    return usable;
                }

                public int getStatus() {
                    return status;
                }
            }

            public static class NewbieDTO {
                private String title;
                private String usable;
                private int status;

                public String getTitle() {
                    return title;
                }

                public String getUsable() {
                    return usable;
                }

                public int getStatus() {
                    return status;
                }
            }
        }
    }
}
