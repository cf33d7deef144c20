/*
 * Requests external-storage write permission below Android 10 and returns the outcome through a
 * PermissionCallback. Android 10 and later are treated as already granted. A request stores the
 * callback in a static field, and the activity's onRequestPermissionsResult forwards here, where
 * the callback is taken and cleared before it is answered. The order matters:
 * requestWriteStoragePermission must come first, or the result is ignored.
 */
package com.hjq.demo.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 存储写入权限（Android 10 以下才需要）
 *
 * The activity forwards onRequestPermissionsResult here; the callback given to the request is
 * answered once and then dropped.
 */
public final class PermissionsHelper {

    /**
     * Only results carrying this request code are handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_WRITE_STORAGE = 2001;

    /** 等待结果的回调，结果到达后清空 */
    private static PermissionCallback sPendingCallback;

    private PermissionsHelper() {}

    /**
     * 是否可以写入公共存储；Android 10 起不需要这个权限
     */
    public static boolean hasWriteStoragePermission(Context context) {
        // From API 29 (Q) no check is made and the answer is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请存储写入权限，已有权限时直接回调授予
     */
    public static void requestWriteStoragePermission(Activity activity, PermissionCallback callback) {
        if (hasWriteStoragePermission(activity)) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }
        // Only one callback can be pending. A second request made before the first result arrives
        // replaces the stored callback.
        sPendingCallback = callback;
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_STORAGE);
    }

    /**
     * 在 Activity 的 onRequestPermissionsResult 中调用
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        // Results for other request codes, or results arriving with nothing pending, are ignored.
        if (requestCode != REQUEST_CODE_WRITE_STORAGE || sPendingCallback == null) {
            return;
        }
        // Clearing the field before calling the callback ensures each callback is answered at most
        // once.
        PermissionCallback callback = sPendingCallback;
        sPendingCallback = null;
        // An empty grantResults array, as when the dialog is interrupted, counts as not granted
        // and goes on to the rationale check.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Refused and the system will not ask again.
            callback.onPermissionPermanentlyDenied();
        } else {
            // The permission was refused, but the system may still ask again.
            callback.onPermissionDenied();
        }
    }
}
