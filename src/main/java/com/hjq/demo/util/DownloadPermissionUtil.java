/*
 * Checks and requests storage access for downloads and media reads, choosing the permission by
 * Android API level. A request method first checks the current state and calls the callback at
 * once if access is already there. Otherwise it keeps the callback weakly in CALLBACKS and records
 * what was asked for in REQUESTED_PERMISSION, both keyed by the request code. It then opens either
 * the runtime permission dialog or a settings screen. The hosting Activity must pass
 * onRequestPermissionsResult and onActivityResult back to the matching static methods with the
 * same code. Those methods remove both entries and deliver one result, and any thrown error
 * becomes onDenied.
 */
package com.hjq.demo.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述: 统一下载/媒体读写权限管理工具
 * <p>
 * - Android 11 以下（API < 30）：下载需要 WRITE_EXTERNAL_STORAGE
 * <p>
 * - Android 11+（API >= 30）：下载默认无需权限；需要直接管理外部存储时，可申请 MANAGE_EXTERNAL_STORAGE
 * <p>
 * - 读取媒体：Android 13+（API >= 33）申请 READ_MEDIA_IMAGES/VIDEO/AUDIO，以下版本申请 READ_EXTERNAL_STORAGE
 */
public final class DownloadPermissionUtil {

    /**
     * Permission names given as literal strings. permissionForMediaType returns them, and the
     * fallback scan in onRequestPermissionsResult accepts them.
     */
    private static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    private static final String READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO";
    private static final String READ_MEDIA_AUDIO = "android.permission.READ_MEDIA_AUDIO";

    // 内部请求码到回调的映射（weak，避免泄漏）
    private static final ConcurrentHashMap<Integer, WeakReference<PermissionCallback>> CALLBACKS = new ConcurrentHashMap<>();
    // 内部请求码对应的已发起请求权限类型
    private static final ConcurrentHashMap<Integer, String> REQUESTED_PERMISSION = new ConcurrentHashMap<>();

    /**
     * Private constructor so the class is only used through its static methods.
     */
    private DownloadPermissionUtil() {
    }

    /**
     * The stored callback is removed when a result is delivered, so a single pending request code
     * fires at most one of these methods.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * 下载/写入媒体是否已具备必要权限（不要求 MANAGE_EXTERNAL_STORAGE）
     */
    public static boolean hasDownloadPermission(Context context) {
        return hasDownloadPermission(context, false);
    }

    /**
     * On API 30 and above, passing false returns true with no check, and passing true needs
     * all-files access. Below API 30 it checks only WRITE_EXTERNAL_STORAGE. A thrown error falls
     * through to false.
     */
    public static boolean hasDownloadPermission(Context context, boolean allowManageEntireStorage) {
        if (null == context) return false;
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                // 仅在要求直管外部存储时判定 MANAGE_EXTERNAL_STORAGE
                return !allowManageEntireStorage || Environment.isExternalStorageManager();
            } else {
                // 传统存储：需要 WRITE_EXTERNAL_STORAGE
                return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 请求必要权限
     * 注意：
     * - requestCode 用于在 onRequestPermissionsResult / handleActivityResult 中回传结果
     * - 传入的 callback 会在内部以 WeakReference 保存，避免内存泄漏
     * - 回调执行过程中抛出的异常会被捕获
     */
    public static void requestDownloadPermission(@Nullable final Activity activity,
                                                 final boolean allowManageEntireStorageIfNeeded,
                                                 final int requestCode,
                                                 @Nullable final PermissionCallback callback) {
        // With no Activity nothing can be requested, so the caller is told denied at once.
        if (activity == null) {
            if (callback != null) {
                try {
                    callback.onDenied();
                } catch (Throwable ignored) {
                }
            }
            return;
        }
        try {
            // On API 30 and above with allowManageEntireStorageIfNeeded false this is always true,
            // so the caller gets onGranted. That is why the runtime WRITE_EXTERNAL_STORAGE branch
            // below only runs below API 30.
            if (hasDownloadPermission(activity, allowManageEntireStorageIfNeeded)) {
                if (callback != null) {
                    try {
                        callback.onGranted();
                    } catch (Throwable ignored) {
                    }
                }
                return;
            }
            // 记录回调（weak）
            if (callback != null) {
                // Only a weak reference is kept, so the caller must hold the callback strongly
                // until the result comes back, or nothing is delivered. A second request with the
                // same code replaces the earlier callback.
                CALLBACKS.put(requestCode, new WeakReference<>(callback));
            } else {
                // Clears any callback left from an earlier request with this code, so a later
                // result cannot fire it.
                CALLBACKS.remove(requestCode);
            }
            // Reached only on API 30 and above with all-files access asked for. The grant happens
            // on a settings screen, so the result comes through handleActivityResult, not
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= 30 && allowManageEntireStorageIfNeeded) {
                // Android R+：明确开启直管开关时，走 MANAGE_EXTERNAL_STORAGE（跳转授权）
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, requestCode);
                    // MANAGE_EXTERNAL is an internal marker string, not a platform permission
                    // name. It is stored only after the screen starts, so a failed launch leaves
                    // no marker.
                    REQUESTED_PERMISSION.put(requestCode, MANAGE_EXTERNAL);
                } catch (Throwable ignored) {
                    // 降级：打开系统“所有文件访问”列表页
                    try {
                        // The app-specific screen failed, so this opens the general
                        // all-files-access list, which needs no package data.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        activity.startActivityForResult(intent, requestCode);
                        REQUESTED_PERMISSION.put(requestCode, MANAGE_EXTERNAL);
                    } catch (Throwable t) {
                        // Neither settings screen could be opened, so the stored callback is taken
                        // out and told denied.
                        PermissionCallback cb = getAndRemoveCallback(requestCode);
                        if (cb != null) {
                            try {
                                cb.onDenied();
                            } catch (Throwable callbackError) {
                            }
                        }
                    }
                }
                return;
            } else {
                // 运行时申请 WRITE_EXTERNAL_STORAGE
                try {
                    // Stored before the dialog opens, so the result handler can match this exact
                    // permission in the returned arrays.
                    REQUESTED_PERMISSION.put(requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(activity,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            requestCode
                    );
                    return;
                } catch (Throwable ignored) {
                    PermissionCallback cb = getAndRemoveCallback(requestCode);
                    if (cb != null) {
                        try {
                            cb.onDenied();
                        } catch (Throwable callbackError) {
                        }
                    }
                    return;
                }
            }
        } catch (Throwable ignored) {
            // Any other failure still removes the stored callback and reports denied, so no entry
            // is left waiting.
            PermissionCallback cb = getAndRemoveCallback(requestCode);
            if (cb != null) {
                try {
                    cb.onDenied();
                } catch (Throwable callbackError) {
                }
            }
        }
    }

    /**
     * 是否已具备读取媒体权限（Android 13 以下判定 READ_EXTERNAL_STORAGE）
     */
    public static boolean hasReadMediaPermission(@Nullable Context context, @Nullable MediaType type) {
        // Both are needed to pick a permission, and a missing one counts as not granted.
        if (context == null || type == null) {
            return false;
        }
        try {
            // From API 33 each media type has its own permission. For example, VIDEO checks only
            // READ_MEDIA_VIDEO.
            if (Build.VERSION.SDK_INT >= 33) {
                return ContextCompat.checkSelfPermission(context, permissionForMediaType(type)) == PackageManager.PERMISSION_GRANTED;
            } else {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * 请求读取媒体权限
     */
    public static void requestReadMediaPermission(@Nullable Activity activity,
                                                  @Nullable MediaType type,
                                                  final int requestCode,
                                                  @Nullable PermissionCallback callback) {
        if (activity == null || type == null) {
            if (callback != null) {
                try {
                    callback.onDenied();
                } catch (Throwable ignored) {
                }
            }
            return;
        }
        try {
            if (hasReadMediaPermission(activity, type)) {
                if (callback != null) {
                    try {
                        callback.onGranted();
                    } catch (Throwable ignored) {
                    }
                }
                return;
            }
            if (callback != null) {
                CALLBACKS.put(requestCode, new WeakReference<>(callback));
            } else {
                CALLBACKS.remove(requestCode);
            }
            String permission;
            if (Build.VERSION.SDK_INT >= 33) {
                permission = permissionForMediaType(type);
            } else {
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            // Recorded before asking, so onRequestPermissionsResult judges only this permission
            // and ignores any others in the result.
            REQUESTED_PERMISSION.put(requestCode, permission);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } catch (Throwable ignored) {
            PermissionCallback cb = getAndRemoveCallback(requestCode);
            if (cb != null) {
                try {
                    cb.onDenied();
                } catch (Throwable callbackError) {
                }
            }
        }
    }

    /**
     * 处理权限请求结果，由 Activity 在 onRequestPermissionsResult 中调用
     */
    public static void onRequestPermissionsResult(int requestCode, @Nullable String[] permissions, @Nullable int[] grantResults) {
        // Missing result arrays count as denied, and both maps are cleared for this code.
        if (permissions == null || grantResults == null) {
            PermissionCallback cb = getAndRemoveCallback(requestCode);
            if (cb != null) {
                try {
                    cb.onDenied();
                } catch (Throwable ignored) {
                }
            }
            REQUESTED_PERMISSION.remove(requestCode);
            return;
        }
        boolean granted = false;
        PermissionCallback cb;
        try {
            // Removed as it is read, so a second result for the same code takes the fallback scan
            // below.
            String requested = REQUESTED_PERMISSION.remove(requestCode);
            if (requested != null) {
                for (int i = 0; i < permissions.length; i++) {
                    if (requested.equals(permissions[i])) {
                        // Granted only if the recorded permission appears in the array and its
                        // matching result entry is granted. For example, requested
                        // READ_MEDIA_AUDIO with permissions [READ_MEDIA_AUDIO] and results
                        // [DENIED] gives false. If the permission is absent, granted stays false.
                        granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        break;
                    }
                }
            } else {
                // No recorded permission for this code, so any one of the five storage or media
                // permissions being granted counts as granted.
                for (int i = 0; i < permissions.length; i++) {
                    String p = permissions[i];
                    if ((Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)
                            || Manifest.permission.READ_EXTERNAL_STORAGE.equals(p)
                            || READ_MEDIA_IMAGES.equals(p)
                            || READ_MEDIA_VIDEO.equals(p)
                            || READ_MEDIA_AUDIO.equals(p))
                            && i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                        break;
                    }
                }
            }
            cb = getAndRemoveCallback(requestCode);
            // No callback was stored, or it has been garbage-collected, so the result is dropped.
            if (cb == null) return;
        } catch (Throwable ignored) {
            PermissionCallback fallback = getAndRemoveCallback(requestCode);
            if (fallback != null) {
                try {
                    fallback.onDenied();
                } catch (Throwable callbackError) {
                }
            }
            return;
        }
        try {
            // The callback runs in its own try, so an error it throws is swallowed and cannot
            // cause a second, onDenied, call.
            if (granted) cb.onGranted();
            else cb.onDenied();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Activity.onActivityResult 中调用，用于处理 MANAGE_EXTERNAL_STORAGE 返回
     */
    public static void handleActivityResult(int requestCode) {
        try {
            // The marker is removed before it is checked, so calling this for a code waiting on a
            // runtime result drops that code's recorded permission and leaves its callback stored.
            String requested = REQUESTED_PERMISSION.remove(requestCode);
            if (!MANAGE_EXTERNAL.equals(requested)) return;
            PermissionCallback cb = getAndRemoveCallback(requestCode);
            if (cb == null) return;
            boolean granted = false;
            try {
                if (Build.VERSION.SDK_INT >= 30) {
                    // No result code is passed in, so the outcome is read from the current system
                    // state. Below API 30 it stays false.
                    granted = Environment.isExternalStorageManager();
                }
            } catch (Throwable ignored) {
            }
            if (granted) cb.onGranted();
            else cb.onDenied();
        } catch (Throwable ignored) {
        }
    }

    @Nullable
    private static PermissionCallback getAndRemoveCallback(int requestCode) {
        try {
            // Removing the entry makes delivery one-shot. The result is null when nothing was
            // stored or the referent was collected.
            WeakReference<PermissionCallback> ref = CALLBACKS.remove(requestCode);
            return ref == null ? null : ref.get();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * 媒体类型
     */
    public enum MediaType {
        IMAGES,
        VIDEO,
        AUDIO
    }

    /**
     * 根据媒体类型返回对应的权限
     */
    private static String permissionForMediaType(@NonNull MediaType type) {
        // The default branch also covers IMAGES, so every MediaType maps to a permission.
        switch (type) {
            case VIDEO:
                return READ_MEDIA_VIDEO;
            case AUDIO:
                return READ_MEDIA_AUDIO;
            case IMAGES:
            default:
                return READ_MEDIA_IMAGES;
        }
    }

    /**
     * 管理所有文件权限
     */
    private static final String MANAGE_EXTERNAL = "MANAGE_EXTERNAL_STORAGE_REQUEST";
}
