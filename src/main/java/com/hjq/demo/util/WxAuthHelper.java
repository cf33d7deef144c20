/*
 * Wraps the WeChat Open SDK login request. getWxApi lazily creates one IWXAPI bound to the
 * application context and registers the app id, using double-checked locking on a volatile field
 * so that concurrent first calls create it once. sendWxAuth checks the Activity, the API and that
 * WeChat is installed, then sends a SendAuth request. consumeAuthCode reads the code from the
 * static WXEntryActivity.sWxAuthCode once and clears it. Errors are swallowed and reported as null
 * or false.
 */
package com.hjq.demo.util;

import android.app.Activity;
import android.content.Context;

import cn.hutool.core.util.StrUtil;

import com.mymaite.cpsplus.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权工具类
 * 提供微信授权检查和发起授权的功能
 */
public final class WxAuthHelper {

    /** 微信AppId */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /** 微信API单例 */
    private static volatile IWXAPI sWxApi;

    private WxAuthHelper() {
        // 工具类，禁止实例化
    }

    /**
     * 获取微信API实例
     *
     * @param context 上下文
     * @return IWXAPI实例
     */
    public static IWXAPI getWxApi(Context context) {
        if (sWxApi == null) {
            synchronized (WxAuthHelper.class) {
                if (sWxApi == null) {
                    try {
                        // 检查AppId是否为空
                        if (StrUtil.isBlank(WX_APP_ID)) {
                            // A blank app id returns null without caching anything, so each later
                            // call checks again.
                            return null;
                        }
                        // 使用ApplicationContext避免内存泄漏
                        Context appContext = context.getApplicationContext();
                        if (appContext == null) {
                            appContext = context;
                        }
                        // If creation or registration throws, the field is reset to null and the
                        // next call tries again.
                        sWxApi = WXAPIFactory.createWXAPI(appContext, WX_APP_ID, true);
                        if (sWxApi != null) {
                            sWxApi.registerApp(WX_APP_ID);
                        }
                    } catch (Exception e) {
                        // 静默失败，避免崩溃
                        sWxApi = null;
                    }
                }
            }
        }
        return sWxApi;
    }

    /**
     * 检查微信是否已安装
     *
     * @param context 上下文
     * @return true表示微信已安装，false表示未安装
     */
    public static boolean isWxAvailable(Context context) {
        try {
            IWXAPI wxApi = getWxApi(context);
            return wxApi != null && wxApi.isWXAppInstalled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 发起微信授权（使用默认场景 snsapi_userinfo）
     *
     * @param activity 使用Activity用于场景判断（如生命周期）
     * @param state 透传保留的状态值
     * @return true表示已发起授权，false表示发起失败
     */
    public static boolean sendWxAuth(Activity activity, String state) {
        return sendWxAuth(activity, "snsapi_userinfo", state);
    }

    /**
     * 发起微信授权
     *
     * @param activity 使用Activity用于场景判断（如生命周期）
     * @param scope 授权作用域
     * @param state 透传保留的状态值
     * @return true表示已发起授权，false表示发起失败
     */
    public static boolean sendWxAuth(Activity activity, String scope, String state) {
        // 检查Activity状态
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        // getWxApi receives the Activity but keeps its application context when one is available.
        try {
            IWXAPI wxApi = getWxApi(activity);
            if (wxApi == null) {
                return false;
            }

            if (!wxApi.isWXAppInstalled()) {
                return false;
            }

            SendAuth.Req req = new SendAuth.Req();
            // A blank scope falls back to snsapi_userinfo and a blank state to an empty string, so
            // neither request field is null.
            req.scope = StrUtil.blankToDefault(scope, "snsapi_userinfo");
            req.state = StrUtil.blankToDefault(state, "");

            // The returned value is sendReq's own result; the code itself is collected later
            // through consumeAuthCode.
            return wxApi.sendReq(req);
        } catch (Exception e) {
            // 静默失败，避免崩溃
            return false;
        }
    }

    /**
     * 消费静态code并安全置空
     *
     * @return code，如果不存在则返回null
     */
    public static String consumeAuthCode() {
        try {
            String code = WXEntryActivity.sWxAuthCode;
            // The field is cleared before the check, so a blank code is discarded too, and a
            // second call returns null until a new code is stored.
            WXEntryActivity.sWxAuthCode = null;
            return StrUtil.isNotBlank(code) ? code : null;
        } catch (Exception e) {
            return null;
        }
    }
}
