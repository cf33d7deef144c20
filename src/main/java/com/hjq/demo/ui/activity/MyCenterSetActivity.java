/*
 * Runs the account settings screen: it loads the signed-in user's profile from UserInfoApi, caches
 * it in userInfo and renders the avatar, nickname, masked phone, email, WeChat binding state and
 * inviter row. Row taps lead to edit flows. The avatar flow goes camera or gallery, then a 1:1
 * crop, an upload and a profile PUT. Nickname and email changes are PUTs, WeChat binding is an
 * auth round trip finished in onResume, and the document rows open in a browser. Logout and
 * account deletion clear local storage and return to Home. After each successful change, a
 * LoginSuccessEvent is posted and the profile is fetched again, so userInfo and the views stay in
 * step.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.PhoneUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.LoginExitEvent;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.http.api.AddWechatAccountApi;
import com.hjq.demo.http.api.BindTeacherWeChatApi;
import com.hjq.demo.http.api.BindWeChatApi;
import com.hjq.demo.http.api.LogoutApi;
import com.hjq.demo.http.api.ProtocolApi;
import com.hjq.demo.http.api.UnbindWechatApi;
import com.hjq.demo.http.api.UpdateImageApi;
import com.hjq.demo.http.api.UserDeleteApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.glide.GlideApp;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.manager.FusionAuthManager;
import com.hjq.demo.ui.dialog.MenuDialog;
import com.hjq.demo.ui.dialog.MyCenterSetClearAccountDialog;
import com.hjq.demo.ui.dialog.MyCenterSetCopyInviteDialog;
import com.hjq.demo.ui.dialog.MyCenterSetEditNickNameDialog;
import com.hjq.demo.ui.dialog.MyCenterSetLogOutDialog;
import com.hjq.demo.ui.dialog.PermissionDescDialog;
import com.hjq.demo.ui.dialog.WithdrawNoticeWrapDialog;
import com.hjq.demo.util.CameraHelper;
import com.hjq.demo.util.GlideSafe;
import com.hjq.demo.util.PermissionUtils;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.demo.util.ViewClickUtils;
import com.hjq.demo.util.WxAuthHelper;
import com.hjq.device.compat.DeviceBrand;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的 - 设置页面，适配新布局 activity_my_center_set_new.xml
 */

public final class MyCenterSetActivity extends AppActivity {

    /**
     * Checked in onActivityResult alongside the camera code; only a RESULT_OK result carrying a
     * data Uri under this code reaches handleGalleryResult.
     */
    private static final int REQUEST_CODE_GALLERY = 4721;
    /**
     * Passed to startActivityForResult in openCamera and matched in onActivityResult to route the
     * result to handleCameraResult.
     */
    private static final int REQUEST_CODE_CAMERA = 4722;
    /**
     * Passed to PermissionUtils.requestCameraPermission and matched in onRequestPermissionsResult,
     * which opens the camera only when this code comes back granted.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 5001;
    
    /**
     * Created in initView. It builds the camera intent and is later asked for the photo file it
     * prepared, so the same instance must survive between openCamera and handleCameraResult.
     * onDestroy drops the reference.
     */
    private CameraHelper mCameraHelper;
    /**
     * Set just before WeChat auth is launched and cleared either when the launch fails or on the
     * next onResume. It makes onResume read an auth code only after this screen started the auth.
     */
    private boolean mIsWxAuthPending = false;

    // 标题栏
    private TitleBar mTitlebar;
    // 刷新布局
    private SmartRefreshLayout mRefreshLayout;

    // 第一部分
    /**
     * 头像部分
     */
    private RelativeLayout mRlvMyCenterSetPart11;
    /**
     * Filled from the profile headimg in displayUserInfo, or from the uploaded URL in
     * updateCropImage.
     */
    private RoundedImageView mIvMyCenterSetAvatar;
    /**
     * 昵称部分
     */
    private RelativeLayout mRlvMyCenterSetPart12;
    /**
     * Shows the nickname. When the profile has none, only its color changes and the text is left
     * as it was.
     */
    private TextView mTvMyCenterSetNickname; 

    /**
     * 手机号部分
     */
    private RelativeLayout mRlvMyCenterSetPart13;
    /**
     * Shows the mobile number with its middle digits hidden by PhoneUtil.hideBetween.
     */
    private TextView mTvMyCenterSetPhone;
    /**
     * 邮箱部分
     */
    private RelativeLayout mRlvMyCenterSetPart17;
    /**
     * 邮箱
     */
    private TextView mTvMyCenterSetEmail;
    /**
     * 绑定微信部分
     */
    private RelativeLayout mRlvMyCenterSetPart14;

    /**
     * 绑定微信
     */
    private RelativeLayout mRlvMyCenterSetPart15;

    /**
     * Shows whether the profile has a WeChat openid: the darker color with bound text, or the
     * lighter color with a prompt to bind.
     */
    private TextView mTvMyCenterSetWechatLockState;
    /**
     * 邀请码部分 
     */
    private RelativeLayout mRlvMyCenterSetPart16;
    /**
     * Shows the profile's parent value. The whole row is hidden when that value is empty.
     */
    private TextView mTvMyCenterSetInvite;

    // 第二部分

    /**
     * 隐私政策
     */
    private RelativeLayout mRlvMyCenterSetPart21;
    /**
     * 用户协议
     */
    private RelativeLayout mRlvMyCenterSetPart22;
    /**
     * 信息政策
     */
    private RelativeLayout mRlvMyCenterSetPart23;
    /**
     * 权限清单
     */
    private RelativeLayout mRlvMyCenterSetPart24;
    // 第三部分
    /**
     * 关于我们
     */
    private RelativeLayout mRlvMyCenterSetPart31;
    /**
     * 账号注销
     */
    private RelativeLayout mRlvMyCenterSetPart32;
    /**
     * 退出登录
     */
    private TextView mIvBtnMyCenterSetLoginout;



    /**
     * Holds the local file Uri of the chosen image until the upload succeeds, then the server URL
     * that Glide loads.
     */
    private Uri mAvatarUrl;

    /**
     * Last profile received from UserInfoApi. It is null until the first successful load, so every
     * reader except the invite dialog checks it first.
     */
    private UserInfoApi.Bean userInfo;

    /**
     * Layout inflated by AppActivity; initView looks up its ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_set_new;
    }

    /**
     * Finds every view before initListener runs, because setOnClickListener needs non-null views.
     * CameraHelper is created here so the avatar flow can use it at any later point.
     */
    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // 第一部分
        mRlvMyCenterSetPart11 = findViewById(R.id.rlv_my_center_set_part11);
        mIvMyCenterSetAvatar = findViewById(R.id.iv_my_center_set_avatar);
        mTvMyCenterSetNickname = findViewById(R.id.tv_my_center_set_nickname);
        mRlvMyCenterSetPart13 = findViewById(R.id.rlv_my_center_set_part13);
        mTvMyCenterSetPhone = findViewById(R.id.tv_my_center_set_phone);

        mRlvMyCenterSetPart14 = findViewById(R.id.rlv_my_center_set_part14);
        mRlvMyCenterSetPart15 = findViewById(R.id.rlv_my_center_set_part15);

        mTvMyCenterSetWechatLockState = findViewById(R.id.tv_my_center_set_wechat_lock_state);
        mRlvMyCenterSetPart16 = findViewById(R.id.rlv_my_center_set_part16);
        mTvMyCenterSetInvite = findViewById(R.id.tv_my_center_set_invite);

        // 第二部分
        mRlvMyCenterSetPart21 = findViewById(R.id.rlv_my_center_set_part21);
        mRlvMyCenterSetPart22 = findViewById(R.id.rlv_my_center_set_part22);
        mRlvMyCenterSetPart23 = findViewById(R.id.rlv_my_center_set_part23);
        mRlvMyCenterSetPart24 = findViewById(R.id.rlv_my_center_set_part24);
        // 第三部分
        mRlvMyCenterSetPart31 = findViewById(R.id.rlv_my_center_set_part31);
        mRlvMyCenterSetPart32 = findViewById(R.id.rlv_my_center_set_part32);

        mIvBtnMyCenterSetLoginout = findViewById(R.id.iv_btn_my_center_set_loginout);

        mRlvMyCenterSetPart12 = findViewById(R.id.rlv_my_center_set_part12);
        mRlvMyCenterSetPart17 = findViewById(R.id.rlv_my_center_set_part17);
        mTvMyCenterSetEmail = findViewById(R.id.tv_my_center_set_email);

        // 初始化 CameraHelper
        mCameraHelper = new CameraHelper(this);
        
        initListener();
    }

    /**
     * Loads the profile once when the screen opens; updateUserInfo renders it when it arrives.
     */
    @Override
    protected void initData() {
        updateUserInfo();
    }

    /**
     * Registers this activity as the click handler for every tappable row and the logout button;
     * onClick tells them apart by view id.
     */
    private void initListener() {
        setOnClickListener(mIvBtnMyCenterSetLoginout, mRlvMyCenterSetPart11,
                mRlvMyCenterSetPart12, mRlvMyCenterSetPart14,
                mRlvMyCenterSetPart15, mRlvMyCenterSetPart16,
                mRlvMyCenterSetPart21, mRlvMyCenterSetPart22,
                mRlvMyCenterSetPart23, mRlvMyCenterSetPart24,
                mRlvMyCenterSetPart31, mRlvMyCenterSetPart32,
                mRlvMyCenterSetPart17);
    }

    /**
     * Dispatches by view id. Most branches first pass the tapped view through
     * ViewClickUtils.isAllowedClick and return early when it refuses, so repeated taps do not open
     * stacked dialogs or screens.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.iv_btn_my_center_set_loginout)  {
            if(!ViewClickUtils.isAllowedClick(mIvBtnMyCenterSetLoginout)) {
                return;
            }
            showLogOutDialog();
        }  else if (viewId == R.id.rlv_my_center_set_part11) {
            if(!ViewClickUtils.isAllowedClick(mRlvMyCenterSetPart11)) {
                return;
            }
            shouSelectAvatarDialog();
        } else if (viewId == R.id.rlv_my_center_set_part12) {
            if(!ViewClickUtils.isAllowedClick(mRlvMyCenterSetPart12)) {
                return;
            }
            showEditNickNameDialog();
        } else if (viewId == R.id.rlv_my_center_set_part14) {

        } else if (viewId == R.id.rlv_my_center_set_part15) {
            if(!ViewClickUtils.isAllowedClick(mRlvMyCenterSetPart15)) {
                return;
            }
            attemptShowBindWechatDialog();
        } else if (viewId == R.id.rlv_my_center_set_part16) {
            if(!ViewClickUtils.isAllowedClick(mRlvMyCenterSetPart16)) {
                return;
            }
            // isBindInviteCode decides the route: when true, the inviter's contact dialog is
            // shown; otherwise the user is sent to enter an invite code.
            if (isBindInviteCode()) {
                attemptShowInvitePeopleDialog();
            } else {
                startActivity(LoginInviteCodeActivity.class);
            }

        } else if (viewId == R.id.rlv_my_center_set_part21) {
            // The four document rows pass a fixed server key to getContent, which fetches that
            // document's URL and opens it.
            getContent("privacy_policy");
        } else if (viewId == R.id.rlv_my_center_set_part22) {
            getContent("user_agreement");
        } else if (viewId == R.id.rlv_my_center_set_part23) {
            getContent("personal_info_policy");
        } else if (viewId == R.id.rlv_my_center_set_part24) {
            getContent("permission_usage");
        } else if (viewId == R.id.rlv_my_center_set_part31) {
            if(!ViewClickUtils.isAllowedClick(mRlvMyCenterSetPart31)) {
                return;
            }
            startActivity(MyCenterSetAboutUsActivity.class);
        } else if (viewId == R.id.rlv_my_center_set_part32) {
            if(!ViewClickUtils.isAllowedClick(mRlvMyCenterSetPart32)) {
                return;
            }
            showClearAccountDialog();
        } else if (viewId == R.id.rlv_my_center_set_part17) {
            if(!ViewClickUtils.isAllowedClick(mRlvMyCenterSetPart17)) {
                return;
            }
            // Prefills the email dialog with the cached email. When there is no profile yet or the
            // email is empty, the field starts blank.
            if (ObjectUtil.isNotEmpty(userInfo) && StrUtil.isNotEmpty(userInfo.getEmail())) {
                showEditEmailDialog(userInfo.getEmail());
            } else {
                showEditEmailDialog("");
            }
        }
    }

    /**
     * A non-empty wx_openid in the cached profile means an account is already bound, so the unbind
     * dialog is shown. A missing profile or an empty openid leads to the bind dialog.
     */
    private void attemptShowBindWechatDialog() {
        if (ObjectUtil.isNotEmpty(userInfo) && StrUtil.isNotEmpty(userInfo.getWx_openid())) {
            showUnbindWeChatDialog();
        } else {
            showBindWeChatDialog();
        }
    }

    /**
     * Fetches the profile again, caches it and redraws every field. Nickname, email and avatar
     * changes call this after their PUT succeeds. An empty response leaves the old cache and views
     * unchanged.
     */
    private void loadUserInfoDataForBindWechat() {
        // 获取用户信息
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(MyCenterSetActivity.this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> result) {
                        if (ObjectUtil.isEmpty(result) || ObjectUtil.isEmpty(result.getData())) {
                            return;
                        }
                        userInfo = result.getData();
                        displayUserInfo(result.getData());

                    }
                });
    }

    /**
     * Shows the inviter dialog straight from the cache when a profile is loaded; otherwise it
     * fetches the profile first and shows the dialog when that fetch arrives.
     */
    private void attemptShowInvitePeopleDialog() {
        if (ObjectUtil.isNotEmpty(userInfo)) {
            showCopyInvitePeopleContactDialog();
        } else {
            loadUserInfoDataForInvitePeople();
        }
    }

    /**
     * Unlike the other profile fetches, this one only caches the result and opens the dialog; it
     * does not redraw the views. An empty response means no dialog appears.
     */
    private void loadUserInfoDataForInvitePeople() {
        // 获取用户信息
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(MyCenterSetActivity.this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> result) {
                        if (ObjectUtil.isEmpty(result) || ObjectUtil.isEmpty(result.getData())) {
                            return;
                        }
                        userInfo = result.getData();
                        showCopyInvitePeopleContactDialog();
                    }
                });
    }

    /**
     * Builds the bottom sheet whose first entry is the camera and whose second is the gallery. The
     * sheet is dismissed before getAvatar so the permission dialog that follows is not stacked on
     * it.
     */
    private void shouSelectAvatarDialog() {
        new MenuDialog.Builder(this)
                .setList("去拍照", "相册")
                // 设置点击监听
                .setListener((MenuDialog.OnListener<String>) (dialog, position, string) -> {
                    // 根据选项进行处理，0为拍照，1为相册
                    dialog.dismiss();
                    // Position 0 is the camera entry; any other position is treated as the
                    // gallery.
                    getAvatar(position);
                })
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(BaseDialog.ANIM_BOTTOM)
                .show();
    }

    /**
     * 获取头像：position == 0 时进行相机操作，其余进行相册操作
     */
    private void getAvatar(int position) {
        // Every camera branch ends in checkCameraPermissionAndOpen, which shows its own
        // explanation dialog and handles the permission request itself.
        if (position == 0) {
                if (DeviceBrand.isHuaWei()) {
                    if (!PermissionUtils.hasCameraPermission(this)) {
                        checkCameraPermissionAndOpen();
                    } else {
                        checkCameraPermissionAndOpen();
                    }
                } else {
                    checkCameraPermissionAndOpen();
                }

        } else {
            // On devices matched by DeviceBrand.isHuaWei, an explanation dialog comes before the
            // picker: confirming opens it, cancelling only closes the dialog. On other devices the
            // picker opens directly.
            if (DeviceBrand.isHuaWei()) {
                String aString = getString(R.string.app_name);
                new PermissionDescDialog.Builder(this)
                        .setTitle("是否允许" + aString + "使用相册")
                        .setCancel("禁止")
                        .setConfirm("允许")
                        .setContent("本地照片用于更换头像")
                        .setListener(new PermissionDescDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                                openImageSelect();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                openImageSelect();
            }

        }

    }

    /**
     * 检查相机权限并打开相机
     */
    private void checkCameraPermissionAndOpen() {
        // 检查设备是否有相机
        if (!CameraHelper.hasCamera(this)) {
            toast("设备没有相机");
            return;
        }

        String aString = getString(R.string.app_name);
        // The explanation dialog appears on every camera attempt. On confirm, the camera opens at
        // once if permission is already held; otherwise the system request is made, and its answer
        // arrives in onRequestPermissionsResult.
        new PermissionDescDialog.Builder(this)
                .setTitle("是否允许" + aString + "使用相机")
                .setCancel("禁止")
                .setConfirm("允许")
                .setContent("用于拍摄照片更换头像")
                .setListener(new PermissionDescDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // 获取相机权限
                        dialog.dismiss();
                        if (PermissionUtils.hasCameraPermission(MyCenterSetActivity.this)) {
                            openCamera();
                        } else {
                            // 直接申请权限，系统会自动显示权限申请对话框
                            PermissionUtils.requestCameraPermission(MyCenterSetActivity.this, PERMISSION_REQUEST_CAMERA);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 打开相机（不检查权限）
     */
    private void openCamera() {
        // Launches the intent from CameraHelper under REQUEST_CODE_CAMERA. A null intent, or any
        // exception while building or starting it, ends in a toast instead of a crash.
        try {
            Intent cameraIntent = mCameraHelper.createCameraIntent();
            if (cameraIntent == null) {
                toast("无法启动相机");
                return;
            }
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            toast("打开相机失败: " + e.getMessage());
        }
    }

    /**
     * 打开图片选择器
     */
    private void openImageSelect() {
        try {
            // The picker reports a list of paths, and only the first one is used. A null or empty
            // list, or an empty first path, does nothing.
            ImageSelectActivity.start(this, data -> {
                if (data != null && !data.isEmpty()) {
                    String imagePath = data.get(0);
                    if (!TextUtils.isEmpty(imagePath)) {
                        // 如果是 URI 格式，需要转换为文件
                        File file;
                        if (imagePath.startsWith("content://") || imagePath.startsWith("file://")) {
                            Uri uri = Uri.parse(imagePath);
                            file = uriToFile(uri);
                        } else {
                            file = new File(imagePath);
                        }
                        
                        // A null result from uriToFile, or a path that does not exist, ends in a
                        // toast instead of a crop.
                        if (file != null && file.exists()) {
                            cropImageFile(file);
                        } else {
                            toast("图片文件不存在");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toast("打开相册失败");
        }
    }

    /**
     * 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request code is handled here. A grant opens the camera straight away; a
        // denial only shows a toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            if (PermissionUtils.isCameraGranted(permissions, grantResults)) {
                // 权限已允许，直接打开相机
                openCamera();
            } else {
                toast("需要相机权限才能拍照");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled or failed results are ignored. The camera branch does not read the intent,
        // because the photo is written to the file CameraHelper prepared.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // 相机拍照结果：直接使用拍摄的照片文件
                handleCameraResult();
            } else if (requestCode == REQUEST_CODE_GALLERY) {
                // 相册选择结果
                if (data != null && data.getData() != null) {
                    handleGalleryResult(data);
                }
            }
        }
    }
    
    /**
     * 处理相机拍照结果
     */
    private void handleCameraResult() {
        // The photo counts only if the prepared file exists and has more than zero bytes; a
        // missing or empty file ends in a toast.
        File photoFile = mCameraHelper.getCurrentPhotoFile();
        if (photoFile != null && photoFile.exists() && photoFile.length() > 0) {
            // 直接使用拍摄的照片文件进行裁剪
            cropImageFile(photoFile);
        } else {
            toast("获取拍照图片失败");
        }
    }
    
    /**
     * 处理相册选择结果
     */
    private void handleGalleryResult(@NonNull Intent data) {
        // Copies the returned content into the cache before cropping, because the crop step takes
        // a File rather than a Uri.
        Uri imageUri = data.getData();
        if (imageUri == null) {
            toast("获取图片失败");
            return;
        }
        
        File file = uriToFile(imageUri);
        if (file != null && file.exists()) {
            cropImageFile(file);
        } else {
            toast("图片文件处理失败");
        }
    }
    
    /**
     * 将 Uri 转换为文件
     */
    private File uriToFile(Uri uri) {
        // Copies everything behind the Uri into a new cache file named with the current time in
        // milliseconds, through a 4096-byte buffer until read returns -1. It returns null for a
        // null Uri, a null stream or any exception, and callers treat null as failure.
        if (uri == null) {
            return null;
        }

        File file = new File(getCacheDir(), "temp_img_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams on every exit, including the early null return
        // and the catch path.
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(file)) {
            if (inputStream == null) {
                return null;
            }

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The dialog only confirms; the server call and the local teardown happen in requestLoginOut.
     */
    private void showLogOutDialog() {
        MyCenterSetLogOutDialog.Builder builder = new MyCenterSetLogOutDialog.Builder(this);
        builder.setOnClickListener(() -> {
            requestLoginOut();
        });
        builder.show();
    }

    private void showClearAccountDialog() {
        MyCenterSetClearAccountDialog.Builder builder = new MyCenterSetClearAccountDialog.Builder(this);
        // Once the server has deleted the account, this wipes the local store, posts the exit
        // event and returns to Home. On failure the user stays signed in.
        builder.setOnClickListener(() -> EasyHttp.get(this)
                .api(new UserDeleteApi())
                .request(new HttpCallback<HttpData<UserDeleteApi.Bean>>(MyCenterSetActivity.this) {
                    @Override
                    public void onSucceed(HttpData<UserDeleteApi.Bean> result) {
                        QuickMMKV.clear();
                        FusionAuthManager.getInstance().onUserLogout();
                        EventBus.getDefault().post(new LoginExitEvent(true));
                        // Home is started before finishAllActivities(HomeActivity.class) runs, so
                        // Home is left as the remaining screen rather than the task ending empty.
                        startActivity(HomeActivity.class);
                        ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
                    }
                }));
        builder.show();

    }

    /**
     * Needs userInfo to be non-null; both callers only reach this after a profile is cached. The
     * parent name falls back to a fixed label, and the invite code is set only when non-empty.
     */
    private void showCopyInvitePeopleContactDialog() {
        MyCenterSetCopyInviteDialog.Builder builder = new MyCenterSetCopyInviteDialog.Builder(this);
        if (StrUtil.isNotEmpty(userInfo.getParent_name())) {
            builder.setNickName(userInfo.getParent_name());
        } else {
            builder.setNickName("邀请码");
        }
        if (StrUtil.isNotEmpty(userInfo.getParent_member_no())) {
            builder.setInviteCode(userInfo.getParent_member_no());
        }
        builder.show();
    }

    /**
     * On agree, the WeChat auth is launched and then the dialog is dismissed. Binding itself
     * finishes later in onResume.
     */
    private void showBindWeChatDialog() {
        WithdrawNoticeWrapDialog.Builder builder = new WithdrawNoticeWrapDialog.Builder(getContext());
        builder.setTitle(" 绑定微信");
        builder.setAgreeContent("立即绑定");
        builder.setCancleContent("暂不");
        builder.setContent("绑定微信后，您可以使用微信快捷登录。");
        builder.setListener(new WithdrawNoticeWrapDialog.OnListener() {
            @Override
            public void onAgree(BaseDialog dialog) {
                attemptBIndWechat();
                dialog.dismiss();
            }

        }).show();
    }

    /**
     * On agree, the unbind request is sent and the dialog is dismissed without waiting for the
     * result.
     */
    private void showUnbindWeChatDialog() {
        WithdrawNoticeWrapDialog.Builder builder = new WithdrawNoticeWrapDialog.Builder(getContext());
        builder.setTitle("解绑微信");
        builder.setAgreeContent("确认解绑 ");
        builder.setCancleContent("取消");
        builder.setContent("确定要解除微信绑定吗？解绑后您将无法使用微信登录，且部分功能可能受限。");
        builder.setListener(new WithdrawNoticeWrapDialog.OnListener() {
            @Override
            public void onAgree(BaseDialog dialog) {
                attemptUnbindWechat();
                dialog.dismiss();
            }

        }).show();
    }

    /**
     * On success, it posts LoginSuccessEvent so other subscribers reload their user state, and
     * calls updateUserInfo so the bind label here switches back. A failure shows a toast only when
     * the exception has a non-empty message.
     */
    private void attemptUnbindWechat() {
        EasyHttp.post(this)
                .api(new UnbindWechatApi())
                .request(new HttpCallback<HttpData<UnbindWechatApi.Bean>>(MyCenterSetActivity.this) {
                    @Override
                    public void onSucceed(HttpData<UnbindWechatApi.Bean> result) {
                        toast("解绑成功");
                        EventBus.getDefault().post(new LoginSuccessEvent(true));
                        updateUserInfo();
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast("解绑失败" + e.getMessage());
                        }
                    }
                });
    }


    /**
     * Stops with a toast when WeChat is unavailable. The pending flag is raised before sendWxAuth,
     * so the onResume after the WeChat screen closes knows to look for a code. If the send reports
     * failure, the flag is lowered again so a later resume does not misread it as a cancelled
     * auth.
     */
    private void attemptBIndWechat() {
        if (!WxAuthHelper.isWxAvailable(this)) {
            toast("未安装微信");
            return;
        }

        // 拉起微信授权
        mIsWxAuthPending = true;
        boolean success = WxAuthHelper.sendWxAuth(this, "bind_wechat");
        if (!success) {
            mIsWxAuthPending = false;
            toast("拉起微信失败");
        }
    }

    /**
     * Prefills the field with the cached nickname. An entry that ObjectUtil.isEmpty counts as
     * empty is sent as "", so submitting a blank field still sends a nickname update.
     */
    private void showEditNickNameDialog() {
        MyCenterSetEditNickNameDialog.Builder builder = new MyCenterSetEditNickNameDialog.Builder(this);
        if (ObjectUtil.isNotEmpty(userInfo) && StrUtil.isNotEmpty(userInfo.getNickname())) {
            builder.setNickName(userInfo.getNickname());
        }
        builder.setOnClickListener(nickName -> {
            if (ObjectUtil.isEmpty(nickName)) {
                getChangeNickname("");
            } else {
                getChangeNickname(nickName);
            }
        });
        builder.show();
    }

    /**
     * Reuses the nickname dialog with an email title and hint. A blank entry only shows a toast
     * and sends nothing, unlike the nickname flow.
     */
    private void showEditEmailDialog(String content) {
        MyCenterSetEditNickNameDialog.Builder builder = new MyCenterSetEditNickNameDialog.Builder(this);
        builder.setTitle("修改邮箱");
        if (StrUtil.isNotEmpty(content)) {
            builder.setNickName(content);
        }
        builder.setHint("请输入邮箱");
        builder.setOnClickListener(nickName -> {
            if (StrUtil.isEmpty(nickName)) {
                toast("请输入邮箱");
            } else {
                attemptChangeEmail(nickName);
            }
        });
        builder.show();
    }

    private void attemptChangeEmail(String email) {
        if (email == null)
            return;
        // 调用API上传
        AddWechatAccountApi api = new AddWechatAccountApi();
        Map<String, Object> inner = new HashMap<>();
        inner.put("email", email);
        Map<String, Object> body = new HashMap<>();
        body.put("data", inner);
        String json = new Gson().toJson(body);
        RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));

        EasyHttp.put(this)
                .api(api)
                .body(requestBody)
                .request(new HttpCallback<HttpData<BindTeacherWeChatApi.Bean>>(MyCenterSetActivity.this) {
                    @Override
                    public void onSucceed(HttpData<BindTeacherWeChatApi.Bean> result) {
                        toast("修改邮箱成功");
                        EventBus.getDefault().post(new LoginSuccessEvent(true));
                        loadUserInfoDataForBindWechat();
                    }
                });
    }

    /**
     * 裁剪图片文件
     */
    private void cropImageFile(File sourceFile) {
        // Starts a 1:1 crop. The cropped Uri is copied into a cache file before upload. If
        // cropping reports an error or throws, the original file is uploaded instead, so the
        // avatar still changes, just without the crop.
        if (sourceFile == null || !sourceFile.exists()) {
            toast("图片文件不存在");
            return;
        }
        
        try {
            // 启动裁剪界面：比例1:1
            ImageCropActivity.start(this, sourceFile, 1, 1, new ImageCropActivity.OnCropListener() {
                @Override
                public void onSucceed(Uri fileUri, String fileName) {
                    // 转换为 File
                    File croppedFile = uriToFile(fileUri);
                    updateCropImage(croppedFile);
                }

                @Override
                public void onError(String message) {
                    // 裁剪失败时，使用原图
                    updateCropImage(sourceFile);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // 如果裁剪失败，使用原图
            updateCropImage(sourceFile);
        }
    }
    
    /**
     * 更新裁剪后的图片
     */
    private void updateCropImage(File file) {
        // Uploading is a two-step process. UpdateImageApi stores the file and returns its URL, and
        // getChangeAvatar then writes that URL into the profile's headimg. A response without data
        // or URL stops before the view changes and before the profile is updated.
        if (file == null || !file.exists()) {
            toast("图片文件无效");
            return;
        }
        
        mAvatarUrl = Uri.fromFile(file);
        
        // 上传图片到服务器
        EasyHttp.post(this)
                .api(new UpdateImageApi().setImage(file))
                .request(new HttpCallback<HttpData<UpdateImageApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UpdateImageApi.Bean> result) {
                        if (ObjectUtil.isEmpty(result) || ObjectUtil.isEmpty(result.getData())) {
                            return;
                        }
                        
                        // 返回的 URL 为空时不做处理
                        if (StrUtil.isEmpty(result.getData().getUrl())) {
                            return;
                        }
                        mAvatarUrl = Uri.parse(result.getData().getUrl());
                        
                        // 加载头像到界面
                        if (mIvMyCenterSetAvatar != null) {
                            // CenterCrop runs before CircleCrop, so any image is first filled to
                            // the view's bounds and then cut to a circle.
                            GlideApp.with(getActivity())
                                    .load(mAvatarUrl)
                                    .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                                    .into(mIvMyCenterSetAvatar);
                        }
                        
                        // 保存头像URL
                        getChangeAvatar(result.getData().getUrl());
                    }
                });
    }

    /**
     * Called from initData and after WeChat bind or unbind. It renders the fetched profile through
     * displayUserInfo, which also refreshes the userInfo cache. A response without data changes
     * nothing; a failure shows a toast with its message when there is one.
     */
    private void updateUserInfo() {
        LogUtils.e("获取用户信息成功");
        // 获取用户信息
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(MyCenterSetActivity.this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> result) {
                        if (ObjectUtil.isEmpty(result)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(result.getData())) {
                            return;
                        }
                        displayUserInfo(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // API 调用失败处理
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Caches the bean first so later taps see the newest profile. Each field follows one rule: a
     * non-empty value is shown in the darker color, and an empty one switches to the lighter
     * color. Only the WeChat and email rows also get placeholder text, while the nickname, phone
     * and invite views keep whatever text they had.
     */
    private void displayUserInfo(UserInfoApi.Bean bean) {
        userInfo = bean;

        if (StrUtil.isNotEmpty(bean.getWx_openid())) {
            mTvMyCenterSetWechatLockState.setTextColor(Color.parseColor("#333333"));
            mTvMyCenterSetWechatLockState.setText("已绑定");
        } else {
            mTvMyCenterSetWechatLockState.setTextColor(Color.parseColor("#999999"));
            mTvMyCenterSetWechatLockState.setText("去绑定");
        }

        if (StrUtil.isNotEmpty(bean.getEmail())) {
            if (mTvMyCenterSetEmail != null) {
                mTvMyCenterSetEmail.setTextColor(Color.parseColor("#333333"));
                mTvMyCenterSetEmail.setText(bean.getEmail());
            }
        } else {
            if (mTvMyCenterSetEmail != null) {
                mTvMyCenterSetEmail.setTextColor(Color.parseColor("#999999"));
                mTvMyCenterSetEmail.setText("设置邮箱");
            }
        }

        // 仅显示昵称到昵称控件
        if (StrUtil.isNotEmpty(bean.getNickname())) {
            if (mTvMyCenterSetNickname != null) {
                mTvMyCenterSetNickname.setTextColor(Color.parseColor("#333333"));
                mTvMyCenterSetNickname.setText(bean.getNickname());
            }
        } else {
            if (mTvMyCenterSetNickname != null) {
                mTvMyCenterSetNickname.setTextColor(Color.parseColor("#999999"));
            }
        }

        // GlideSafe loads the remote avatar; an empty headimg falls back to the bundled default
        // image.
        if (StrUtil.isNotEmpty(bean.getHeadimg())) {
            if (mIvMyCenterSetAvatar != null) {
                GlideSafe.load(this, bean.getHeadimg(), mIvMyCenterSetAvatar);
            }

        } else {
            if (mIvMyCenterSetAvatar != null) {
                mIvMyCenterSetAvatar.setImageResource(R.mipmap.bg_my_center_set_default);
            }
        }
        if (StrUtil.isNotEmpty(bean.getMobile())) {
            if (mTvMyCenterSetPhone != null) {
                mTvMyCenterSetPhone.setTextColor(Color.parseColor("#333333"));
                mTvMyCenterSetPhone.setText(PhoneUtil.hideBetween(bean.getMobile()));
            }
        } else {
            if (mTvMyCenterSetPhone != null) {
                mTvMyCenterSetPhone.setTextColor(Color.parseColor("#999999"));
            }

        }

        // The invite row is shown only when the profile has a non-empty parent value; otherwise it
        // is removed from the layout.
        if (StrUtil.isNotEmpty(bean.getParent())) {
            mRlvMyCenterSetPart16.setVisibility(View.VISIBLE);
        } else {
            mRlvMyCenterSetPart16.setVisibility(View.GONE);
        }

        if (StrUtil.isNotEmpty(bean.getParent())) {
            if (mTvMyCenterSetInvite != null) {
                mTvMyCenterSetInvite.setTextColor(Color.parseColor("#333333"));
                mTvMyCenterSetInvite.setText(bean.getParent());
            }
        } else {
            if (mTvMyCenterSetInvite != null) {
                mTvMyCenterSetInvite.setTextColor(Color.parseColor("#999999"));
            }
        }

    }

    /**
     * Sends the logout PUT. Only on success does it clear local storage, notify auth and EventBus
     * subscribers and return to Home. On failure the user stays signed in here and sees the error
     * message.
     */
    private void requestLoginOut() {
        EasyHttp.put(this)
                .api(new LogoutApi())
                .request(new HttpCallback<HttpData<Void>>(MyCenterSetActivity.this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        QuickMMKV.clear();
                        FusionAuthManager.getInstance().onUserLogout();
                        EventBus.getDefault().post(new LoginExitEvent(true));
                        startActivity(HomeActivity.class);
                        ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // API request failed
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * A null value stops here, but "" is sent as-is. The body is {"data":{"nickname":value}}. On
     * success it shows a toast, posts the login event and fetches the profile again to update the
     * views.
     */
    private void getChangeNickname(String nickName) {
        if (nickName == null)
            return;
        // 调用API上传
        AddWechatAccountApi api = new AddWechatAccountApi();
        Map<String, Object> inner = new HashMap<>();
        inner.put("nickname", nickName);
        Map<String, Object> body = new HashMap<>();
        body.put("data", inner);
        String json = new Gson().toJson(body);
        RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));

        EasyHttp.put(this)
                .api(api)
                .body(requestBody)
                .request(new HttpCallback<HttpData<BindTeacherWeChatApi.Bean>>(MyCenterSetActivity.this) {
                    @Override
                    public void onSucceed(HttpData<BindTeacherWeChatApi.Bean> result) {
                        toast("修改昵称成功");
                        EventBus.getDefault().post(new LoginSuccessEvent(true));
                        loadUserInfoDataForBindWechat();
                    }
                });
    }

    /**
     * Writes the uploaded URL into the profile as {"data":{"headimg":url}}. An empty URL sends
     * nothing.
     */
    private void getChangeAvatar(String currencyAvatar) {
        if (StrUtil.isEmpty(currencyAvatar))
            return;
        AddWechatAccountApi api = new AddWechatAccountApi();
        Map<String, Object> inner = new HashMap<>();
        inner.put("headimg", currencyAvatar);
        Map<String, Object> body = new HashMap<>();
        body.put("data", inner);
        String json = new Gson().toJson(body);
        RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));

        EasyHttp.put(this)
                .api(api)
                .body(requestBody)
                .request(new HttpCallback<HttpData<BindTeacherWeChatApi.Bean>>(MyCenterSetActivity.this) {
                    @Override
                    public void onSucceed(HttpData<BindTeacherWeChatApi.Bean> result) {
                        toast("修改头像成功");
                        EventBus.getDefault().post(new LoginSuccessEvent(true));
                        loadUserInfoDataForBindWechat();
                    }
                });

    }

    /*
     * 隐私政策 privacy_policy 用户协议user_agreement 信息收集政策 personal_info_policy 权限清单
     * permission_usage
     */
    private void getContent(String content) {
        // Sends the document key as ProtocolApi's position and opens the returned URL in
        // BrowserActivity. A missing response, missing data or empty URL silently does nothing.
        EasyHttp.get(this)
                .api(new ProtocolApi()
                        .setPosition(content))
                .request(new HttpCallback<HttpData<ProtocolApi.Bean>>(MyCenterSetActivity.this) {
                    @Override
                    public void onSucceed(HttpData<ProtocolApi.Bean> result) {
                        if (ObjectUtil.isEmpty(result)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(result.getData())) {
                            return;
                        }
                        if (StrUtil.isEmpty(result.getData().getUrl())) {
                            return;
                        }
                        BrowserActivity.start(MyCenterSetActivity.this, result.getData().getUrl());
                    }

                });
    }

    /**
     * Drops the CameraHelper reference once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理相机助手
        if (mCameraHelper != null) {
            mCameraHelper = null;
        }
    }
    
    /**
     * Runs on every resume, but acts only when a WeChat auth was launched from this screen. The
     * flag is cleared before the code is read so a later resume cannot repeat the bind. A null
     * code is reported as a failed or cancelled auth.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // 如果微信授权回调刚刚结束，尝试读取授权码并绑定
        if (mIsWxAuthPending) {
            mIsWxAuthPending = false;
            String code = WxAuthHelper.consumeAuthCode();
            if (code == null) {
                toast("微信授权失败或取消");
                return;
            }
            bindWechatToService(code);
        }
    }

    /**
     * 绑定微信到后台
     */
    private void bindWechatToService(@NonNull String code) {
        // Sends the auth code to BindWeChatApi. On success it posts LoginSuccessEvent and reloads
        // the profile so the bind label changes; a failure shows a toast only when the exception
        // carries a message.
        EasyHttp.post(this)
                .api(new BindWeChatApi()
                        .setCode(code))
                .request(new HttpCallback<HttpData<BindWeChatApi.Bean>>(MyCenterSetActivity.this) {
                    @Override
                    public void onSucceed(HttpData<BindWeChatApi.Bean> result) {
                        toast("绑定微信成功");
                        EventBus.getDefault().post(new LoginSuccessEvent(true));
                        updateUserInfo();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast("绑定失败: " + e.getMessage());
                        }
                    }
                });
    }
}
