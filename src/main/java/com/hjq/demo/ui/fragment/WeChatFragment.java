/*
 * Loads and edits the "wechat" payout record: a name plus an uploaded image. initData fetches the
 * record into the name field, the image view and mupUrl. Tapping the code area asks for storage
 * and camera permissions, opens the image picker and uploads the chosen file through
 * updateCropImage, which replaces mupUrl with the server's relative URL. The save button posts the
 * trimmed name and mupUrl, so it needs mupUrl from either the initial fetch or a finished upload,
 * and it closes the host activity on success.
 */
package com.hjq.demo.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.demo.R;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.http.api.BankEditApi;
import com.hjq.demo.http.api.BankInfoApi;
import com.hjq.demo.http.api.UpdateImageApi;
import com.hjq.demo.http.glide.GlideApp;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.activity.CopyActivity;
import com.hjq.demo.ui.activity.ImageCropActivity;
import com.hjq.demo.ui.activity.ImageSelectActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.FileContentResolver;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * 微信页面
 */
public final class WeChatFragment extends AppFragment<CopyActivity> {

    /**
     * Creates the fragment with no arguments; all of its state comes from initData and user
     * actions.
     */
    public static WeChatFragment newInstance() {
        return new WeChatFragment();
    }

    private TextView mTvRealName;
    private TextView mTvCode;
    private ShapeTextView mTvSave;
    private EditText mEdName;
    private ShapeRelativeLayout mLlCode;
    private ImageView mIvAdd;
    private ImageView mIvCode;

    @Override
    protected int getLayoutId() {
        return R.layout.wechat_fragment;
    }

    @Override
    protected void initView() {
        mTvRealName = findViewById(R.id.tv_real_name);
        mEdName = findViewById(R.id.ed_name);
        mTvCode = findViewById(R.id.tv_code);
        mLlCode = findViewById(R.id.ll_code);
        mIvAdd = findViewById(R.id.iv_add);
        mIvCode = findViewById(R.id.iv_code);

        mTvSave = findViewById(R.id.tv_save);
        // Only the save button and the code area are routed to onClick; the other looked-up views
        // get no click handling here.
        setOnClickListener(mTvSave,mLlCode);
    }

    @Override
    public void onClick(View view) {
        // Save needs both a non-blank trimmed name and a non-empty mupUrl; if either is missing,
        // the tap is silently ignored and no request is sent.
        if (view==mTvSave){
            if (TextUtils.isEmpty(mEdName.getText().toString().trim())){
                return;
            }
            if (TextUtils.isEmpty(mupUrl)){
                return;
            }
            bankEdit();
        } else if (view == mLlCode) {
            // All three permissions are requested in one call, and the picker opens only when
            // every one of them is granted.
            XXPermissions.with(getActivity())
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .permission("android.permission.CAMERA")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant (all == false) returns without opening the picker
                            // and without any message.
                            if (!all) {
                                return;
                            }
                            // 进入相册选择头像
                            ImageSelectActivity.start(getAttachActivity(), paths -> {
                                // Only the first selected path is used, and deleteFile is false so
                                // the user's picked file is kept after the upload.
                                WeChatFragment.this.updateCropImage(new File(paths.get(0)), false);
                            });
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never is true when the denial is permanent; the user is then sent to
                            // the system settings page for the denied permissions, otherwise only
                            // a toast is shown.
                            if (never) {
                                toast("被永久拒绝授权，请手动授予相片和相机权限");
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(getActivity(), permissions);
                            } else {
                                toast("获取相册权限和相机失败");
                            }
                        }
                    });
        }

    }

    @Override
    protected void initData() {
        // The record is fetched each time the fragment initialises its data, which fills the form
        // before the user edits it.
        bankinfo();
    }

    private void bankinfo() {
        // Sends a GET for type "wechat"; on success it fills the name, keeps the image URL in
        // mupUrl and draws it centre-cropped with corners rounded by the dp_5 dimension, converted
        // to pixels and truncated to an int.
        EasyHttp.get(this)
                .api(new BankInfoApi()
                        .setType("wechat"))
                .request(new HttpCallback<HttpData<BankInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<BankInfoApi.Bean> result) {
                        mEdName.setText(result.getData().getReal_name());
                        // Keeping the fetched URL lets save work without choosing a new image.
                        mupUrl = result.getData().getImage_url();
                        GlideApp.with(getContext())
                                .load(result.getData().getImage_url())
                                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) getContext().getResources().getDimension(R.dimen.dp_5))))
                                .dontAnimate()
                                .into(mIvCode);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void bankEdit() {
        // Posts the trimmed name, mupUrl and type "wechat"; on success it toasts the server's
        // message and finishes the host activity.
        EasyHttp.post(this)
                .api(new BankEditApi()
                        .setReal_name(mEdName.getText().toString().trim())
                        .setImage(mupUrl)
                        .setType("wechat")
                )
                .request(new HttpCallback<HttpData<BankEditApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<BankEditApi.Bean> result) {
                        toast(result.getMessage());
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    // 裁剪文件
    private void cropImageFile(File fileInput) {
        // Crops the given file; on success the result is uploaded and then deleted, and on failure
        // the uncropped input is uploaded and kept.
        ImageCropActivity.start(getAttachActivity(), fileInput, 1, 1,new ImageCropActivity.OnCropListener() {

            @Override
            public void onSucceed(Uri fileOutput, String fileInputPath) {
                File fileResult;
                // 裁剪成功，开始更新头像
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 兼容 Android Q 版本存储方案
                    fileResult = new FileContentResolver(getActivity(), fileOutput, fileInputPath);
                } else {
                    try {
                        // new File(URI) needs a hierarchical file: URI; if the string does not
                        // parse as a URI, the raw string is used as a path.
                        fileResult = new File(new URI(fileOutput.toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        fileResult = new File(fileOutput.toString());
                    }
                }
                updateCropImage(fileResult, true);
            }

            @Override
            public void onError(String details) {
                // 裁剪失败，使用原文件
                WeChatFragment.this.updateCropImage(fileInput, false);
            }
        });
    }

    /**
     * Holds the local Uri of the file being uploaded, then the server's full URL after success,
     * which is what Glide loads.
     */
    private Uri mAvatarUrl;
    /**
     * Relative image URL sent by bankEdit; bankinfo sets it from the fetched record and a
     * successful upload replaces it with the server's url.
     */
    private String mupUrl;

    private void updateCropImage(File file, boolean deleteFile) {
        // 加载头像
        if ((file instanceof FileContentResolver)) {
            FileContentResolver fileResult = (FileContentResolver) file;
            mAvatarUrl = fileResult.getContentUri();
        } else {
            mAvatarUrl = Uri.fromFile(file);
        }

        // Uploads the file; only on success is the preview swapped to the server's full URL and
        // mupUrl updated, so a failed upload keeps the previous image and URL.
        EasyHttp.post(this)
                .api(new UpdateImageApi()
                        .setImage(file)
                )
                .request(new HttpCallback<HttpData<UpdateImageApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UpdateImageApi.Bean> result) {
                        mAvatarUrl = Uri.parse(result.getData().getFullurl());
                        mupUrl = result.getData().getUrl();
                        GlideApp.with(getActivity())
                                .load(mAvatarUrl)
                                .into(mIvCode);
                        // The temporary crop output is deleted only after a successful upload; a
                        // failed upload leaves it on disk.
                        if (deleteFile) {
                            file.delete();
                        }
                    }
                });
    }

    /**
     * Writes the bitmap as a PNG into the activity's cache directory under a millisecond timestamp
     * name. PNG is lossless, so the 100 quality value does not change the output. An existing file
     * with the same name is deleted first. Write errors are printed, not thrown, so the same
     * absolute path is returned either way.
     */
    private String saveImage(Bitmap bitmap) {
        File file = getActivity().getCacheDir();
        String name = "shareImage" + System.currentTimeMillis() + ".png";
        File file1 = new File(file, name);
        if (file1.exists()) {
            file1.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file1.getAbsolutePath();
    }
}
