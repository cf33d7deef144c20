package com.alicom.fusion.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

/**
 * Stand-in for the Alibaba fusion sign-in SDK (com.alicom.fusion.auth), a plain stand-in for a service no
 * registry serves: one-click sign-in is not available on this device. Starting reports onSDKTokenAuthFailure
 * and a scene reports onVerifyFailed, each later on the main thread to the callback set by then, so the app
 * falls back to its own phone login.
 */
public class AlicomFusionBusiness {

    private static final String CODE_UNAVAILABLE = "-1";
    private static final String MESSAGE_UNAVAILABLE = "One-click sign-in is not available on this device";

    /** The step that failed: the number check that one-click sign-in starts with. */
    private static final String VERIFY_TYPE_NUMBER = "number_auth";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private volatile AlicomFusionAuthCallBack mCallBack;

    public void setAllPageOrientation(int orientation) {}

    public void setAlicomFusionAuthCallBack(AlicomFusionAuthCallBack callBack) {
        mCallBack = callBack;
    }

    public void initWithToken(Context context, String sceneCode, AlicomFusionAuthToken token) {
        mHandler.post(() -> {
            AlicomFusionAuthCallBack callBack = mCallBack;
            if (callBack != null) {
                callBack.onSDKTokenAuthFailure(token, new AlicomFusionEvent(CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE));
            }
        });
    }

    public void startSceneWithTemplateId(Activity activity, String templateId, AlicomFusionAuthUICallBack uiCallBack) {
        mHandler.post(() -> {
            AlicomFusionAuthCallBack callBack = mCallBack;
            if (callBack != null) {
                callBack.onVerifyFailed(new AlicomFusionEvent(CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE), VERIFY_TYPE_NUMBER);
            }
        });
    }

    /**
     * Drops the callback and anything still to be reported.
     */
    public void destory() {
        mCallBack = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
