/*
 * Starts the ad SDK. It builds a config carrying the app id, initialises the SDK with the
 * application, and then starts it. The given callback receives the start result.
 */
package com.hjq.demo.util;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告 SDK 的初始化入口
 */
public final class CsjAdHolder {

    /**
     * The single shared instance. The private constructor prevents any others from being created.
     */
    public static final CsjAdHolder INSTANCE = new CsjAdHolder();

    private CsjAdHolder() {}

    /**
     * 初始化并启动广告 SDK，结果（success 或 fail）回调一次
     *
     * @param appId 穿山甲后台的应用 ID
     */
    public void init(String appId, Application application, TTAdSdk.Callback callback) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .build();
        TTAdSdk.init(application, config);
        TTAdSdk.start(callback);
    }
}
