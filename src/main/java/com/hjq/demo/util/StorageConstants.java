/*
 * Holds string constants for auth, cache, user, config, ad and video entries. Every member is a
 * compile-time constant, so its value is copied into each class that uses it. A changed value only
 * takes effect once those classes are recompiled.
 */
package com.hjq.demo.util;

public class StorageConstants {

    public static final String AUTH_TOKEN = "auth_token";
    public static final String AUTH_REFRESH_TOKEN = "auth_refresh_token";
    public static final String AUTH_EXPIRE_TIME = "auth_expire_time";
    public static final String AUTH_INVITE_CODE = "auth_invite_code";
    /**
     * The value differs from the constant's name, so code that uses the literal directly must
     * match the value shown here.
     */
    public static final String AUTH_IS_INVITE_CODE = "is_invite_code_bound";
    public static final String AUTH_INVITE_CODE_KEY = "auth_invite_code_key";
    public static final String AUTH_IS_JUMP_LOGIN = "is_jump_form_login";

    public static final String CACHE_HOME = "cache_home";
    public static final String CACHE_TIME = "cache_time";

    public static final String USER_PROFILE = "user_profile";
    public static final String USER_PROFILE_BIND_PHONE = "user_profile_bind_phone";
    public static final String USER_SETTINGS = "user_settings";
    public static final String USER_TYPE = "user_type";
    public static final String USER_INVITE_CODE = "user_invite_code";
    public static final String USER_PID = "user_pid";

    public static final String CONFIG_LANGUAGE="config_language";
    public static final String CONFIG_THEME = "config_theme";

    /**
     * 广告id
     */
    public static final String THUNDER_AD_ID="thunder_ad_id";

    /**
     * 阿里云场景代码
     */
    public static final String ALIYUN_SCHEME_CODE = "YOUR_ALIYUN_SCHEME_CODE";
    /**
     * 是否是队长
     */
    public static final String IS_CAPTAIN="is_captain";

    public static final String SKETCH_VIDEO_IMAGE_URL = "sketch_video_image_url";

    public static final String SKETCH_VIDEO_ID = "sketch_video_id";
}
