package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), a plain stand-in for a service no registry
 * serves: an ad network with no fill. Every load fails, later on the main thread.
 */
public final class TTAdNative {

    TTAdNative() {}

    /**
     * Reports onSplashLoadFail, later on the main thread and well within the timeout.
     */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        CSJAdError error = new CSJAdError("No ad to fill slot " + adSlot.getCodeId());
        new Handler(Looper.getMainLooper()).post(() -> listener.onSplashLoadFail(error));
    }

    public interface CSJSplashAdListener {

        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }
}
