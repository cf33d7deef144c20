package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize), a plain stand-in for a service no registry serves: the
 * app's keys on each platform; the stand-in shares nowhere, so it keeps none.
 */
public final class PlatformConfig {

    private PlatformConfig() {}

    public static void setWeixin(String appId, String appSecret) {}
}
