package com.hjq.demo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.hjq.toast.ToastUtils;

import java.io.File;

/**
 * 拍照和相册选图
 *
 * The photo goes to a file in the app's own pictures folder, shared with the camera app through
 * the FileProvider (see {@link CameraHelper}); the activity gets the result in onActivityResult.
 */
public final class PermissionHelper {

    /** 最近一次创建的拍照 Uri */
    private static Uri sCurrentCameraUri;

    private PermissionHelper() {}

    /**
     * 创建拍照保存用的 Uri，失败返回 null
     */
    public static Uri createCameraImageUri(Activity activity) {
        CameraHelper cameraHelper = new CameraHelper(activity);
        File file = cameraHelper.createImageFile();
        if (file == null) {
            return null;
        }
        Uri uri = cameraHelper.getUriForFile(file);
        if (uri != null) {
            sCurrentCameraUri = uri;
        }
        return uri;
    }

    /**
     * 最近一次创建的拍照 Uri
     */
    public static Uri getCurrentCameraUri() {
        return sCurrentCameraUri;
    }

    /**
     * 打开相机拍照，照片写到 output
     */
    public static void requestCamera(Activity activity, int requestCode, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags act on the ClipData, which lets the camera app write to the Uri.
        intent.setClipData(ClipData.newRawUri("output", output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("没有可用的相机应用");
        }
    }

    /**
     * 打开相册选一张图片，结果在 onActivityResult 的 data.getData()
     */
    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // 没有相册应用时，用系统文件选择器
            Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentIntent.setType("image/*");
            contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                activity.startActivityForResult(contentIntent, requestCode);
            } catch (ActivityNotFoundException ignored) {
                ToastUtils.show("没有可用的相册应用");
            }
        }
    }
}
