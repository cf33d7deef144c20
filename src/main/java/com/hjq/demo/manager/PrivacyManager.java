package com.hjq.demo.manager;

import com.hjq.demo.app.AppApplication;
import com.tencent.mmkv.MMKV;

/**
 *    desc   : 隐私协议同意状态
 *
 *    The consent lives in AppApplication's two MMKV keys (agreed flag and policy version), so
 *    raising AppApplication.CURRENT_PRIVACY_VERSION asks every user again.
 */
public final class PrivacyManager {

    private PrivacyManager() {}

    /**
     * 用户是否已同意当前版本的隐私协议
     */
    public static boolean isPrivacyAgreed() {
        return !AppApplication.needShowPrivacyDialog();
    }

    /**
     * 保存隐私协议同意状态
     */
    public static void setPrivacyAgreed(boolean agreed) {
        if (agreed) {
            AppApplication.setPrivacyAgreed();
            return;
        }
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv != null) {
            mmkv.encode(AppApplication.KEY_PRIVACY_AGREED, false);
        }
    }
}
