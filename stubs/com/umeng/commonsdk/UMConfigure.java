package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng common SDK (com.umeng.commonsdk), a plain stand-in for a service no registry serves:
 * sets the app key up for the push and share stand-ins, which need none, so nothing is kept.
 */
public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {}

    public static void setLogEnabled(boolean enabled) {}

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {}
}
