/*
 * Shows a customer-service screen whose QR image comes from an HTTP request, and lets the user
 * save the content area as a PNG in the device gallery. On start, initData calls getServiceInfo,
 * and Glide loads the returned qrcode URL into the image view. A button tap goes to
 * saveViewToAlbum, which checks that the layout exists and, below Android 10, that write-storage
 * permission is held. If permission is missing it is requested, and onRequestPermissionsResult
 * resumes the save through doSaveViewToAlbum. The content view is drawn into a bitmap on the
 * calling thread, written through MediaStore on a worker thread, then reported and recycled back
 * on the UI thread.
 */
package com.hjq.demo.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.ServiceInfoApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.io.OutputStream;

/**
 * 我的---客服***
 */
public final class MyCenterServiceActivity extends AppActivity {

    private TitleBar mTitlebar;
    private ImageView mIvBgService;
    private TextView mTvServiceTitle;
    private TextView mTvServiceTitleSub;
    private ImageView mIvServiceWechat;
    private TextView mTvServiceTitleDesc;
    private TextView mTvLoginBtnLogin;
    private ConstraintLayout mClContent;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; any other request
     * code gets only the superclass handling.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_service;
    }

    @Override
    protected void initView() {

        mTitlebar = findViewById(R.id.titlebar);
        mIvBgService = findViewById(R.id.iv_bg_service);
        mTvServiceTitle = findViewById(R.id.tv_service_title);
        mTvServiceTitleSub = findViewById(R.id.tv_service_title_sub);
        mIvServiceWechat = findViewById(R.id.iv_service_wechat);
        mTvServiceTitleDesc = findViewById(R.id.tv_service_title_desc);
        mTvLoginBtnLogin = findViewById(R.id.tv_login_btn_login);
        mClContent = findViewById(R.id.cl_content);
        // Runs after the lookups so the null check in initListener sees what findViewById
        // returned.
        initListener();
    }

    @Override
    protected void initData() {
        getServiceInfo();

    }

    private void initListener() {
        if (mTvLoginBtnLogin != null) {
            setOnClickListener(mTvLoginBtnLogin);
        }
    }

    @Override
    public void onClick(View view) {


        // Only the button starts a save; clicks on other views do nothing here.
        if (view == mTvLoginBtnLogin) {
            // 保存图片到相册
            saveViewToAlbum();
        }
    }

    /**
     * 保存当前页面内容为图片到相册
     */
    private void saveViewToAlbum() {
        // If findViewById found no content layout there is nothing to draw, so the user gets a
        // toast and nothing is written.
        if (mClContent == null) {
            toast("页面未加载完成");
            return ;
        }
        // 检查存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The permission check runs only below Android 10 (API 29); from that version on this
            // step is skipped and the save goes straight on.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 请求权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_STORAGE_PERMISSION);
                // Stops here without saving; if the user grants access, onRequestPermissionsResult
                // calls doSaveViewToAlbum.
                return;
            }
        }

        // 在子线程中执行保存操作
        doSaveViewToAlbum();
    }

    /**
     * 执行保存到相册的操作
     */
    private void doSaveViewToAlbum() {
        // 生成Bitmap
        Bitmap bitmap = captureView(mClContent);
        // Null when the view has no size yet or allocation failed; no thread is started in that
        // case.
        if (bitmap == null) {
            toast("生成图片失败");
            return;
        }

        // The bitmap is captured before this thread starts; only the MediaStore write runs off the
        // UI thread.
        new Thread(() -> {
            // 保存到相册
            Uri uri = saveBitmapToAlbum(bitmap);

            runOnUiThread(() -> {
                // The toast is skipped if the screen closed during the write, but the recycle
                // below still runs.
                if (!isFinishing() && !isDestroyed()) {
                    if (uri != null) {
                        toast("保存成功！");
                    } else {
                        toast("保存失败，请检查存储权限");
                    }
                }

                // 清理资源
                if (!bitmap.isRecycled()) {
                    // Safe point to free the pixels: this runnable is posted only after
                    // saveBitmapToAlbum has returned.
                    bitmap.recycle();
                }
            });
        }).start();
    }

    /**
     * 捕获View为Bitmap
     */
    private Bitmap captureView(View view) {
        try {
            // 获取View的宽高
            int width = view.getWidth();
            int height = view.getHeight();

            // Before the first layout pass width and height are 0, so capture returns null and the
            // caller shows the failure toast.
            if (width <= 0 || height <= 0) {
                return null;
            }

            // 创建Bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // 绘制View
            view.draw(canvas);

            return bitmap;

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存Bitmap到相册
     */
    private Uri saveBitmapToAlbum(Bitmap bitmap) {
        // A recycled bitmap cannot be compressed, so it is treated like a missing one and yields
        // null.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        Uri uri = null;
        try {
            // 生成文件名
            String fileName = "IMG_" + System.currentTimeMillis() + ".png";

            // 内容值
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

            // RELATIVE_PATH exists only from Android 10; on older versions no relative path is set
            // and the media provider picks the location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10及以上，使用MediaStore
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyApp");
            }

            // 插入到MediaStore
            ContentResolver resolver = getContentResolver();
            // Creates the gallery entry before any bytes exist; a null result means the provider
            // refused, and null is returned.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (uri == null) {
                return null;
            }

            // 写入文件
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                if (outputStream != null) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();

                    // A failed compress leaves an empty entry, so it is deleted before returning
                    // null.
                    if (!success) {
                        // 压缩失败，删除已插入的记录
                        resolver.delete(uri, null, null);
                        return null;
                    }
                } else {
                    // With no stream to write to, the entry is deleted so no empty image stays in
                    // the gallery.
                    resolver.delete(uri, null, null);
                    return null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            // 如果出错，删除可能创建的空文件
            if (uri != null) {
                try {
                    getContentResolver().delete(uri, null, null);
                } catch (Exception ex) {
                    // 忽略删除错误
                }
                uri = null;
            }
        }

        // Non-null only when the insert, the stream and the compress all succeeded.
        return uri;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                             @NonNull int[] grantResults) {
        // The superclass sees the result first; this screen then handles only its own request
        // code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // grantResults can be empty when the request is interrupted; index 0 is write storage,
            // the only permission requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予，重新尝试保存
                doSaveViewToAlbum();
            } else {
                toast("需要存储权限才能保存图片");
            }
        }
    }




    /**
     * 信息
     */
    private void getServiceInfo() {
        // Asks for the "wechat" service info; only the qrcode field of the response is used.
        EasyHttp.get(this)
                .api(new ServiceInfoApi().setType("wechat"))
                .request(new HttpCallback<HttpData<ServiceInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ServiceInfoApi.Bean> data) {
                        // Each empty check ends silently, leaving the image view as the layout set
                        // it.
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData().getQrcode())) {
                            return;
                        }
                        if (mIvServiceWechat != null) {
                            // Glide is bound to this activity, so the load follows the screen's
                            // lifecycle.
                            Glide.with(MyCenterServiceActivity.this)
                                    .load(data.getData().getQrcode())
                                    .into(mIvServiceWechat);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failures get only the base callback's handling; the image is left
                        // unchanged.
                        super.onFail(e);
                    }
                });
    }






}
