/*
 * Crops an image file to the largest centred region with a requested aspect ratio, then hands the
 * saved JPEG's Uri to a listener. start() keeps the listener in a static table under a new request
 * number and puts only that number in the intent. initData reads the path and the ratio, then runs
 * decode, crop and save on a plain background thread. The result and finish() are posted back to
 * the UI thread. The listener is taken out by the first of success, error or back press, and later
 * takes find nothing.
 */
package com.hjq.demo.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.hjq.base.BaseActivity;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *    desc   : 裁剪图片：按给定的宽高比从图片中间裁剪，保存为 JPEG 后把 Uri 交给监听器
 *             （Android 10 及以上存入 MediaStore，得到 content:// Uri；以下存入应用图片目录，得到 file:// Uri）
 */
public final class ImageCropActivity extends AppActivity {

    private static final String INTENT_KEY_IN_REQUEST = "request";
    private static final String INTENT_KEY_IN_SOURCE_PATH = "sourcePath";
    private static final String INTENT_KEY_IN_CROP_RATIO_X = "cropRatioX";
    private static final String INTENT_KEY_IN_CROP_RATIO_Y = "cropRatioY";

    /** 解码后图片长边的上限，避免大图占满内存 */
    private static final int MAX_SIZE = 2048;

    /** 等待结果的监听器，以每次打开时的请求号为键 */
    private static final SparseArray<OnCropListener> LISTENERS = new SparseArray<>();
    /**
     * Pre-incremented from 0, so the first request is 1.
     */
    private static int sRequestCount;

    /**
     * Only the request number, the path string and the two ratio values travel in the intent; the
     * listener itself waits in LISTENERS until this activity takes it.
     */
    public static void start(BaseActivity activity, File file, int cropRatioX, int cropRatioY, OnCropListener listener) {
        int request = ++sRequestCount;
        LISTENERS.put(request, listener);
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra(INTENT_KEY_IN_REQUEST, request);
        intent.putExtra(INTENT_KEY_IN_SOURCE_PATH, file.getPath());
        intent.putExtra(INTENT_KEY_IN_CROP_RATIO_X, cropRatioX);
        intent.putExtra(INTENT_KEY_IN_CROP_RATIO_Y, cropRatioY);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_crop_activity;
    }

    @Override
    protected void initView() {}

    @Override
    protected void initData() {
        String sourcePath = getString(INTENT_KEY_IN_SOURCE_PATH);
        // A missing ratio defaults to 0, which crop() rejects as an error.
        int cropRatioX = getIntent().getIntExtra(INTENT_KEY_IN_CROP_RATIO_X, 0);
        int cropRatioY = getIntent().getIntExtra(INTENT_KEY_IN_CROP_RATIO_Y, 0);
        // 解码和保存放在子线程，结果回到主线程再交出
        new Thread(() -> crop(sourcePath, cropRatioX, cropRatioY)).start();
    }

    /**
     * Runs on the background thread. Each early return posts one error, and a success posts one
     * result; both go to the UI thread.
     */
    private void crop(String sourcePath, int cropRatioX, int cropRatioY) {
        if (sourcePath == null || cropRatioX <= 0 || cropRatioY <= 0) {
            postError("无法裁剪该图片");
            return;
        }
        Bitmap source = decode(sourcePath);
        if (source == null) {
            postError("图片解码失败");
            return;
        }

        // 从中间取出符合宽高比的最大区域
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        // Compares width/height with ratioX/ratioY by cross-multiplying in long, which avoids int
        // overflow and division. Example: 4000x3000 at 1:1 gives 4000 > 3000, so cropWidth =
        // 3000*1/1 = 3000 and the region is 3000x3000.
        if ((long) width * cropRatioY > (long) height * cropRatioX) {
            cropWidth = (int) ((long) height * cropRatioX / cropRatioY);
        } else {
            // The image is as tall as the ratio or taller, so the width stays and the height
            // shrinks. Example: 1000x2000 at 16:9 gives 9000 <= 32000, and cropHeight = 1000*9/16
            // = 562.
            cropHeight = (int) ((long) width * cropRatioY / cropRatioX);
        }
        // With a tiny image and a steep ratio, the division can round a side down to 0. Example:
        // 1x1 at 1:2 gives cropWidth = 1*1/2 = 0.
        if (cropWidth <= 0 || cropHeight <= 0) {
            postError("图片尺寸过小，无法裁剪");
            return;
        }
        // Centres the region. Example: 4000x3000 with a 3000x3000 crop starts at (500, 0).
        Bitmap bitmap = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);

        // The millisecond timestamp keeps crop names distinct, and the same name is passed to the
        // listener.
        String fileName = "crop_" + System.currentTimeMillis() + ".jpg";
        Uri fileUri;
        try {
            fileUri = save(bitmap, fileName);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            postError("图片保存失败");
            return;
        }
        // postError and onBackPressed also take the listener on the UI thread. Whichever of them
        // runs first gets it, and the others find null.
        runOnUiThread(() -> {
            OnCropListener listener = takeListener();
            if (listener != null) {
                listener.onSucceed(fileUri, fileName);
            }
            finish();
        });
    }

    /**
     * 按采样率解码图片，并按 EXIF 方向转正，失败返回 null
     */
    @Nullable
    private static Bitmap decode(String path) {
        // The first pass reads only the dimensions. A file that cannot be decoded leaves them
        // non-positive and returns null below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size until the long side fits within MAX_SIZE. Example: a long side
        // of 6000 goes 6000, 3000, 1500, which ends at sampleSize 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        // 重新保存会丢掉 EXIF 信息，所以先把图片转正
        int degrees = 0;
        try {
            // Only the three pure rotations are handled; mirrored orientations fall to default and
            // stay as they are.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The image is turned upright before crop() measures it, because at 90 or 270 degrees the
        // width and height swap and the ratio would otherwise be taken on the wrong sides.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存为 JPEG：Android 10 及以上存入 MediaStore，以下存入应用的图片目录
     */
    private Uri save(Bitmap bitmap, String fileName) throws IOException {
        // On Android 10 and above, the image is written through MediaStore into the Pictures
        // collection. Older versions write a plain file instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("Cannot insert " + fileName);
            }
            try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                // A null stream or a failed compress is turned into an IOException, so it reaches
                // the cleanup below just as a write error does.
                if (outputStream == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
                    throw new IOException("Cannot write " + uri);
                }
            } catch (IOException e) {
                // Deletes the row that was already inserted, so a failed write leaves no empty
                // MediaStore entry behind.
                getContentResolver().delete(uri, null, null);
                throw e;
            }
            return uri;
        }

        // getExternalFilesDir can return null when shared storage is unavailable, and the cache
        // directory is used instead.
        File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            directory = getCacheDir();
        }
        File file = new File(directory, fileName);
        try (OutputStream outputStream = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Follows the same hand-off as a success: take the listener on the UI thread, report, then
     * finish.
     */
    private void postError(String details) {
        runOnUiThread(() -> {
            OnCropListener listener = takeListener();
            if (listener != null) {
                listener.onError(details);
            }
            finish();
        });
    }

    /**
     * 裁剪完成前返回视为取消
     */
    @Override
    public void onBackPressed() {
        // Cancel is reported only while the listener is still stored; after a result has been
        // delivered nothing is sent.
        OnCropListener listener = takeListener();
        if (listener != null) {
            listener.onCancel();
        }
        super.onBackPressed();
    }

    /**
     * 取出本次请求的监听器，只能取一次
     */
    @Nullable
    private OnCropListener takeListener() {
        // The default 0 never matches a stored request, because numbering starts at 1. An intent
        // without the extra therefore yields null.
        int request = getIntent().getIntExtra(INTENT_KEY_IN_REQUEST, 0);
        OnCropListener listener = LISTENERS.get(request);
        // Removing right after get makes the first caller the only one to receive the listener,
        // and drops the table's reference to it.
        LISTENERS.remove(request);
        return listener;
    }

    /**
     * 裁剪监听
     */
    public interface OnCropListener {

        /**
         * 裁剪成功
         *
         * @param fileUri      裁剪后图片的 Uri
         * @param fileName     裁剪后图片的文件名
         */
        void onSucceed(Uri fileUri, String fileName);

        /**
         * 裁剪失败
         */
        void onError(String details);

        /**
         * 取消裁剪
         */
        default void onCancel() {}
    }
}
