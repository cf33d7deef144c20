package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), a plain stand-in for a service no registry
 * serves: it starts at once, but its ad network has no ads to fill any slot (see {@link TTAdNative}).
 */
public final class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {}

    public static void init(Context context, TTAdConfig config) {}

    /**
     * Reports success once, later on the main thread.
     */
    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public interface Callback {

        void success();

        void fail(int code, String message);
    }
}
