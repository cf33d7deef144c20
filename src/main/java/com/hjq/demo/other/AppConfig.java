/*
 * Reads configuration from the running app through AppApplication.getInstance. The debug flag
 * comes from ApplicationInfo, the host from the host_url resource, and package name, version name
 * and version code from the app's own PackageInfo. Each method returns false, "" or 0 when the
 * Application or the package info is unavailable.
 */
package com.hjq.demo.other;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;

/**
 *    desc   : App 配置管理类
 *
 *    The package values come from the app's own PackageInfo and the debug flag from its
 *    ApplicationInfo. Before the Application exists, every method returns an empty value.
 */
public final class AppConfig {

    /** Bugly 的 AppId */
    private static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";

    /**
     * Only static methods; no instance is ever made.
     */
    private AppConfig() {}

    /**
     * 当前是否为调试模式（构建时打开了 debuggable）
     */
    public static boolean isDebug() {
        // Returning false before the Application exists means early callers always act as a
        // release build.
        AppApplication application = AppApplication.getInstance();
        if (application == null) {
            return false;
        }
        // Example: flags with FLAG_DEBUGGABLE set give a non-zero AND result, so true.
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 是否开启日志：只在调试模式下打印
     */
    public static boolean isLogEnable() {
        // Follows isDebug exactly; a release build never logs.
        return isDebug();
    }

    /**
     * 获取 Bugly Id
     */
    public static String getBuglyId() {
        return BUGLY_ID;
    }

    /**
     * 获取服务器主机地址，来自字符串资源 host_url
     */
    public static String getHostUrl() {
        // Host lookup needs a Context, so it returns "" too early in startup.
        AppApplication application = AppApplication.getInstance();
        if (application == null) {
            return "";
        }
        return application.getString(R.string.host_url);
    }

    /**
     * 获取当前应用的包名
     */
    public static String getPackageName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.packageName : "";
    }

    /**
     * 获取当前应用的版本名
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // A null versionName is turned into "", so callers never receive null.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 获取当前应用的版本码
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // The long code is cast to int, so only the low 32 bits survive; a long version code of
        // 0x100000005 becomes 5.
        return info != null ? (int) PackageInfoCompat.getLongVersionCode(info) : 0;
    }

    /**
     * Shared lookup for the three package getters; returns null when there is no Application or
     * the package is not found.
     */
    private static PackageInfo getPackageInfo() {
        AppApplication application = AppApplication.getInstance();
        if (application == null) {
            return null;
        }
        try {
            // Passing flags 0 asks for the basic PackageInfo only, which already carries the name
            // and version fields.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
