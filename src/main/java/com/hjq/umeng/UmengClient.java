package com.hjq.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

/**
 * 描述: 友盟客户端（初始化、推送、分享）
 */
public final class UmengClient {

    /** 友盟 AppKey */
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    /** 友盟推送 Message Secret */
    private static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    /** 渠道名 */
    private static final String CHANNEL = "app";
    /** 微信 AppId 和 AppSecret（分享用） */
    private static final String WECHAT_APP_ID = "YOUR_WX_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WX_APP_SECRET";

    private UmengClient() {}

    /**
     * 初始化友盟 SDK 和分享平台
     *
     * @param logEnable 是否打印友盟日志
     */
    public static void init(Application application, boolean logEnable) {
        UMConfigure.setLogEnabled(logEnable);
        UMConfigure.init(application, APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
        PlatformConfig.setWeixin(WECHAT_APP_ID, WECHAT_APP_SECRET);
    }

    /**
     * 初始化推送，推送事件交给 callback
     */
    public static void initPush(Context context, UmengPush.UmengPushCallback callback) {
        // The callback is set first, so the registration result of init already reaches it.
        UmengPush.getInstance().setCallback(callback);
        UmengPush.getInstance().init(context);
    }

    /**
     * 分享到指定平台
     *
     * @param action   分享内容（由调用方通过 withMedia / withText 填好）
     * @param listener 分享结果监听，可为 null
     */
    public static void share(Activity activity, Platform platform, ShareAction action, UmengShare.OnShareListener listener) {
        action.setPlatform(platform.getThirdParty())
                .setCallback(new UmengShare.ShareListenerWrapper(platform, listener))
                .share();
    }

    /**
     * 在 Activity 的 onActivityResult 中调用，把第三方平台的返回结果交给友盟
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
