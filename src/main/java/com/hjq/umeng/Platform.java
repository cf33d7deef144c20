/*
 * Maps each share target the app offers to its Umeng SDK platform constant, which getThirdParty
 * hands over when a share is sent.
 */
package com.hjq.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 描述: 分享平台
 */
public enum Platform {

    /** 微信好友 */
    WECHAT(SHARE_MEDIA.WEIXIN),

    /** 微信朋友圈 */
    CIRCLE(SHARE_MEDIA.WEIXIN_CIRCLE);

    private final SHARE_MEDIA mThirdParty;

    Platform(SHARE_MEDIA thirdParty) {
        mThirdParty = thirdParty;
    }

    /**
     * 友盟 SDK 中对应的平台
     */
    public SHARE_MEDIA getThirdParty() {
        return mThirdParty;
    }
}
