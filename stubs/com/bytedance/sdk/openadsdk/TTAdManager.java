package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), a plain stand-in for a service no registry
 * serves: hands out ad loaders.
 */
public final class TTAdManager {

    TTAdManager() {}

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
