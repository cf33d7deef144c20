/*
 * Builds a system-camera capture intent that writes the photo to a timestamped JPEG in the app's
 * own storage through a FileProvider content URI, then checks and cleans up the result. The file
 * and URI of the latest request are kept in fields. createCameraIntent sets them through
 * createImageFile and getUriForFile, handleCameraResult reads the file after the activity result,
 * and cleanup deletes it and clears both. Each failing step logs and returns null or false instead
 * of throwing.
 */
package com.hjq.demo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 相机助手类
 * 封装调用系统相机 App 拍照的功能
 *
 * - 自动检测 FileProvider authority
 * - 照片保存在应用私有目录
 * - 添加详细的错误处理和日志
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    private final Activity mActivity;
    /**
     * Overwritten by each createImageFile call, so only the most recent request is tracked.
     */
    private File mCurrentPhotoFile;
    private Uri mCurrentPhotoUri;

    // 相机回调接口
    public interface CameraCallback {
        /**
         * 拍照成功
         * @param photoFile 照片文件
         * @param photoUri 照片 Uri（可用于 ImageView 显示）
         */
        void onSuccess(File photoFile, Uri photoUri);

        /**
         * 拍照取消
         */
        void onCancel();

        /**
         * 拍照失败
         * @param error 错误信息
         */
        void onError(String error);
    }

    public CameraHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 创建图片文件
     */
    public File createImageFile() {
        try {
            // 使用时间戳命名文件
            @SuppressLint("SimpleDateFormat")
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // Names resolve only to the second, so two calls within one second produce the same
            // path.
            String imageFileName = "IMG_" + timeStamp + ".jpg";

            // 优先使用应用私有外部存储目录
            File storageDir;

            // 获取应用私有外部存储目录（不需要 WRITE_EXTERNAL_STORAGE 权限）
            storageDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            // 如果外部存储不可用，使用内部存储（兜底方案）
            if (storageDir == null) {
                // getExternalFilesDir returns null when shared storage is unavailable, so the
                // internal files directory is used instead.
                storageDir = mActivity.getFilesDir();
            }

            // 确保目录存在
            if (!storageDir.exists()) {
                boolean created = storageDir.mkdirs();
                // If the directory cannot be created, the internal files directory is used; the
                // result of that second mkdirs is not checked.
                if (!created) {
                    // 如果创建目录失败，使用内部存储
                    storageDir = mActivity.getFilesDir();
                    if (!storageDir.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        storageDir.mkdirs();
                    }
                }
            }

            // 创建文件
            mCurrentPhotoFile = new File(storageDir, imageFileName);
            // This is only a path; nothing is created on disk here, and the camera app writes the
            // file through the URI.
            return mCurrentPhotoFile;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "createImageFile error:  " + e.getMessage());
            return null;
        }
    }

    /**
     * 自动检测 FileProvider authority
     * 支持多种常见的命名格式
     */
    private String getFileProviderAuthority() {
        // The four candidate suffixes are tried in order, and the first that resolves to an
        // installed provider wins.
        String packageName = mActivity.getPackageName();

        // 常见的 FileProvider authority 格式
        String[] possibleAuthorities = {
            packageName + ".provider",
            packageName + ".fileprovider",
            packageName + ".fileProvider",
            packageName + ".FileProvider",
        };

        // 尝试查找存在的 authority
        android.content.pm.PackageManager pm = mActivity.getPackageManager();
        for (String authority : possibleAuthorities) {
            try {
                // A null result means no provider declares this authority; exceptions are
                // swallowed so the next candidate is still tried.
                android.content.pm.ProviderInfo info = pm.resolveContentProvider(authority, 0);
                if (info != null) {
                    Log.d(TAG, "Found FileProvider authority: " + authority);
                    return authority;
                }
            } catch (Exception ignored) {
            }
        }

        // 找不到时返回默认值
        Log.w(TAG, "No FileProvider found, using default:  " + packageName + ".provider");
        // Returned even when unresolved; FileProvider.getUriForFile then throws
        // IllegalArgumentException, which getUriForFile turns into null.
        return packageName + ".provider";
    }

    /**
     * 将文件转换为 Uri（使用 FileProvider）
     */
    public Uri getUriForFile(File file) {
        try {
            // 自动检测正确的 FileProvider authority
            String authority = getFileProviderAuthority();
            // Also records the URI as the current one read by getCurrentPhotoUri.
            mCurrentPhotoUri = FileProvider.getUriForFile(mActivity, authority, file);
            return mCurrentPhotoUri;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG, "FileProvider error: " + e.getMessage());
            Log.e(TAG, "Please check AndroidManifest.xml FileProvider configuration");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getUriForFile error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 创建拍照 Intent（不包含图库选项）
     */
    public Intent createCameraIntent() {
        // 创建照片文件
        File photoFile = createImageFile();
        if (photoFile == null) {
            Log.e(TAG, "Failed to create image file");
            return null;
        }

        // 获取 Uri
        Uri photoUri = getUriForFile(photoFile);
        if (photoUri == null) {
            Log.e(TAG, "Failed to get Uri for file");
            return null;
        }

        // 创建相机 Intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 检查是否有相机应用
        if (cameraIntent.resolveActivity(mActivity.getPackageManager()) == null) {
            // On this path the file and URI fields stay set from the steps above.
            Log.e(TAG, "No camera app available");
            return null;
        }

        // 设置输出路径
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        // 设置 Intent Flags
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Write access is needed because the camera app stores the JPEG at this URI, not just
        // reads it.
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // 设置 ClipData
        cameraIntent.setClipData(ClipData.newRawUri("output", photoUri));

        // 授予所有可能接收此 Intent 的应用权限
        grantUriPermissionToAllApps(cameraIntent, photoUri);

        return cameraIntent;
    }

    /**
     * 授予 URI 权限给所有可能接收此 Intent 的应用
     */
    private void grantUriPermissionToAllApps(Intent intent, Uri uri) {
        // Grants access explicitly to every package whose activity can take the intent, on top of
        // the intent flags and ClipData. MATCH_DEFAULT_ONLY limits the query to activities that
        // accept implicit intents.
        try {
            // 查询所有能处理此 Intent 的应用
            List<ResolveInfo> resInfoList = mActivity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // 为每个应用授予权限
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                mActivity.grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "grantUriPermissionToAllApps error: " + e.getMessage());
        }
    }

    /**
     * 获取当前照片文件
     */
    public File getCurrentPhotoFile() {
        return mCurrentPhotoFile;
    }

    /**
     * 获取当前照片 Uri
     */
    public Uri getCurrentPhotoUri() {
        return mCurrentPhotoUri;
    }

    /**
     * 处理拍照结果
     */
    public boolean handleCameraResult(int resultCode) {
        // Only RESULT_OK with an existing, non-empty file counts as success; an empty file is
        // treated as a failed capture. The result intent is not read because the photo goes to
        // EXTRA_OUTPUT.
        if (resultCode == Activity.RESULT_OK) {
            if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists() && mCurrentPhotoFile.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清理资源（删除临时文件）
     */
    public void cleanup() {
        // Deletes the photo even after a successful capture, so the file must be consumed or
        // copied before calling this.
        if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
            boolean deleted = mCurrentPhotoFile.delete();
            Log.d(TAG, "Cleanup temp file: " + deleted);
        }
        mCurrentPhotoFile = null;
        mCurrentPhotoUri = null;
    }

    /**
     * 检查设备是否有相机
     */
    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA_ANY is true for a front, back or external camera.
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * 检查是否有相机应用可用
     */
    public static boolean hasCameraApp(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
