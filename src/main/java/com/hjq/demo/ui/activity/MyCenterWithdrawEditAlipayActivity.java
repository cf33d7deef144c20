/*
 * Screen for editing an existing Alipay withdrawal account: it shows the account passed in the
 * intent, switches between a read-only and an editing state, sends an SMS code, and turns a camera
 * or gallery image into an uploaded payment-code URL before saving with a PUT request. Data flows
 * in from the intent extra plus two startup requests (user info and withdrawal config). The shared
 * fields phone, mInviteCodeKey and alipayPaymentImage are filled by those and later callbacks,
 * then read by handleSubmit and postBindAlipay. Image work runs on a single background thread and
 * posts back to the main thread through mainHandler. A save only goes through after a send-code
 * request has returned a key.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.BindAlipayAccountSuccessEvent;
import com.hjq.demo.http.api.BindWithdrawalAccountApi;
import com.hjq.demo.http.api.FetchWithdrawalConfigNewApi;
import com.hjq.demo.http.api.ServiceInfoApi;
import com.hjq.demo.http.api.UpdateImageApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.api.WithdrawlBindInviteCodeApi;
import com.hjq.demo.http.glide.GlideApp;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.dialog.MenuDialog;
import com.hjq.demo.ui.dialog.PermissionDescDialog;
import com.hjq.demo.util.GlideSafe;
import com.hjq.demo.util.PermissionHelper;
import com.hjq.demo.util.PermissionUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.FileContentResolver;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.CountdownView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public final class MyCenterWithdrawEditAlipayActivity extends AppActivity {
    /**
     * Set only by a successful getUserInfo whose mobile is non-empty. handleGetCode and
     * handleSubmit refuse to continue while it is empty, and they request user info again.
     */
    private String phone = "";
    /**
     * Key returned by the send-code request and sent as mobile_key. Each new send clears it first,
     * so a failed send or a response without a key leaves it empty, and handleSubmit then asks for
     * a code.
     */
    private String mInviteCodeKey="";
    /**
     * Payment-code image URL. It is seeded from the intent, replaced by the upload result, set to
     * null by the delete button and reset by restoreOriginalData. StrUtil.isEmpty treats null and
     * "" alike, so submission rejects both.
     */
    private String alipayPaymentImage = "";

    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mRlvMyCenterSetPart24;
    private TextView mTvMyCenterWithdrawBindAlipayTitle1;
    private TextView mTvMyCenterWithdrawBindAlipayTitle2;
    private TextView mTvMyCenterWithdrawBindAlipayTitle3;
    private CountdownView mTvCode;
    private TextView mIvBtnMyCenterWithdrawSure;
    private ClearEditText mEtMyCenterWithdrawAlipayName;
    private ClearEditText mEtMyCenterWithdrawAlipayAccount;
    private ClearEditText mEtMyCenterWithdrawCode;

    private ImageView mIvMyCenterWithdrawUploadImage;

    private TextView mTvPhone;
    private TextView tvEdit;
    /**
     * Null until getUserInfo succeeds with data; handleSubmit checks it first.
     */
    private UserInfoApi.Bean userInfo;
    /**
     * The account is stored under the "data" key, which initView reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO accountDTO) {
        Intent intent = new Intent(context, MyCenterWithdrawEditAlipayActivity.class);
        intent.putExtra("data", accountDTO);
        context.startActivity(intent);
    }

    /**
     * Account being edited. It stays null if the extra is missing or cannot be cast, and
     * postBindAlipay then refuses to submit.
     */
    private FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO accountDTO;

    private LinearLayout mLlTitleRight;
    private TextView mTvMyCenterWithdrawAlipayTitle;

    /**
     * Bundle key for keeping the camera target URI if the activity is recreated while the camera
     * app is in front.
     */
    private static final String KEY_CAMERA_URI = "key_camera_uri";
    /**
     * Request codes let onActivityResult tell gallery results from camera results; any other code
     * leaves uri null and ends with the failure toast.
     */
    private static final int REQUEST_CODE_GALLERY = 4121;
    private static final int REQUEST_CODE_CAMERA = 4122;

    /**
     * URI handed to the camera app as the output location. It is saved and restored through the
     * instance-state methods below.
     */
    private Uri mCameraUri;
    /**
     * Written on the main thread just before the background task that reads it is queued.
     */
    private Uri mAvatarUrl;

    /**
     * A single-thread executor, so image jobs run one at a time in the order they were picked. It
     * is shut down in onDestroy.
     */
    private ExecutorService imageExecutor;
    /**
     * Bound to the main looper so that background results can touch views and start the upload.
     */
    private Handler mainHandler;



    /**
     * Saves the URI only when a capture is pending; a null URI leaves the key absent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraUri != null) {
            outState.putParcelable(KEY_CAMERA_URI, mCameraUri);
        }
    }

    /**
     * getParcelable returns null when the key is absent. onActivityResult then falls back to
     * PermissionHelper.getCurrentCameraUri.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCameraUri = savedInstanceState.getParcelable(KEY_CAMERA_URI);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_withdraw_edit_alipay;
    }

    /**
     * The executor and handler are created before anything can queue image work. Every view is
     * looked up before updateViewState, initListener and setDataForView, because those methods use
     * the views.
     */
    @Override
    protected void initView() {
        imageExecutor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        if (getIntent() != null && getIntent().hasExtra("data")) {
            try {
                // If the cast throws, the assignment never happens, so accountDTO stays null and
                // alipayPaymentImage stays "".
                accountDTO = (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO) getIntent().getSerializableExtra("data");
                if (ObjectUtil.isNotEmpty(accountDTO)&&ObjectUtil.isNotEmpty(accountDTO.getTransfer_payment_code())){
                    alipayPaymentImage=accountDTO.getTransfer_payment_code();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
        tvEdit = findViewById(R.id.tv_edit);
        mLlTitleRight = findViewById(R.id.ll_title_right);
        mTvMyCenterWithdrawAlipayTitle = findViewById(R.id.tv_my_center_withdraw_alipay_title);
        mTvEdit = findViewById(R.id.tv_edit);

        mLlDelName = findViewById(R.id.ll_del_name);
        mLlDelAccount = findViewById(R.id.ll_del_account);
        mLlDelImg = findViewById(R.id.ll_del_img);
        mLlVerify = findViewById(R.id.ll_verify);
        // Starts read-only. setparams is still null here, so updateViewState also disables the
        // name field until the config arrives.
        isEdit = false;
        updateViewState(false);
        initListener();
        // Runs after the lookups so the fields and image view exist when they are filled.
        setDataForView();
    }

    /**
     * Fills the fields from the intent account and records the originals that restoreOriginalData
     * puts back. A blank realname or account leaves both the field and its original at "". A
     * non-empty payment code is loaded into the image view.
     */
    private void setDataForView() {
        if (ObjectUtil.isEmpty(accountDTO)) return;
        
        String realname = accountDTO.getRealname();
        if (StrUtil.isNotEmpty(realname) && mEtMyCenterWithdrawAlipayName != null) {
            mEtMyCenterWithdrawAlipayName.setText(realname);
            mOriginalName = realname;
        }

        String accountNo = accountDTO.getAccount_no();
        if (StrUtil.isNotEmpty(accountNo) && mEtMyCenterWithdrawAlipayAccount != null) {
            mEtMyCenterWithdrawAlipayAccount.setText(accountNo);
            mOriginalAccount = accountNo;
        }

        String paymentCode = accountDTO.getTransfer_payment_code();
        if (StrUtil.isNotEmpty(paymentCode) && mIvMyCenterWithdrawUploadImage != null) {
            GlideSafe.load( this,paymentCode,mIvMyCenterWithdrawUploadImage);
        }
    }

    /**
     * Sends every listed view's clicks to onClick in this activity.
     */
    private void initListener() {
        setOnClickListener(
                mIvBtnMyCenterWithdrawSure,
                mTvCode,
                mIvMyCenterWithdrawUploadImage,
                tvEdit,
                mTvPhone,
                mLlTitleRight,
                mLlDelName,
                mLlDelAccount,
                mLlDelImg,
                mLlVerify,
                mTvMyCenterWithdrawAlipayTitle
        );
    }

    /**
     * The two requests are independent, and their callbacks can arrive in either order.
     */
    @Override
    protected void initData() {
        getUserInfo();
        getWithdrawSetParams();
    }

    /**
     * shutdownNow interrupts a running image job. A job that still posts a result finds
     * isFinishing or isDestroyed true and only hides the loading dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageExecutor != null && !imageExecutor.isShutdown()) {
            imageExecutor.shutdownNow();
        }
    }

    /**
     * The title bar's right action has the same effect as the edit/cancel text.
     */
    @Override
    public void onRightClick(TitleBar bar) {
        super.onRightClick(bar);
        switchEditState();
    }

    /**
     * The edit toggles and submit work in both states. Sending a code and picking an image need
     * edit mode. The three delete buttons clear their values whatever the state, and ll_verify has
     * no action.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();

        switch (viewId) {
            case R.id.ll_title_right:
            case R.id.tv_edit:
            case R.id.tv_my_center_withdraw_alipay_title:
                switchEditState();
                break;
            case R.id.iv_btn_my_center_withdraw_sure:
                handleSubmit();
                break;
            case R.id.tv_code:
                if (isEdit) {
                    handleGetCode();
                } else {
                    toast("请先点击编辑");
                }
                break;
            case R.id.iv_my_center_withdraw_upload_image:
                if (isEdit) {
                    showSelectImageDialog();
                } else {
                    toast("请先点击编辑");
                }
                break;
            case R.id.tv_phone:
                toast("电话号码不可编辑");
                break;
            case R.id.ll_del_name:
                mEtMyCenterWithdrawAlipayName.setText("");
                break;
            case R.id.ll_del_account:
                mEtMyCenterWithdrawAlipayAccount.setText("");
                break;
            case R.id.ll_del_img:
                // After this, submission is blocked until a new image is uploaded. Cancelling edit
                // mode puts the intent image back.
                alipayPaymentImage = null;
                if (mIvMyCenterWithdrawUploadImage != null) {
                    Glide.with(this).load(R.mipmap.bg_my_center_withdraw_upload_image).into(mIvMyCenterWithdrawUploadImage);
                }
                break;
            case R.id.ll_verify:
                break;
        }
    }

    private boolean isEdit = false;
    private LinearLayout mLlDelName;
    private LinearLayout mLlDelAccount;
    private LinearLayout mLlDelImg;
    private LinearLayout mLlVerify;
    private TextView mTvEdit;
    /**
     * These stay "" unless setDataForView found a non-empty value, so cancelling then blanks the
     * field.
     */
    private String mOriginalName = "";
    private String mOriginalAccount = "";

    /**
     * Restoring runs before the flag flips, so leaving edit mode discards typed name, account,
     * code and image changes. Entering edit mode keeps the current values.
     */
    private void switchEditState() {
        if (isEdit) {
            restoreOriginalData();
        }
        isEdit = !isEdit;
        updateViewState(isEdit);
    }

    /**
     * Returns the name and account to their recorded originals and clears the typed code. It also
     * discards any uploaded image by reloading the intent payment code, or the placeholder when
     * there is none.
     */
    private void restoreOriginalData() {
        if (mEtMyCenterWithdrawAlipayName != null) {
            mEtMyCenterWithdrawAlipayName.setText(mOriginalName);
        }
        if (mEtMyCenterWithdrawAlipayAccount != null) {
            mEtMyCenterWithdrawAlipayAccount.setText(mOriginalAccount);
        }
        if (mEtMyCenterWithdrawCode != null) {
            mEtMyCenterWithdrawCode.setText("");
        }
        alipayPaymentImage = ObjectUtil.isNotEmpty(accountDTO) && StrUtil.isNotEmpty(accountDTO.getTransfer_payment_code())
                ? accountDTO.getTransfer_payment_code() : "";
        if (mIvMyCenterWithdrawUploadImage != null) {
            if (StrUtil.isNotEmpty(alipayPaymentImage)) {
                GlideSafe.load(this, alipayPaymentImage, mIvMyCenterWithdrawUploadImage);
            } else {
                Glide.with(this).load(R.mipmap.bg_my_center_withdraw_upload_image).into(mIvMyCenterWithdrawUploadImage);
            }
        }
    }

    /**
     * Only the account and code fields follow isEditing. The name field is editable exactly when
     * the loaded config has is_sign == 0, regardless of mode. For example, with is_sign 0 the name
     * stays editable in read-only mode, and with is_sign 1 it stays locked while editing. With no
     * config it is locked.
     */
    private void updateViewState(boolean isEditing) {
        if (tvEdit != null) {
            tvEdit.setText(isEditing ? "取消" : "编辑");
        }
        if (mIvBtnMyCenterWithdrawSure != null) {
            mIvBtnMyCenterWithdrawSure.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        }
        if (ObjectUtil.isNotEmpty(setparams)&&ObjectUtil.isNotEmpty(setparams.getAccount())&& setparams.getAccount().getIs_sign() == 0) {
            setEditTextState(mEtMyCenterWithdrawAlipayName, true);
        } else {
            setEditTextState(mEtMyCenterWithdrawAlipayName, false);
        }
        setEditTextState(mEtMyCenterWithdrawAlipayAccount, isEditing);
        setEditTextState(mEtMyCenterWithdrawCode, isEditing);
        if (mTvCode != null) {
            mTvCode.setAlpha(isEditing ? 1.0f : 0.5f);
        }
        // The verification row is shown only while editing.
        mLlVerify.setVisibility(isEditing ? View.VISIBLE : View.GONE);
    }


    /**
     * Enabled and focusable flags are toggled together. Disabling also drops any current focus
     * from the field.
     */
    private void setEditTextState(EditText editText, boolean enabled) {
        if (editText != null) {
            editText.setEnabled(enabled);
            editText.setFocusable(enabled);
            editText.setFocusableInTouchMode(enabled);
            if (!enabled) {
                editText.clearFocus();
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops. Missing user
     * info or phone also triggers a new user-info request. postBindAlipay re-reads the field text
     * rather than using these locals.
     */
    private void handleSubmit() {
        if (ObjectUtil.isEmpty(userInfo)) {
            toast("获取用户信息失败，请重试");
            getUserInfo();
            return;
        }

        if (mEtMyCenterWithdrawAlipayName == null || mEtMyCenterWithdrawAlipayAccount == null || mEtMyCenterWithdrawCode == null) {
            return;
        }

        String userName = mEtMyCenterWithdrawAlipayName.getText().toString().trim();
        String accountNumber = mEtMyCenterWithdrawAlipayAccount.getText().toString().trim();
        String verificationCode = mEtMyCenterWithdrawCode.getText().toString().trim();

        if (StrUtil.isEmpty(userName)) {
            toast("请输入支付宝姓名");
            return;
        }

        if (StrUtil.isEmpty(accountNumber)) {
            toast("请输入支付宝账号");
            return;
        }

        if (StrUtil.isEmpty(verificationCode)) {
            toast("请输入验证码");
            return;
        }

        if (StrUtil.isEmpty(alipayPaymentImage)) {
            toast("请上传支付宝收款码");
            return;
        }

        if (StrUtil.isEmpty(phone)) {
            toast("获取手机号失败，请重试");
            getUserInfo();
            return;
        }

        // Reaching this point means a code was typed, but no send-code response has returned a key
        // yet.
        if (StrUtil.isEmpty(mInviteCodeKey)) {
            toast("请先获取验证码");
            return;
        }

        postBindAlipay();
    }

    /**
     * A code can only be sent to the phone number from user info, which the user cannot edit.
     */
    private void handleGetCode() {
        if (StrUtil.isEmpty(phone)) {
            toast("获取手机号失败，请重试");
            getUserInfo();
            return;
        }
        requestLoginAuthCodeFromServer();
    }

    /**
     * 显示选择图片对话框
     */
    private void showSelectImageDialog() {
        new MenuDialog.Builder(this)
                .setList("去拍照", "相册")
                .setListener((dialog, position, string) -> {
                    dialog.dismiss();
                    getAvatar(position);
                })
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(BaseDialog.ANIM_BOTTOM)
                .show();
    }

    /**
     * 获取头像
     *
     * @param type 0-相机，1-相册
     */
    private void getAvatar(int type) {
        switch (type) {
            case 0:
                if (PermissionUtils.hasCameraPermission(this)) {
                    mCameraUri = PermissionHelper.createCameraImageUri(this);
                    if (mCameraUri != null) {
                        PermissionHelper.requestCamera(this, REQUEST_CODE_CAMERA, mCameraUri);
                    } else {
                        toast("存储空间不足或权限异常，无法创建文件");
                    }
                } else {
                    new PermissionDescDialog.Builder(this)
                            .setTitle("提示")
                            .setContent("用于上传支付宝收款码，需要使用您的相机权限")
                            .setConfirm("去授权")
                            .setCancel("取消")
                            .setListener(new PermissionDescDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    dialog.dismiss();
                                    mCameraUri = PermissionHelper.createCameraImageUri(MyCenterWithdrawEditAlipayActivity.this);
                                    if (mCameraUri != null) {
                                        PermissionHelper.requestCamera(MyCenterWithdrawEditAlipayActivity.this, REQUEST_CODE_CAMERA, mCameraUri);
                                    } else {
                                        toast("存储空间不足或权限异常，无法创建文件");
                                    }
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
            case 1:
                PermissionHelper.openGallery(this, REQUEST_CODE_GALLERY);
                break;
            default:
                break;
        }
    }

    /**
     * Cancelled or failed results are ignored. For a camera result, the capture is first checked
     * for readability. A content URI is opened and closed at once, while other schemes must
     * resolve to an existing, non-empty file. A gallery result takes its URI from the returned
     * intent. Both paths then become a File for updateCropImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode != RESULT_OK) {
            return;
        }

        Uri uri = null;
        if (requestCode == REQUEST_CODE_CAMERA) {
            // Falls back to the helper's own record when the activity lost its field, for example
            // after a restore without a saved URI.
            uri = mCameraUri != null ? mCameraUri : PermissionHelper.getCurrentCameraUri();
            
            if (uri != null) {
                try {
                    if ("content".equals(uri.getScheme())) {
                        // The try-with-resources closes the stream straight away; only whether it
                        // can be opened is tested here.
                        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                            if (inputStream == null) {
                                toast("拍照失败，无法读取图片，请重试");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toast("拍照失败，无法读取图片，请重试");
                            return;
                        }
                    } else {
                        File tempFile = createFileFromUri(uri);
                        if (tempFile == null || !tempFile.exists() || tempFile.length() == 0) {
                            toast("拍照失败，文件不存在或为空，请重试");
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            if (data != null) {
                uri = data.getData();
            }
        }

        if (uri == null) {
            toast("获取图片失败，请重试");
            return;
        }

        if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_GALLERY) {
            File imageFile = createFileFromUri(uri);
            if (imageFile != null) {
                updateCropImage(imageFile);
            } else {
                toast("图片处理失败，请重试");
            }
        }
    }

    /**
     * 从URI创建File对象
     */
    private File createFileFromUri(Uri uri) {
        try {
            // On API 29 and above, or for any content URI, the URI is wrapped in
            // FileContentResolver and read through the content resolver. Otherwise, it is parsed
            // as a file URI, falling back to the raw string as a path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || "content".equals(uri.getScheme())) {
                return new FileContentResolver(getActivity(), uri, uri.toString());
            } else {
                try {
                    return new File(new URI(uri.toString()));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    // A string that cannot be parsed as a URI is used as a plain file path
                    // instead.
                    return new File(uri.toString());
                }
            }
        } catch (Exception e) {
            // Any other failure returns null, which callers report as an image-processing error.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 更新裁剪图片（异步处理）
     */
    private void updateCropImage(File file) {
        if (file instanceof FileContentResolver) {
            mAvatarUrl = ((FileContentResolver) file).getContentUri();
        } else {
            mAvatarUrl = Uri.fromFile(file);
        }

        showLoading("正在处理图片...");

        imageExecutor.execute(() -> {
            String processedPath = processAndSaveImage(mAvatarUrl);

            mainHandler.post(() -> {
                // The activity is gone, so the processed file is neither uploaded nor deleted, and
                // only the dialog is dismissed.
                if (isFinishing() || isDestroyed()) {
                    hideLoading();
                    return;
                }
                if (processedPath != null) {
                    File processedFile = new File(processedPath);
                    uploadImage(processedFile);
                } else {
                    hideLoading();
                    toast("图片处理失败，请重试");
                }
            });
        });
    }

    /**
     * 处理并保存图片（后台线程执行）
     * 压缩、调整大小等操作都会在后台线程执行
     */
    private String processAndSaveImage(Uri imageUri) {
        InputStream boundsStream = null;
        InputStream decodeStream = null;
        FileOutputStream fos = null;
        try {
            boundsStream = getContentResolver().openInputStream(imageUri);
            if (boundsStream == null) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, options);
            closeQuietly(boundsStream);
            boundsStream = null;

            // Zero or negative dimensions mean the data could not be decoded as an image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }

            // 1024 only bounds the power-of-two sampling; the decoded size can be larger (see
            // calculateInSampleSize).
            int targetWidth = 1024;
            int targetHeight = 1024;
            options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);

            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            decodeStream = getContentResolver().openInputStream(imageUri);
            if (decodeStream == null) {
                return null;
            }

            Bitmap bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
            closeQuietly(decodeStream);
            decodeStream = null;

            if (bitmap == null) {
                return null;
            }

            File cacheDir = getCacheDir();
            // The timestamp keeps names distinct between picks. The upload callbacks delete the
            // file afterwards.
            File imageFile = new File(cacheDir, "upload_" + System.currentTimeMillis() + ".jpg");
            fos = new FileOutputStream(imageFile);

            boolean compressSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();

            closeQuietly(fos);
            fos = null;

            // If compression reports failure, the path is not returned.
            return compressSuccess ? imageFile.getAbsolutePath() : null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(boundsStream);
            closeQuietly(decodeStream);
            closeQuietly(fos);
        }
    }

    /**
     * 计算图片采样大小
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 上传图片到服务器
     */
    private void uploadImage(File file) {
        EasyHttp.post(this)
                .api(new UpdateImageApi().setImage(file))
                .request(new HttpCallback<HttpData<UpdateImageApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UpdateImageApi.Bean> data) {
                        hideLoading();
                        if (isFinishing() || isDestroyed()) {
                            deleteFileQuietly(file);
                            return;
                        }
                        if (ObjectUtil.isNotEmpty(data) && ObjectUtil.isNotEmpty(data.getData()) && ObjectUtil.isNotEmpty(data.getData().getUrl())) {
                            alipayPaymentImage = data.getData().getUrl();
                            if (mIvMyCenterWithdrawUploadImage != null) {
                                GlideApp.with(MyCenterWithdrawEditAlipayActivity.this)
                                        .load(alipayPaymentImage)
                                        .into(mIvMyCenterWithdrawUploadImage);
                            }
                        } else {
                            toast("上传失败，请重试");
                        }
                        deleteFileQuietly(file);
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

    /**
     * 提交绑定支付宝账户
     */
    private void postBindAlipay() {
        if (ObjectUtil.isEmpty(accountDTO) || ObjectUtil.isEmpty(accountDTO.getAccount_id())) {
            toast("账户信息错误");
            return;
        }

        showLoading("正在提交...");

        Map<String, Object> body = new HashMap<>();
        body.put("account_type", "alipay");
        body.put("realname", mEtMyCenterWithdrawAlipayName.getText().toString().trim());
        body.put("account_no", mEtMyCenterWithdrawAlipayAccount.getText().toString().trim());
        body.put("transfer_payment_code", alipayPaymentImage);
        body.put("mobile", phone);
        // This key must come from the same send-code response whose SMS code is sent as
        // mobile_code.
        body.put("mobile_key", mInviteCodeKey); // 验证码key
        body.put("mobile_code", mEtMyCenterWithdrawCode.getText().toString().trim());

        RequestBody requestBody = RequestBody.create(
                new Gson().toJson(body),
                MediaType.parse("application/json; charset=utf-8")
        );

        EasyHttp.put(this)
                .api(new BindWithdrawalAccountApi(Convert.toStr(accountDTO.getAccount_id())))
                .body(requestBody)
                .request(new HttpCallback<HttpData<ServiceInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ServiceInfoApi.Bean> data) {
                        hideLoading();
                        if (isFinishing() || isDestroyed()) return;
                        toast("编辑成功");
                        EventBus.getDefault().post(new BindAlipayAccountSuccessEvent(true));
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideLoading();
                        toast("编辑失败：" + (e != null ? e.getMessage() : "未知错误"));
                    }
                });
    }

    /**
     * Only an empty mobile value is ignored: userInfo is still stored, so handleSubmit gets past
     * its first check but stops at the phone check. Failures use HttpCallback's default handling,
     * because onFail is not overridden here.
     */
    private void getUserInfo() {
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> data) {
                        if (isFinishing() || isDestroyed()) return;
                        if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        userInfo = data.getData();
                        if (StrUtil.isNotEmpty(userInfo.getMobile())) {
                            phone = userInfo.getMobile();
                            if (mTvPhone != null) {
                                mTvPhone.setText(userInfo.getMobile());
                            }
                        }
                    }
                });
    }

    /**
     * Clears the old key before sending, so a key from an earlier send cannot be paired with a new
     * code. On success the countdown starts even when the response carried no key, and in that
     * case submission still asks for a code.
     */
    private void requestLoginAuthCodeFromServer() {
        if (mTvCode == null) return;

        mInviteCodeKey = "";
        showLoading("正在发送验证码...");

        EasyHttp.post(this)
                .api(new WithdrawlBindInviteCodeApi()
                        .setMobile(phone))
                .request(new HttpCallback<HttpData<WithdrawlBindInviteCodeApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<WithdrawlBindInviteCodeApi.Bean> data) {
                        hideLoading();
                        if (isFinishing() || isDestroyed()) return;
                        toast("验证码发送成功");
                        if (ObjectUtil.isNotEmpty(data) && ObjectUtil.isNotEmpty(data.getData()) && StrUtil.isNotEmpty(data.getData().getKey())) {
                            mInviteCodeKey = data.getData().getKey();
                        }
                        if (mTvCode != null) {
                            mTvCode.start();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideLoading();
                        toast("发送失败：" + (e != null ? e.getMessage() : "未知错误"));
                    }
                });
    }

    /**
     * Thin wrappers over the base activity's dialog. Each showLoading in this class is matched by
     * a hideLoading on every callback path of its request.
     */
    private void showLoading(String message) {
        showDialog();
    }
    private void hideLoading() {
        hideDialog();
    }

    /**
     * Null-safe and ignores close errors. Streams are set to null after being closed explicitly,
     * so the finally block does not close them again.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * A failed delete is ignored, and the file is simply left in the cache directory.
     */
    private void deleteFileQuietly(File file) {
        if (file != null && file.exists()) {
            try {
                file.delete();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Withdrawal config, null until getWithdrawSetParams succeeds. updateViewState reads it on
     * every state change.
     */
    private FetchWithdrawalConfigNewApi.Bean setparams;

    /**
     * On success, stores the config and applies the is_sign rule to the name field at once, so
     * with is_sign == 0 the field becomes editable even in read-only mode. On failure, shows the
     * server's message or a generic fallback, and the name field stays locked.
     */
    private void getWithdrawSetParams() {
        EasyHttp.get(this)
                .api(new FetchWithdrawalConfigNewApi())
                .request(new HttpCallback<HttpData<FetchWithdrawalConfigNewApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<FetchWithdrawalConfigNewApi.Bean> data) {
                          if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData())) return;
                        setparams = data.getData();
                        if (ObjectUtil.isNotEmpty(setparams)&&ObjectUtil.isNotEmpty(setparams.getAccount())&&setparams.getAccount().getIs_sign() == 0) {
                            setEditTextState(mEtMyCenterWithdrawAlipayName, true);

                        } else {
                            setEditTextState(mEtMyCenterWithdrawAlipayName, false);
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        String message = e != null && StrUtil.isNotEmpty(e.getMessage()) ? e.getMessage() : "加载失败，请稍后重试";
                        toast(message);
                    }
                });
    }
}
