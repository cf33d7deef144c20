/*
 * Lets the user pick one image through the system picker and hands the listener a one-item list
 * with a local copy's path. start() keeps the listener in a static table under a fresh request
 * number carried by the intent. initData launches ACTION_PICK and falls back to
 * ACTION_GET_CONTENT. onActivityResult or cancel() then takes the listener once and finishes. The
 * picked content is copied into the cache directory; if copying fails, the Uri string is passed
 * instead.
 */
package com.hjq.demo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import com.hjq.base.BaseActivity;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 *    desc   : 选择图片：打开系统相册选一张图片，复制到缓存目录后把文件路径交给监听器
 */
public final class ImageSelectActivity extends AppActivity {

    private static final String INTENT_KEY_IN_REQUEST = "request";

    /**
     * Both picker intents use this code, so one check in onActivityResult covers either.
     */
    private static final int REQUEST_CODE_PICK = 1;

    /** 等待结果的监听器，以每次打开时的请求号为键 */
    private static final SparseArray<OnPhotoSelectListener> LISTENERS = new SparseArray<>();
    /**
     * Pre-incremented from 0, so request numbers start at 1 and never equal the 0 default that
     * takeListener reads.
     */
    private static int sRequestCount;

    public static void start(BaseActivity activity, OnPhotoSelectListener listener) {
        int request = ++sRequestCount;
        LISTENERS.put(request, listener);
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(INTENT_KEY_IN_REQUEST, request);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_select_activity;
    }

    @Override
    protected void initView() {}

    @Override
    protected void initData() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK);
        } catch (ActivityNotFoundException e) {
            // 没有相册应用时改用系统文件选择
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.setType("image/*");
            content.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(content, REQUEST_CODE_PICK);
            } catch (ActivityNotFoundException ignored) {
                toast("没有可以选择图片的应用");
                cancel();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the pick request are handled here.
        if (requestCode != REQUEST_CODE_PICK) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // Backing out of the picker arrives as a non-OK result or with no data, and is reported as
        // a cancel.
        if (resultCode != RESULT_OK || uri == null) {
            cancel();
            return;
        }
        // 复制成功交出文件路径，否则交出 Uri 字符串
        File file = copyToCache(uri);
        String path = file != null ? file.getPath() : uri.toString();
        OnPhotoSelectListener listener = takeListener();
        if (listener != null) {
            // Always a one-item list, even though the listener takes a List.
            listener.onSelected(Collections.singletonList(path));
        }
        finish();
    }

    /**
     * Reports onCancel if the listener is still stored, and finishes either way.
     */
    private void cancel() {
        OnPhotoSelectListener listener = takeListener();
        if (listener != null) {
            listener.onCancel();
        }
        finish();
    }

    /**
     * 取出本次请求的监听器，只能取一次
     */
    @Nullable
    private OnPhotoSelectListener takeListener() {
        int request = getIntent().getIntExtra(INTENT_KEY_IN_REQUEST, 0);
        OnPhotoSelectListener listener = LISTENERS.get(request);
        LISTENERS.remove(request);
        return listener;
    }

    /**
     * 把选中的图片复制到缓存目录，失败返回 null
     */
    @Nullable
    private File copyToCache(Uri uri) {
        // The extension comes from the content's MIME type; an unknown type falls back to jpg.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        if (extension == null) {
            extension = "jpg";
        }
        // The timestamped name keeps successive picks from overwriting each other.
        File file = new File(getCacheDir(), "select_" + System.currentTimeMillis() + "." + extension);
        // The output file is opened before the input is checked, so a null input still leaves a
        // file for the catch to delete.
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(file)) {
            if (inputStream == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return file;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // Removes the empty or partly written copy so no stray file stays in the cache.
            file.delete();
            return null;
        }
    }

    /**
     * 图片选择监听
     */
    public interface OnPhotoSelectListener {

        /**
         * 选择结果：图片的文件路径
         */
        void onSelected(List<String> data);

        /**
         * 取消选择
         */
        default void onCancel() {}
    }
}
