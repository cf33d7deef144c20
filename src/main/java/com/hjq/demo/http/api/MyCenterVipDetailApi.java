/*
 * Describes the member level detail request, which takes no parameters, and its reply. Bean holds
 * the current level and several text fields, a map of condition groups, and a display block of
 * cards. Each group in conditions has a label and a list of ConditionDTO rows. Each row has a
 * current count, a required count and a unit, so a row's progress can be shown as current against
 * required.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;
import java.util.Map;

/**
 * @description 会员等级详情
 */
public final class MyCenterVipDetailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "member/level/detail";
    }

    public static final class Bean {
        /**
         * An int, so a reply without it reads as level 0.
         */
        private int current_level;
        private String current_level_name;
        /**
         * The rates are text, so parse them before any arithmetic.
         */
        private String member_rate;
        private String next_level_rate;
        private String message;
        private String sub_message;
        private String reward2_title;
        /** 升级条件，按分组名索引 */
        private Map<String, ConditionsDTO> conditions;
        private DisplayDTO display;

        public int getCurrent_level() {
            return current_level;
        }

        public String getCurrent_level_name() {
            return current_level_name;
        }

        public String getMember_rate() {
            return member_rate;
        }

        public String getNext_level_rate() {
            return next_level_rate;
        }

        public String getMessage() {
            return message;
        }

        public String getSub_message() {
            return sub_message;
        }

        public String getReward2_title() {
            return reward2_title;
        }

        /**
         * Returns null when the reply has no conditions key; otherwise each value is one group
         * keyed by its name.
         */
        public Map<String, ConditionsDTO> getConditions() {
            return conditions;
        }

        public DisplayDTO getDisplay() {
            return display;
        }

        public static class ConditionsDTO {
            private String label;
            private List<ConditionDTO> items;

            public String getLabel() {
                return label;
            }

            public List<ConditionDTO> getItems() {
                return items;
            }

            public static class ConditionDTO {
                private String key;
                private String label;
                /**
                 * Either value may be null, so check before unboxing; for example, current 3 with
                 * required 5 reads as 3 of 5.
                 */
                private Integer current;
                private Integer required;
                private String unit;

                public String getKey() {
                    return key;
                }

                public String getLabel() {
                    return label;
                }

                public Integer getCurrent() {
                    return current;
                }

                public Integer getRequired() {
                    return required;
                }

                public String getUnit() {
                    return unit;
                }
            }
        }

        public static class DisplayDTO {
            private String unlock_text;
            /**
             * Each card pairs a title with a sub_title, and both are text.
             */
            private List<CardsDTO> cards;

            public String getUnlock_text() {
                return unlock_text;
            }

            public List<CardsDTO> getCards() {
                return cards;
            }

            public static class CardsDTO {
                private String title;
                private String sub_title;

                public String getTitle() {
                    return title;
                }

                public String getSub_title() {
                    return sub_title;
                }
            }
        }
    }
}
