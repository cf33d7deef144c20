/*
 * Lets the user bind an Alipay withdrawal account on an Android screen. Startup fetches the user's
 * phone number. A tap on the code button requests an SMS code and stores the key that comes back.
 * Choosing a camera or gallery picture downsamples and JPEG-compresses it on one background
 * thread, uploads it, and keeps the returned URL. Submit checks that the phone, code key and image
 * URL were all filled by these earlier async callbacks, then posts the account, broadcasts a
 * success event and closes.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.BindAlipayAccountSuccessEvent;
import com.hjq.demo.http.api.EditWithdrawalAccountApi;
import com.hjq.demo.http.api.ServiceInfoApi;
import com.hjq.demo.http.api.UpdateImageApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.api.WithdrawlBindInviteCodeApi;
import com.hjq.demo.http.glide.GlideApp;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.dialog.MenuDialog;
import com.hjq.demo.ui.dialog.PermissionDescDialog;
import com.hjq.demo.util.CameraHelper;
import com.hjq.demo.util.PermissionHelper;
import com.hjq.demo.util.PermissionUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.FileContentResolver;
import com.hjq.widget.view.CountdownView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public final class MyCenterWithdrawBindAlipayActivity extends AppActivity {

    /**
     * Stays empty until a user-info response carries a non-empty mobile; both the code request and
     * submit refuse to run while it is empty and trigger a new fetch instead.
     */
    private String phone = "";
    private UserInfoApi.Bean userInfo;
    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mRlvMyCenterSetPart24;
    private TextView mTvMyCenterWithdrawBindAlipayTitle1;
    private TextView mTvMyCenterWithdrawBindAlipayTitle2;
    private TextView mTvMyCenterWithdrawBindAlipayTitle3;
    private CountdownView mTvCode;
    /**
     * Holds the key returned by the SMS code request; it is cleared at the start of every code
     * request, so a key from an earlier request is never submitted with a new code.
     */
    private String mInviteCodeKey = "";
    private TextView mIvBtnMyCenterWithdrawSure;
    private EditText mEtMyCenterWithdrawAlipayName;
    private EditText mEtMyCenterWithdrawAlipayAccount;
    private EditText mEtMyCenterWithdrawCode;
    /**
     * Set only after an upload response with a non-empty URL; a later failed upload leaves the
     * previous URL in place.
     */
    private String alipayPaymentImage = ""; // 支付宝收款码图片URL
    private ImageView mIvMyCenterWithdrawUploadImage;
    private TextView mTvPhone;
    private TitleBar mTitlebar;

    private CameraHelper mCameraHelper;
    /**
     * Uri of the picture being processed, either a content Uri or a file Uri; it is written on the
     * main thread before the background job that reads it is queued.
     */
    private Uri mAvatarUrl;

    // 异步线程池
    private ExecutorService imageExecutor;
    /**
     * Carries results of the background image job back to the main thread, where views are touched
     * and the upload request is started.
     */
    private Handler mainHandler;

    /**
     * The camera code serves both as the permission request code and as the activity result code,
     * so both callbacks branch on the same value.
     */
    private static final int REQUEST_CODE_GALLERY = 4121;  // 相册请求码
    private static final int REQUEST_CODE_CAMERA = 4122;   // 相机请求码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_withdraw_bind_alipay;
    }

    @Override
    protected void initView() {
        // A single worker runs image jobs one at a time in submission order; the temp-file
        // deletion queued in handleGalleryResult depends on this ordering.
        imageExecutor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        mCameraHelper = new CameraHelper(this);
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRlvMyCenterSetPart24 = findViewById(R.id.rlv_my_center_set_part24);
        mTvMyCenterWithdrawBindAlipayTitle1 = findViewById(R.id.tv_my_center_withdraw_bind_alipay_title1);
        mTvMyCenterWithdrawBindAlipayTitle2 = findViewById(R.id.tv_my_center_withdraw_bind_alipay_title2);
        mTvMyCenterWithdrawBindAlipayTitle3 = findViewById(R.id.tv_my_center_withdraw_bind_alipay_title3);
        mTvCode = findViewById(R.id.tv_code);
        mIvBtnMyCenterWithdrawSure = findViewById(R.id.iv_btn_my_center_withdraw_sure);
        mEtMyCenterWithdrawAlipayName = findViewById(R.id.et_my_center_withdraw_alipay_name);
        mEtMyCenterWithdrawAlipayAccount = findViewById(R.id.et_my_center_withdraw_alipay_account);
        mEtMyCenterWithdrawCode = findViewById(R.id.et_my_center_withdraw_code);
        mIvMyCenterWithdrawUploadImage = findViewById(R.id.iv_my_center_withdraw_upload_image);
        mTvPhone = findViewById(R.id.tv_phone);

        initListener();
    }

    private void initListener() {
        setOnClickListener(mIvBtnMyCenterWithdrawSure, mTvCode, mIvMyCenterWithdrawUploadImage);
    }

    @Override
    protected void initData() {
        getUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running job and discards queued ones; callbacks already posted
        // to the main thread check isFinishing/isDestroyed themselves.
        if (imageExecutor != null && !imageExecutor.isShutdown()) {
            imageExecutor.shutdownNow();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_btn_my_center_withdraw_sure) {
            handleSubmit();
        } else if (id == R.id.iv_my_center_withdraw_upload_image) {
            showSelectImageDialog();
        } else if (id == R.id.tv_code) {
            handleGetCode();
        }
    }

    // ==================== 业务逻辑 ====================

    private void handleSubmit() {
        if (mEtMyCenterWithdrawAlipayName == null || mEtMyCenterWithdrawAlipayAccount == null || mEtMyCenterWithdrawCode == null) {
            return;
        }
        String name = mEtMyCenterWithdrawAlipayName.getText().toString().trim();
        String account = mEtMyCenterWithdrawAlipayAccount.getText().toString().trim();
        String code = mEtMyCenterWithdrawCode.getText().toString().trim();

        // Checks run in a fixed order and only the first failure is reported; for example, with
        // name and account filled but the code empty, the user sees only the code prompt.
        if (StrUtil.isEmpty(name)) {
            toast("请输入支付宝姓名");
            return;
        }
        if (StrUtil.isEmpty(account)) {
            toast("请输入支付宝账号");
            return;
        }
        if (StrUtil.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        if (StrUtil.isEmpty(alipayPaymentImage)) {
            toast("请上传支付宝收款码");
            return;
        }
        // An empty phone means user info has not arrived yet; a new fetch starts and the user has
        // to tap submit again after it succeeds.
        if (StrUtil.isEmpty(phone)) {
            toast("获取手机号失败，请重试");
            getUserInfo();
            return;
        }
        // The key is set only by a successful code request, so this check makes the user request a
        // code before submitting.
        if (StrUtil.isEmpty(mInviteCodeKey)) {
            toast("请先获取验证码");
            return;
        }

        postBindAlipay();
    }

    private void handleGetCode() {
        if (StrUtil.isEmpty(phone)) {
            toast("获取手机号失败，请重试");
            getUserInfo();
            return;
        }
        requestLoginAuthCodeFromServer();
    }

    /** 弹出选择图片来源对话框 */
    private void showSelectImageDialog() {
        // List position 0 opens the camera flow and position 1 the gallery, matching the branches
        // in getAvatar.
        new MenuDialog.Builder(this)
                .setList(new String[]{"去拍照", "相册"})
                .setListener((MenuDialog.OnListener<String>) (dialog, position, data) -> {
                    dialog.dismiss();
                    getAvatar(position);
                })
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(BaseDialog.ANIM_BOTTOM)
                .show();
    }

    private void getAvatar(int position) {
        // The camera path shows an explanation dialog first; on confirm it opens the camera if
        // permission is held, otherwise it requests permission and onRequestPermissionsResult
        // continues the flow.
        if (position == 0) { // 相机
            getString(R.string.app_name);
            new PermissionDescDialog.Builder(this)
                    .setTitle("提示")
                    .setContent("用于上传支付宝收款码，需要使用您的相机权限")
                    .setConfirm("去授权")
                    .setCancel("取消")
                    .setListener(new PermissionDescDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            dialog.dismiss();
                            if (PermissionUtils.hasCameraPermission(MyCenterWithdrawBindAlipayActivity.this)) {
                                openCamera();
                            } else {
                                PermissionUtils.requestCameraPermission(MyCenterWithdrawBindAlipayActivity.this, REQUEST_CODE_CAMERA);
                            }
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (position == 1) { // 相册
            // The gallery path has no explanation dialog; its result returns to onActivityResult
            // under REQUEST_CODE_GALLERY.
            PermissionHelper.openGallery(this, REQUEST_CODE_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result is handled whatever the resultCode; handleCameraResult detects a
        // cancelled shot by the photo file being missing or empty, because the capture returns no
        // data Uri.
        if (requestCode == REQUEST_CODE_CAMERA) {
            handleCameraResult();
        } else if (requestCode == REQUEST_CODE_GALLERY && data != null && data.getData() != null) {
            handleGalleryResult(data);
        }
    }

    private void handleCameraResult() {
        File photoFile = mCameraHelper.getCurrentPhotoFile();
        // A zero-length file means the camera never wrote the photo, so it is treated as a
        // failure.
        if (photoFile != null && photoFile.exists() && photoFile.length() > 0) {
            updateCropImage(photoFile);
        } else {
            toast("获取拍照图片失败");
        }
    }

    private void handleGalleryResult(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            toast("获取图片失败");
            return;
        }
        // The picked content is copied into the cache directory first, and processing then reads
        // that local copy.
        File file = uriToFile(uri);
        if (file != null && file.exists()) {
            updateCropImage(file);
            // The single worker runs jobs in order, so the copy is removed after processing has read it.
            imageExecutor.execute(() -> deleteFileQuietly(file));
        } else {
            toast("图片文件处理失败");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera permission is requested here, so other request codes are left to the
        // superclass.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (PermissionUtils.isCameraGranted(permissions, grantResults)) {
                openCamera();
            } else {
                toast("需要相机权限才能拍照");
            }
        }
    }

    /** 打开相机 */
    private void openCamera() {
        try {
            // A null intent means the helper could not prepare a capture target, so no activity is
            // started.
            Intent intent = mCameraHelper.createCameraIntent();
            if (intent == null) {
                toast("无法启动相机");
                return;
            }
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            toast("打开相机失败: " + e.getMessage());
        }
    }

    /** 从Uri创建File对象 */
    private File createFileFromUri(Uri uri) {
        try {
            // On Android Q and later the content Uri is wrapped in FileContentResolver; older
            // versions parse the Uri as a file URI and fall back to the raw string if parsing
            // fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return new FileContentResolver(getActivity(), uri, uri.toString());
            } else {
                try {
                    return new File(new URI(uri.toString()));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    return new File(uri.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ==================== 图片处理（异步）====================

    private void updateCropImage(File file) {
        // Both branches produce a Uri that ContentResolver can open, which is all
        // processAndSaveImage needs.
        if (file instanceof FileContentResolver) {
            mAvatarUrl = ((FileContentResolver) file).getContentUri();
        } else {
            mAvatarUrl = Uri.fromFile(file);
        }

        showLoading("正在处理图片...");
        // The loading dialog stays up across both the background processing and the upload; the
        // upload callbacks or the failure branches below hide it.
        imageExecutor.execute(() -> {
            String compressedPath = processAndSaveImage(mAvatarUrl);
            mainHandler.post(() -> {
                // If the activity has gone away while processing ran, the result is dropped and no
                // upload starts.
                if (isFinishing() || isDestroyed()) {
                    hideLoading();
                    return;
                }
                if (compressedPath == null) {
                    hideLoading();
                    toast("图片处理失败，请重试");
                    return;
                }
                uploadImage(new File(compressedPath));
            });
        });
    }

    private String processAndSaveImage(Uri imageUri) {
        InputStream bitmapIs = null;
        InputStream probeIs = null;
        FileOutputStream fos = null;
        try {
            // Decoding takes two passes: the first reads only the dimensions, and the stream is
            // then reopened because the first decode has consumed it.
            probeIs = getContentResolver().openInputStream(imageUri);
            if (probeIs == null) return null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(probeIs, null, opts);
            closeQuietly(probeIs);
            probeIs = null;
            // Content that is not a decodable image gives no positive dimensions and ends
            // processing with null.
            if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
            // Example: a 4000x3000 photo gets sample size 2 and decodes to 2000x1500.
            opts.inSampleSize = calculateInSampleSize(opts, 1024, 1024);
            opts.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of four and drops alpha, which a JPEG
            // output does not need anyway.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmapIs = getContentResolver().openInputStream(imageUri);
            if (bitmapIs == null) return null;
            Bitmap bitmap = BitmapFactory.decodeStream(bitmapIs, null, opts);
            closeQuietly(bitmapIs);
            bitmapIs = null;
            if (bitmap == null) return null;
            // The timestamped name keeps successive uploads apart; every upload callback deletes
            // this file.
            File tempFile = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
            fos = new FileOutputStream(tempFile);
            // Quality 85; if compression reports failure the method returns null, which the caller
            // shows as a processing error.
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            closeQuietly(fos);
            fos = null;
            return success ? tempFile.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Streams closed earlier on the normal path were set to null, so these calls only
            // close what an early return or exception left open.
            closeQuietly(probeIs);
            closeQuietly(bitmapIs);
            closeQuietly(fos);
        }
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Images within 1024 on both sides keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Both halved sides must still reach the target for the size to double. For 1500x800,
            // half height 400 is below 1024, so the size stays 1 even though the width is over the
            // limit.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // ==================== 网络请求 ====================

    private void uploadImage(File file) {
        // No loading dialog is shown here because the one from updateCropImage is still open; both
        // callbacks close it.
        EasyHttp.post(this)
                .api(new UpdateImageApi().setImage(file))
                .request(new HttpCallback<HttpData<UpdateImageApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UpdateImageApi.Bean> data) {
                        hideLoading();
                        // The compressed temp file is deleted on every path: activity gone, empty
                        // response, success or failure.
                        if (isFinishing() || isDestroyed()) {
                            deleteFileQuietly(file);
                            return;
                        }
                        // Only a response with a non-empty URL is accepted; anything else counts
                        // as a failed upload.
                        if (!ObjectUtil.isEmpty(data) && !ObjectUtil.isEmpty(data.getData()) && !ObjectUtil.isEmpty(data.getData().getUrl())) {
                            alipayPaymentImage = data.getData().getUrl();
                            if (mIvMyCenterWithdrawUploadImage != null) {
                                GlideApp.with(MyCenterWithdrawBindAlipayActivity.this).load(alipayPaymentImage).into(mIvMyCenterWithdrawUploadImage);
                            }
                            deleteFileQuietly(file);
                        } else {
                            toast("上传失败，请重试");
                            deleteFileQuietly(file);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideLoading();
                        toast("上传失败：" + (e != null ? e.getMessage() : "未知错误"));
                        deleteFileQuietly(file);
                    }
                });
    }

    private void postBindAlipay() {
        showLoading("正在提交.. .");
        // The field values are read again from the inputs rather than reused from handleSubmit;
        // the account type is always "alipay".
        EasyHttp.post(this)
                .api(new EditWithdrawalAccountApi()
                        .setRealname(mEtMyCenterWithdrawAlipayName.getText().toString().trim())
                        .setAccount_no(mEtMyCenterWithdrawAlipayAccount.getText().toString().trim())
                        .setAccount_type("alipay")
                        .setMobile_code(mEtMyCenterWithdrawCode.getText().toString().trim())
                        .setMobile(phone)
                        .setMobile_key(mInviteCodeKey)
                        .setTransfer_payment_code(alipayPaymentImage))
                .request(new HttpCallback<HttpData<ServiceInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ServiceInfoApi.Bean> data) {
                        hideLoading();
                        if (isFinishing() || isDestroyed()) return;
                        toast("绑定成功");
                        // The success event is posted before finish so that listeners learn of the
                        // new binding as this screen closes.
                        EventBus.getDefault().post(new BindAlipayAccountSuccessEvent(true));
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideLoading();
                        toast("绑定失败：" + (e != null ? e.getMessage() : "未知错误"));
                    }
                });
    }

    private void getUserInfo() {
        // No loading dialog is shown; on failure only the base callback's handling runs, and phone
        // stays empty until a later retry.
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> data) {
                        if (isFinishing() || isDestroyed()) return;
                        if (!ObjectUtil.isEmpty(data) && !ObjectUtil.isEmpty(data.getData())) {
                            userInfo = data.getData();
                            // The phone is replaced only by a non-empty mobile, so an empty value
                            // in the response keeps the earlier number.
                            if (StrUtil.isNotEmpty(userInfo.getMobile())) {
                                phone = userInfo.getMobile();
                                if (mTvPhone != null) {
                                    mTvPhone.setText(userInfo.getMobile());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void requestLoginAuthCodeFromServer() {
        if (mTvCode == null) return;
        // Clearing the key first means a failed request leaves no key, so submit is blocked until
        // a code request succeeds.
        mInviteCodeKey = "";
        showLoading("正在发送验证码.. .");
        EasyHttp.post(this)
                .api(new WithdrawlBindInviteCodeApi().setMobile(phone))
                .request(new HttpCallback<HttpData<WithdrawlBindInviteCodeApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<WithdrawlBindInviteCodeApi.Bean> data) {
                        hideLoading();
                        if (isFinishing() || isDestroyed()) return;
                        toast("验证码发送成功");
                        // The success toast and countdown run even when the response has no key;
                        // in that case submit still reports that a code must be requested.
                        if (ObjectUtil.isNotEmpty(data) && ObjectUtil.isNotEmpty(data.getData()) && StrUtil.isNotEmpty(data.getData().getKey())) {
                            mInviteCodeKey = data.getData().getKey();
                        }
                        if (mTvCode != null) mTvCode.start();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideLoading();
                        toast("发送失败：" + (e != null ? e.getMessage() : "未知错误"));
                    }
                });
    }

    // ==================== 工具方法 ====================

    private void showLoading(String message) {
        // The message argument is not passed on; showDialog is called without it.
        showDialog();
    }

    private void hideLoading() {
        hideDialog();
    }

    /**
     * Close errors are ignored so that cleanup in finally blocks cannot throw.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The result of delete is not checked; a file that cannot be removed simply stays in the
     * cache.
     */
    private void deleteFileQuietly(File file) {
        if (file != null && file.exists()) {
            try {
                file.delete();
            } catch (Exception ignored) {
            }
        }
    }

    private File uriToFile(Uri uri) {
        if (uri == null) return null;
        // Timestamped cache file that receives a copy of the picked content.
        File file = new File(getCacheDir(), "temp_img_" + System.currentTimeMillis() + ".jpg");
        // Try-with-resources closes both streams on every exit; the output file is created before
        // the input stream is checked for null.
        try (InputStream is = getContentResolver().openInputStream(uri); FileOutputStream fos = new FileOutputStream(file)) {
            if (is == null) return null;
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
