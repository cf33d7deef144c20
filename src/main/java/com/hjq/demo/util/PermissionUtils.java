/*
 * Checks, requests and interprets the runtime camera permission, and can open this app's system
 * settings page. The request result is delivered to the activity, which then passes the arrays on
 * to isCameraGranted.
 */
package com.hjq.demo.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 相机权限工具类
 */
public final class PermissionUtils {

    private PermissionUtils() {}

    /**
     * 是否已有相机权限
     */
    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请相机权限，结果回到 Activity 的 onRequestPermissionsResult
     */
    public static void requestCameraPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * 权限申请结果中相机权限是否被授予
     */
    public static boolean isCameraGranted(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return false;
        }
        // The loop is bounded by both array lengths, so arrays of different sizes cannot cause an
        // index error. The CAMERA entry may sit at any position, and its result decides the
        // answer. If it is missing, the method falls through to false.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A start from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK. Without it,
        // Android refuses to start the activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
