/*
 * Holds the app-facing interface for share results and the adapter that feeds the SDK's share
 * callbacks into it. Each adapter is built with one Platform, and each callback reports that
 * Platform instead of the SDK's own value. Listeners therefore only ever see the app's enum.
 */
package com.hjq.umeng;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 描述: 友盟分享回调
 */
public final class UmengShare {

    private UmengShare() {}

    /**
     * 分享结果监听
     */
    public interface OnShareListener {

        /**
         * 分享成功
         */
        void onSucceed(Platform platform);

        /**
         * 分享出错
         *
         * @param t 错误原因
         */
        void onError(Platform platform, Throwable t);

        /**
         * 分享取消
         */
        void onCancel(Platform platform);
    }

    /**
     * Turns the SDK's share callback into an {@link OnShareListener} call with the app's platform. A null
     * listener hears nothing.
     */
    static final class ShareListenerWrapper implements UMShareListener {

        private final Platform mPlatform;
        private final OnShareListener mListener;

        ShareListenerWrapper(Platform platform, OnShareListener listener) {
            mPlatform = platform;
            mListener = listener;
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The SDK's platform argument is ignored here, as it is in the other two callbacks;
            // the result goes out with the Platform given at construction.
            if (mListener != null) {
                mListener.onSucceed(mPlatform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            if (mListener != null) {
                mListener.onError(mPlatform, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (mListener != null) {
                mListener.onCancel(mPlatform);
            }
        }
    }
}
