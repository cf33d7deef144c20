/*
 * Saves the page a youth Banner currently shows as a PNG in the device's Pictures collection and
 * hands the resulting content Uri, or null, to a callback. saveCurrentBannerToGallery checks the
 * write permission needed below Android 10. On the UI thread it then finds the current page's view
 * through the banner's ViewPager2, draws it into a bitmap and inserts it through MediaStore. Each
 * failure along this path yields null instead of an exception.
 */
package com.hjq.demo.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.Banner;

import java.io.OutputStream;
import java.util.function.Consumer;

public final class YouthBannerSaveUtil {

    private YouthBannerSaveUtil() {
    }

    /**
     * 保存当前页到相册
     *
     * @param activity 页面
     * @param banner   当前轮播图banner
     * @param callback 保存到相册后的返回图片地址
     */
    public static void saveCurrentBannerToGallery(Activity activity, Banner banner, Consumer<Uri> callback) {
        if (activity == null || banner == null) {
            if (callback != null) {
                callback.accept(null);
            }
            return;
        }

        // Below Android 10 writing to shared storage needs WRITE_EXTERNAL_STORAGE; when it is
        // missing, the permission is requested with code 1001 and the callback gets null at once,
        // so the caller has to call again after the user grants it.
        if (needStoragePermission() && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            if (callback != null) {
                callback.accept(null);
            }
            return;
        }

        // View access and drawing run on the UI thread, and the callback is invoked there as well.
        // The bitmap is recycled after saving because compress has already written its bytes.
        activity.runOnUiThread(() -> {
            View target = getCurrentYouthBannerItemView(banner);
            Bitmap bitmap = convertViewToBitmapSafe(target);
            Uri savedUri = saveBitmapToGallery(activity, bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (callback != null) {
                callback.accept(savedUri);
            }
        });
    }

    private static View getCurrentYouthBannerItemView(Banner banner) {
        try {
            ViewPager2 viewPager2 = banner.getViewPager2();
            if (viewPager2 == null) {
                return null;
            }

            int position = viewPager2.getCurrentItem();
            // ViewPager2 keeps its pages in an internal RecyclerView as its first child; a holder
            // for the current item exists only while that page is laid out, otherwise null is
            // returned.
            View recyclerView = viewPager2.getChildAt(0);

            if (!(recyclerView instanceof RecyclerView)) {
                return null;
            }

            RecyclerView rv = (RecyclerView) recyclerView;
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
            return vh != null ? vh.itemView : null;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Bitmap convertViewToBitmapSafe(View v) {
        if (v == null) {
            return null;
        }

        try {
            int w = v.getWidth();
            int h = v.getHeight();
            // A view that has not been measured has zero size and cannot be captured.
            if (w <= 0 || h <= 0) {
                return null;
            }

            // Memory is width × height × 4 bytes, e.g. a 1080 × 600 page takes about 2.6 MB.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }

        try {
            ContentValues values = new ContentValues();
            // The millisecond timestamp in the name tells successive saves apart.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "banner_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

            // From Android 10 the file goes into a subfolder of Pictures and is marked pending,
            // which hides it from other apps until the write ends and the flag is cleared below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/YourAppName");
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
            }

            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }

            // If no stream opens or writing fails, the inserted row is deleted so no empty entry
            // stays in the gallery.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    resolver.delete(uri, null, null);
                    return null;
                }

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Throwable e) {
                resolver.delete(uri, null, null);
                return null;
            }

            // Clearing IS_PENDING publishes the finished image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }

            return uri;
        } catch (Throwable e) {
            return null;
        }
    }

    private static boolean needStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
