package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @description 应用初始化配置
 */
public final class AppInitializerApi implements IRequestApi {

    @Override
    public String getApi() {
        return "sys/config/app_init";
    }

    public static final class Bean {
        private PangleAdConfigDTO pangle_ad_config;
        /** 1 表示使用新版提现 */
        private Integer cashout_new_info_version;

        public PangleAdConfigDTO getPangle_ad_config() {
            return pangle_ad_config;
        }

        public Integer getCashout_new_info_version() {
            return cashout_new_info_version;
        }

        public static class PangleAdConfigDTO {
            private AdSlotsDTO ad_slots;

            public AdSlotsDTO getAd_slots() {
                return ad_slots;
            }

            public static class AdSlotsDTO {
                private SplashDTO splash;

                public SplashDTO getSplash() {
                    return splash;
                }

                public static class SplashDTO {
                    private String slot_id;

                    public String getSlot_id() {
                        return slot_id;
                    }
                }
            }
        }
    }
}
