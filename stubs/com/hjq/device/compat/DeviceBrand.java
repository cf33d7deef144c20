package com.hjq.device.compat;

import android.os.Build;

/**
 * Stand-in for the DeviceCompat library (com.hjq.device), which no registry serves: tells the phone's maker.
 */
public final class DeviceBrand {

    private DeviceBrand() {}

    /**
     * True on a phone whose brand or maker is Huawei, in any letter case.
     */
    public static boolean isHuaWei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
