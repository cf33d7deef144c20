/*
 * Collects a person's real name, Alipay and bank account numbers, phone, certificate type and
 * number and, for ID cards, two uploaded side images, then posts them to start a signing contract.
 * initView binds the views, attaches listeners and prefills from intent extras, while initData
 * fires three GET requests (user info, certificate types, withdrawal config). Every request
 * callback, the certificate-number watcher and each image upload call verticalBtnCanClick to
 * recompute whether the confirm button is enabled. Image picking runs from a frame tap that
 * records the side, through a camera or gallery menu, onActivityResult, a cache-file copy and an
 * upload whose returned URL is stored for that side. On confirm, uploadSignInfo validates the form
 * and posts it; verify_type 1 opens the message-verification screen, and verify_type 2 gets camera
 * permission before opening the browser sign screen with the saved face parameters.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.FetchWithdrawalConfigNewApi;
import com.hjq.demo.http.api.IdentificationTypesApi;
import com.hjq.demo.http.api.MyCenterUploadSignInfoApi;
import com.hjq.demo.http.api.UpdateImageApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.dialog.MenuDialog;
import com.hjq.demo.ui.dialog.MenuIdentificationTypesDialog;
import com.hjq.demo.ui.dialog.PermissionDescDialog;
import com.hjq.demo.util.CameraHelper;
import com.hjq.demo.util.CashoutAccountUtils;
import com.hjq.demo.util.CertificateUtils;
import com.hjq.demo.util.ClickUtils;
import com.hjq.demo.util.GlideSafe;
import com.hjq.demo.util.PermissionHelper;
import com.hjq.demo.util.PermissionUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *    desc   : 我的中心的签约页
 */
public final class MyCenterIdentityVerificationSignActivity extends AppActivity  {

    /**
     * The gallery and camera codes come back through onActivityResult, while the camera and
     * face-camera codes come back through onRequestPermissionsResult. REQUEST_CODE_CAMERA is used
     * both as a permission request code and as an activity request code, because the two callbacks
     * are separate.
     */
    private static final int REQUEST_CODE_GALLERY = 4121;
    private static final int REQUEST_CODE_CAMERA = 4122;
    private static final int REQUEST_CODE_FACE_CAMERA = 4123;
    private static final String KEY_CAMERA_URI = "key_camera_uri";

    /**
     * Created once in initView; openCamera asks it for the capture intent and handleCameraResult
     * later reads the photo file it recorded, so both calls must go through this same instance.
     */
    private CameraHelper mCameraHelper;
    private Uri mCameraUri;

    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mRlvMyCenterSetPart24;
    private TextView mTvMyCenterWithdrawBindAlipayTitle1;
    private EditText mEtMyCenterWithdrawAlipayName;
    private TextView mTvTitle5;
    private TextView mTvContent5;
    private FrameLayout mFlId1;
    private FrameLayout mFlId2;
    private TextView mTvTitle6;
    private EditText mEtContent6;
    private TextView mTvBtnSure;
    private LinearLayout mLlIds;
    private TextView mTvTitlePhone;
    private EditText mEtPhone;
    private TextView mTvTitleAlipay;
    private EditText mEtAlipayAccount;
    private TextView mTvTitleBank;
    private EditText mEtBankAccount;
    private TextView mTvTip;

    private ImageView mIvId1;
    private ImageView mIvId2;

    /**
     * Only tested for non-emptiness in verticalBtnCanClick, so the confirm button stays off until
     * the user-info request has succeeded.
     */
    private UserInfoApi.Bean  userInfo;

    /**
     * Withdrawal config: its account list gates the confirm button, and its config.verify_type
     * chooses the request fields and what happens after submit. While it is null, uploadSignInfo
     * returns without a message.
     */
    private FetchWithdrawalConfigNewApi.Bean setparams;
    private LinearLayout mLlConten7;

    /**
     * Filled only from the "data" extra; it drives the field prefill, the two stored images and
     * the preselected certificate type once the types list arrives.
     */
    private FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO accoutData;
    /**
     * Written by onClick just before the image menu opens, and copied in updateCropImage when the
     * upload starts.
     */
    private int isSelectType = 1;//1-照片面  2-国徽面

    /**
     * Each holds either the Uri parsed from the prefilled record or the URL returned by a
     * successful upload. For an ID card, both must be non-empty before the button enables and
     * before submit proceeds.
     */
    private Uri image1;
    private Uri image2;
    /**
     * Set by the types dialog, or after the types load (matching the record's certificate type,
     * else the entry found by the ID-card type). While it is empty, uploadSignInfo returns without
     * a message.
     */
    private IdentificationTypesApi.Bean selectIdentificationTypesBean;
    /**
     * Stays null until the types request returns a non-empty list, so the type dialog cannot open
     * before then.
     */
    private List<IdentificationTypesApi.Bean> identificationTypes;

    /**
     * Extracted from the config by the "alipay" and "bank" type keys in getWithdrawSetParams.
     */
    private FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO alipayInfo;
    private FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO bankInfo;
    /**
     * Sent as the callback address when verify_type is 2, and passed on to the browser sign
     * screen.
     */
    private String callbackurl = "https://sign.example";


    /**
     * Passes name, Alipay account and account id as string extras; setDataForView writes the first
     * two into their fields, and uploadSignInfo sends accountId as account_id.
     */
    public static void start(Context context, String name, String alipayAccount,String accountId) {
        Intent intent = new Intent(context, MyCenterIdentityVerificationSignActivity.class);
        intent.putExtra("alipayName",name);
        intent.putExtra("alipayAccount",alipayAccount);
        intent.putExtra("accountId",accountId);
        context.startActivity(intent);
    }  public static void start(Context context, FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO data) {
        // Passes the whole account record under "data"; setDataForView reads it back with
        // getSerializableExtra, so the record has to travel as a Serializable.
        Intent intent = new Intent(context, MyCenterIdentityVerificationSignActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_real_name_sign;
    }



    @Override
    protected void onDestroy() {
        // The executor is created in initView, so the null check covers a destroy before that
        // point; shutdownNow also interrupts any task still running.
        super.onDestroy();
        if (imageExecutor != null && !imageExecutor.isShutdown()) {
            imageExecutor.shutdownNow();
        }
    }
    @Override
    protected void initView() {
        // 初始化线程池
        imageExecutor = Executors.newSingleThreadExecutor();
        // Bound to the main looper, so anything posted through it runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        // 初始化CameraHelper
        mCameraHelper = new CameraHelper(this);

        // Every view is bound before initListener and setDataForView run, because both dereference
        // these fields directly.
        mTitlebar = (TitleBar)findViewById(R.id.titlebar);
        mRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        mRlvMyCenterSetPart24 = (RelativeLayout)findViewById(R.id.rlv_my_center_set_part24);
        mTvMyCenterWithdrawBindAlipayTitle1 = (TextView)findViewById(R.id.tv_my_center_withdraw_bind_alipay_title1);
        mEtMyCenterWithdrawAlipayName = (EditText)findViewById(R.id.et_my_center_withdraw_alipay_name);
        mTvTitle5 = (TextView)findViewById(R.id.tv_title5);
        mTvContent5 = (TextView)findViewById(R.id.tv_content5);
        mFlId1 = (FrameLayout)findViewById(R.id.fl_id1);
        mIvId1 = (ImageView) findViewById(R.id.iv_id1);
        mFlId2 = (FrameLayout)findViewById(R.id.fl_id2);
        mIvId2 = (ImageView) findViewById(R.id.iv_id2);
        mTvTitle6 = (TextView)findViewById(R.id.tv_title6);
        mEtContent6 = (EditText)findViewById(R.id.et_content6);
        mLlConten7 = findViewById(R.id.ll_conten7);
        mTvBtnSure = (TextView)findViewById(R.id.tv_btn_sure );
        mLlIds = (LinearLayout)findViewById(R.id.ll_ids );
        mTvTitlePhone = (TextView)findViewById(R.id.tv_title_phone );
        mEtPhone = (EditText)findViewById(R.id.et_phone );
        mTvTitleAlipay = (TextView)findViewById(R.id.tv_title_alipay );
        mEtAlipayAccount = (EditText)findViewById(R.id.et_alipay_account );
        mTvTitleBank = (TextView)findViewById(R.id.tv_title_bank );
        mEtBankAccount = (EditText)findViewById(R.id.et_bank_account );
        mTvTip = (TextView)findViewById(R.id.tv_tip );

        // The watcher is attached before the prefill, so writing the record's identity number into
        // mEtContent6 already triggers a button re-check.
        initListener();
        setDataForView();

    }

    private void setDataForView() {

        // Prefill order: first the serialized record, then the loose string extras, which can
        // overwrite the name and Alipay fields.
        if (getIntent() == null){
            return;
        }


        if (getIntent().hasExtra("data")){
            accoutData = ( FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO ) getIntent().getSerializableExtra("data");

        }


        // With no "data" extra, accoutData stays null and the whole record block is skipped.
        if (ObjectUtil.isNotEmpty(accoutData)){
            if( ObjectUtil.isNotEmpty(accoutData.getAlipay_account_no()) &  mEtAlipayAccount != null){
                mEtAlipayAccount.setText(accoutData.getAlipay_account_no());
            }   if( ObjectUtil.isNotEmpty(accoutData.getBank_account_no()) &  mEtBankAccount != null){
                mEtBankAccount.setText(accoutData.getBank_account_no());
            }  if( ObjectUtil.isNotEmpty(accoutData.getMobile()) &  mEtPhone != null){
                mEtPhone.setText(accoutData.getMobile());
            }  if( ObjectUtil.isNotEmpty(accoutData.getRealname()) &  mEtMyCenterWithdrawAlipayName != null){
                mEtMyCenterWithdrawAlipayName.setText(accoutData.getRealname());
            }  if( ObjectUtil.isNotEmpty(accoutData.getIdentity()) &  mEtContent6 != null){
                mEtContent6.setText(accoutData.getIdentity());
            }


            // The stored front-image address is kept as image1, so an ID card that was already
            // uploaded passes the image checks without a new upload; GlideSafe loads the address
            // for display.
            if( ObjectUtil.isNotEmpty(accoutData.getIdentity_front())){
                //设置证件图片1
                image1 =  Uri.parse(accoutData.getIdentity_front());
                mIvId1.setImageURI(image1);
                if(mIvId1 != null) {
                    GlideSafe.load(this, accoutData.getIdentity_front(), mIvId1);
                }
            }
            // Same for the back side: image2 is filled from the record so the both-images
            // condition can hold without a new upload.
            if( ObjectUtil.isNotEmpty(accoutData.getIdentity_back())){
                //设置证件图片2
                image2 =  Uri.parse(accoutData.getIdentity_back());
                if(mIvId2 != null) {
                    GlideSafe.load(this, accoutData.getIdentity_back(), mIvId2);
                }
            }


            // This call alone rarely enables the button, because userInfo and setparams come from
            // requests whose callbacks call it again once they land.
            verticalBtnCanClick();

        }



        // These extras are applied after the record, so if both are present, for example a record
        // name and an "alipayName" extra, the field shows the extra's value.
        if (getIntent().hasExtra("alipayName")){
            if(mEtMyCenterWithdrawAlipayName != null) {
                mEtMyCenterWithdrawAlipayName.setText(getIntent().getStringExtra("alipayName"));
            }
        }
        if (getIntent().hasExtra("alipayAccount")){
            if(mEtAlipayAccount != null) {
                mEtAlipayAccount.setText(getIntent().getStringExtra("alipayAccount"));
            }
        }
    }

    private void initListener() {
        // All four views route to the single onClick below, which tells them apart by identity.
        setOnClickListener(mFlId2,mFlId1,mTvContent5,mTvBtnSure);

        mEtContent6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //改变之前执行的方法
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //  改变中  执行的方法
            }

            // Only the after-change hook does work, re-evaluating the button on every edit of the
            // certificate number; the other inputs are checked only when submitting.
            @Override
            public void afterTextChanged(Editable s) {
                // 改变之后  执行的方法
               verticalBtnCanClick();
            }
        });
    }

    @Override
    public void onClick(@NonNull View view) {
        super.onClick( view );
        // The frame taps set the side before opening the shared image menu, so the later upload
        // knows which preview and Uri to fill.
        if (view == null)return;
        if(view == mFlId1){  //选择照片
            isSelectType = 1;
            showSelectImageDialog();
        }else if(view == mFlId2){  //选择国徽面
            isSelectType = 2;
            showSelectImageDialog();
        }  else if(view == mTvContent5){  //选择证件
            showSelectIdentificationTypesDialog();
        }    else if(view == mTvBtnSure){

            // The fast-click guard keeps a double tap from posting the sign request twice.
            if(ClickUtils.isFastClick())return;
            uploadSignInfo();
        }

    }

    /**
     * 身份认证菜单dialog
     */
    private void showSelectIdentificationTypesDialog() {

        // Until the types request succeeds with a non-empty list, tapping the type field does
        // nothing.
        if (identificationTypes == null )return;
        if (identificationTypes.size() == 0 )return;

        new MenuIdentificationTypesDialog.Builder( this )
                // 设置数据
                .setList( identificationTypes )
                .setListener( (MenuIdentificationTypesDialog.OnListener<IdentificationTypesApi.Bean>) (dialog, position, bean) -> {
                    dialog.dismiss();
                    selectIdentificationTypesBean = bean;
                    mTvContent5.setText(bean.getLabel());

                    // Choosing an ID card shows the upload row and any other type hides it; image1
                    // and image2 keep their values either way, and the button check ignores them
                    // for non-ID types.
                    if (CertificateUtils.isIdCard(bean)){
                        //如果是身份证，则显示上传身份证按钮
                        mLlIds.setVisibility(View.VISIBLE);
                    }else {
                        //不是身份证，则不显示上传身份证按钮
                        mLlIds.setVisibility(View.GONE);
                    }

                    verticalBtnCanClick();

                }).setGravity( Gravity.BOTTOM )
                .setAnimStyle( BaseDialog.ANIM_BOTTOM )
                .show();
    }




















    /**
     * 选择证件图片dialog
     */
    private void showSelectImageDialog() {


        // The menu position is passed straight to getAvatar, so entry 0 means camera and entry 1
        // means gallery.
        new MenuDialog.Builder( this )
                // 设置数据
                .setList( "去拍照", "相册" )
                .setListener( (MenuDialog.OnListener<String>) (dialog, position, item) -> {
                    dialog.dismiss();
                    getAvatar(position);
                }).setGravity( Gravity.BOTTOM )
                .setAnimStyle( BaseDialog.ANIM_BOTTOM )
                .show();

    }




    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        //获取用户数据
        loadUserInfoData();

        //获取证件类型
        loadIdentificationTypesData();


        //获取提现的配置
        getWithdrawSetParams();
    }





      //获取证件图片：0-拍照  1-相册
    private void getAvatar(int type) {
        // Camera: check hardware, show an explanation dialog, then open the camera directly if
        // permission is held or request it with REQUEST_CODE_CAMERA; the grant arrives in
        // onRequestPermissionsResult, which opens the camera.
        switch (type) {

            case 0:
                if (!CameraHelper.hasCamera(this)) {
                    toast("设备没有相机");
                    return;
                }

                String content = getString( R.string.app_name );


                new PermissionDescDialog.Builder( this )
                        // 设置标题
                        .setTitle( "提示" )
                        // 设置内容
                        .setContent( "用于上传身份证照片，需要使用您的相机权限" )

                        .setConfirm(  "去授权" )
                        .setCancel( "取消" )
                        .setListener( new PermissionDescDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                                // 检查并申请权限
                                if (PermissionUtils.hasCameraPermission(MyCenterIdentityVerificationSignActivity.this)) {
                                    openCamera();
                                } else {
                                    PermissionUtils.requestCameraPermission(MyCenterIdentityVerificationSignActivity.this, REQUEST_CODE_CAMERA);
                                }
                            }
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        } ).show();

                break;
            case 1:
                // The picked image comes back in onActivityResult under REQUEST_CODE_GALLERY.
                PermissionHelper.openGallery(this, REQUEST_CODE_GALLERY);
                break;
            default:
                break;
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A camera grant continues by opening the capture; a face-camera grant continues the
        // signing flow using the mFace fields saved earlier in
        // checkCameraPermissionForFaceRecognition.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (PermissionUtils.isCameraGranted( permissions, grantResults)) {
                openCamera();
            } else {
                toast("需要相机权限才能拍照");
            }
        }else if (requestCode == REQUEST_CODE_FACE_CAMERA) {
            if (PermissionUtils.isCameraGranted(permissions, grantResults)) {
                // 有权限，继续启动浏览器
                doStartBrowserSignActivity();
            } else {
                toast("需要相机权限才能进行人脸识别");

                // 检查是否选择了"不再询问"
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.CAMERA)) {
                    showPermissionSettingsDialog();
                }
            }
        }
    }
    // 将Uri中的图片复制到缓存文件
    private File uriToFile(Uri uri) {
        // Copies the content behind the Uri into a new cache file named by the current time in
        // milliseconds; it returns null for a null Uri, a null stream or any exception during the
        // copy.
        if (uri == null) return null;

        // 使用应用私有目录，避免存储权限问题
        File cacheDir = getCacheDir();
        String fileName = "temp_img_" + System.currentTimeMillis() + ".jpg";
        File file = new File(cacheDir, fileName);

        try (InputStream is = getContentResolver().openInputStream(uri);
             FileOutputStream fos = new FileOutputStream(file)) {

            if (is == null) return null;

            // Copies in 4096-byte chunks until read returns -1, writing only the len bytes
            // actually read in each pass.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }

    // 裁剪图片
    private void cropImageFile(File sourceFile) {
        // Opens the crop screen for the file. A cropped result is copied to a cache file and
        // uploaded, while a crop error or a failed launch uploads the original file instead; a
        // null copy ends in the invalid-file toast of updateCropImage.
        if (sourceFile == null || !sourceFile.exists()) {
            toast("图片文件不存在");
            return;
        }

        try {
            // 使用文件路径而不是Uri
            ImageCropActivity.start(this, sourceFile, 1, 1, new ImageCropActivity.OnCropListener() {
                @Override
                public void onSucceed(Uri uri, String fileName) {
                    // 将裁剪后的Uri转换为文件
                    File cropFile = uriToFile(uri);
                    updateCropImage(cropFile);
                }

                @Override
                public void onError(String message) {
                    // 如果裁剪失败，使用原图
                    updateCropImage(sourceFile);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // 如果裁剪活动启动失败，使用原图
            updateCropImage(sourceFile);

        }
    }


    private void updateCropImage(File file) {
            // Nothing is uploaded for a null or missing file, and the side's previous image stays
            // in place.
            if (file == null || !file.exists()) {
                toast("图片文件无效");

                return;
            }

        // isSelectType picks the side: 1 fills image1 (photo side) and anything else fills image2
        // (emblem side). Only a successful upload fills it, with the returned URL.
        final int selectType = isSelectType;
              //上传图片到服务器
            EasyHttp.post(this)
                    .api(new UpdateImageApi().setImage(file))
                    .request(new HttpCallback<HttpData<UpdateImageApi.Bean>>(this) {
                        @Override
                        public void onSucceed(HttpData<UpdateImageApi.Bean> data) {
                            // Any missing level of the response (body, data or url) drops it
                            // without a message, leaving image1 and image2 unchanged.
                            if (ObjectUtil.isEmpty(data)) return;
                            if (ObjectUtil.isEmpty(data.getData())) return;
                            if (StrUtil.isEmpty(data.getData().getUrl())) return;
                            // The side is taken when the request starts, so tapping the other
                            // frame before this returns does not change where the URL and
                            // preview go.
                            if (selectType == 1) {
                                image1 = Uri.parse(data.getData().getUrl());
                                if(mIvId1 != null) {
                                    GlideSafe.load(MyCenterIdentityVerificationSignActivity.this, data.getData().getUrl(), mIvId1);
                                }
                            } else {
                                image2 = Uri.parse(data.getData().getUrl());
                                if(mIvId2 != null) {
                                    GlideSafe.load(MyCenterIdentityVerificationSignActivity.this, data.getData().getUrl(), mIvId2);
                                }
                            }
                            // Re-check the button, since for an ID card this upload may complete
                            // the both-images condition.
                            verticalBtnCanClick();
                        }

                    });
    }


    // 打开相机
    private void openCamera() {
        try {
            // 使用CameraHelper创建相机Intent
            Intent intent = mCameraHelper.createCameraIntent();
            if (intent != null) {
                // Launched under REQUEST_CODE_CAMERA so onActivityResult sends it to
                // handleCameraResult.
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } else {
                toast("无法启动相机");
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("打开相机失败: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

       // The camera branch reads the helper's file, not the returned intent, and does not look at
       // resultCode; the gallery branch needs a non-null intent carrying a Uri.
       if (requestCode == REQUEST_CODE_CAMERA) {
            handleCameraResult();
        } else if (requestCode == REQUEST_CODE_GALLERY && data != null && data.getData() != null) {
            handleGalleryResult(data);
        }
    }

    // 处理拍照结果
    private void handleCameraResult() {
        File photoFile = mCameraHelper.getCurrentPhotoFile();
        // A missing file or one with zero length, for example after the capture was dismissed, is
        // reported as a failure and nothing is uploaded.
        if (photoFile != null && photoFile.exists() && photoFile.length() > 0) {
            updateCropImage( photoFile);
        } else {
            toast("获取拍照图片失败");
        }
    }


    // 处理相册结果
    private void handleGalleryResult(Intent data) {
        Uri imageUri = data.getData();
        if (imageUri == null) {
            toast("获取图片失败");
            return;
        }

        // Gallery content is copied into a local cache file first because the upload API takes a
        // File, not a Uri.
        File file = uriToFile(imageUri);
        if (file != null && file.exists()) {
            updateCropImage(file);
        } else {
            toast("图片文件处理失败");
        }
    }




    /**
     * Saved by checkCameraPermissionForFaceRecognition, so that a later permission grant can
     * resume with doStartBrowserSignActivity without the sign response.
     */
    private String mFaceAuthUrl;
    private String mFaceCallbackUrl;
    private String mFaceContractId;

    private void getWithdrawSetParams() {

        EasyHttp.get(this)
                .api(new FetchWithdrawalConfigNewApi())
                .request(new HttpCallback<HttpData<FetchWithdrawalConfigNewApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<FetchWithdrawalConfigNewApi.Bean> data) {
                        if (ObjectUtil.isEmpty(data)) return;
                        if (ObjectUtil.isEmpty(data.getData())) return;
                        // Stored before the tax notice is shown, so the button check below and any
                        // later submit see the new config.
                        setparams = data.getData();


                        alipayInfo = CashoutAccountUtils.extractAccountByType(setparams,"alipay");
                        bankInfo = CashoutAccountUtils.extractAccountByType(setparams,"bank");
                        //  显示 税局提示
                        if (ObjectUtil.isNotEmpty(setparams.getAccount())){
                            if (StrUtil.isNotEmpty(setparams.getAccount().getTax_notice())){
                                //显示提示
                                if(mTvTip != null) {
                                    mTvTip.setText(setparams.getAccount().getTax_notice());
                                }

                            }
                        }


                        verticalBtnCanClick();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // 显示友好的错误提示
                        String message = "加载失败，请稍后重试";
                        // Prefers the exception's own message and uses the generic text only when
                        // there is no exception or its message is empty.
                        if (e != null && StrUtil.isNotEmpty(e.getMessage())) {
                            message = e.getMessage();
                        }
                        toast(message);
                    }
                });
    }

    private void loadUserInfoData(){
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean >>(this){
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean > data) {

                        if (ObjectUtil.isEmpty(data))return;
                        if (ObjectUtil.isEmpty(data.getData()))return;

                        // Only the presence of this bean matters here; verticalBtnCanClick needs
                        // it to enable the button.
                        userInfo = data.getData();

                        verticalBtnCanClick();

                    }


                }) ;
    }

    /**
     * Checks run in order and the first failure stops the submit: name, Alipay account, phone,
     * bank account, selected type, ID images when the type is an ID card, then the certificate
     * number. A missing type or config returns with no message.
     */
    private void uploadSignInfo() {

        //判断各各项数据
        if (StrUtil.isEmpty(mEtMyCenterWithdrawAlipayName.getText().toString().trim())){
            toast("请输入真实姓名");
            return;
        } if (StrUtil.isEmpty(mEtAlipayAccount.getText().toString().trim())){
            toast("请输入支付宝账号");
            return;
        } if (StrUtil.isEmpty(mEtPhone.getText().toString().trim())){
            toast("请输入手机号码");
            return;
        } if (StrUtil.isEmpty(mEtBankAccount.getText().toString().trim())){
            toast("请输入银行账号");
            return;
        }if (ObjectUtil.isEmpty(selectIdentificationTypesBean)){
            return;
        }if (CertificateUtils.isIdCard(selectIdentificationTypesBean)){
            // For an ID card the image check comes before the number check, so a form missing both
            // images and the number reports the images first.
            if ( ObjectUtil.isEmpty(image1) || ObjectUtil.isEmpty(image2)){
                toast("请上传身份证");
                return;
            }
        }
        if (StrUtil.isEmpty(mEtContent6.getText().toString().trim()) ){
            // The empty-number message names an ID number for ID cards and a generic certificate
            // number for other types.
            if ( CertificateUtils.isIdCard(selectIdentificationTypesBean)){
                toast("请输入身份证号");
            }else {
                toast("请输入证件号");
            }
            return;
        }

        // The config comes from getWithdrawSetParams; if that request failed or has not returned,
        // tapping confirm does nothing.
        if (ObjectUtil.isEmpty(setparams))return;
        if ( ObjectUtil.isEmpty(setparams.getConfig())) return;
        if ( ObjectUtil.isEmpty(setparams.getConfig().getVerify_type())) return;

        MyCenterUploadSignInfoApi api = new MyCenterUploadSignInfoApi();

        api.setName(mEtMyCenterWithdrawAlipayName.getText().toString().trim());
        api.setMobile(mEtPhone.getText().toString().trim());
        api.setAlipayAccountNo(mEtAlipayAccount.getText().toString().trim());
        api.setBankAccountNo(mEtBankAccount.getText().toString().trim());
        api.setIdentity(mEtContent6.getText().toString().trim());
        // The type value is turned into a string by concatenation, so an int value of 1 is sent as
        // "1".
        api.setCertificateType( selectIdentificationTypesBean.getValue()+"");
        api.setAuthType(String.valueOf(setparams.getConfig().getVerify_type()));

        // 添加 account_id
        if (getIntent() != null && getIntent().hasExtra("accountId")) {
            api.setAccount_id(getIntent().getStringExtra("accountId"));
        }


        if (CertificateUtils.isIdCard(selectIdentificationTypesBean)){
            // These send the Uri's string form, not encoded image bytes. After a successful upload
            // that string is the server URL. Otherwise it is the Uri parsed from the intent data.
            api.setIdentityFrontBase64(image1.toString());
            api.setIdentityBackgroundBase64(image2.toString());
        }

        // 根据验证类型处理
        if (setparams.getConfig().getVerify_type() == 2) {
            //如果是人脸识别，需要传递callback_url和face_auth_mode
            api.setFaceAuthMode(1); // 客户端嵌入方式
            api.setCallbackUrl(callbackurl); // 回调地址
        }





        // What happens on success depends on verify_type: 1 goes to message verification, 2 goes
        // to face recognition, and any other value posts the request but does nothing more here.
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<MyCenterUploadSignInfoApi.Bean>>(this){
                    @Override
                    public void onSucceed(HttpData<MyCenterUploadSignInfoApi.Bean> data) {

                        // Type 1 needs a contract id; then the message-verification screen opens
                        // and this page finishes, so back does not return to the form.
                        if (setparams.getConfig().getVerify_type() == 1) {
                            if (ObjectUtil.isEmpty(data))return;
                            if (ObjectUtil.isEmpty(data.getData()))return;
                            if (ObjectUtil.isEmpty(data.getData().getContractId()))return;
                            //进入验证信息页面
                            MyCenterIdentityVerficationSignMsgVertifionActivity.start(
                                    MyCenterIdentityVerificationSignActivity.this,
                                    data.getData().getContractId());
                            finish();
                        } else if (setparams.getConfig().getVerify_type() == 2) {
                            // Type 2 needs both a contract id and an auth URL; if either is
                            // missing, the response is dropped without a message.
                            if (ObjectUtil.isEmpty(data))return;
                            if (ObjectUtil.isEmpty(data.getData()))return;
                            if (ObjectUtil.isEmpty(data.getData().getContractId()))return;
                            if (ObjectUtil.isEmpty(data.getData().getAuthUrl()))return;

                            // 人脸识别类型 - 检查摄像头权限
                            checkCameraPermissionForFaceRecognition(data.getData().getAuthUrl(),
                                    callbackurl,data.getData().getContractId());
                        }

                    }

                });

    }

    private void loadIdentificationTypesData() {

        EasyHttp.get(this)
                .api(new IdentificationTypesApi())
                .request(new HttpCallback<HttpData<List<IdentificationTypesApi.Bean>>>(this){
                    @Override
                    public void onSucceed(HttpData<List<IdentificationTypesApi.Bean>> data) {

                        if (ObjectUtil.isEmpty(data))return;
                        if (ObjectUtil.isEmpty(data.getData()))return;
                        // An empty list leaves identificationTypes null, which keeps the type
                        // dialog closed.
                        if (data.getData().size() <= 0) return;
                        identificationTypes = data.getData();


                        // With a prefilled record, the type is matched by the record's certificate
                        // value. If no match is found, the selection stays null, the label stays
                        // unchanged, and the button remains off.
                        if (ObjectUtil.isNotEmpty(accoutData) && ObjectUtil.isNotEmpty(accoutData.getCertificate_type())){
                            selectIdentificationTypesBean =  CertificateUtils.findByValue(identificationTypes,accoutData.getCertificate_type());
                            if (selectIdentificationTypesBean != null &&  mTvContent5 != null){
                                mTvContent5.setText(selectIdentificationTypesBean.getLabel());
                            }

                            verticalBtnCanClick();
                        }else {
                            //如果没有输入的证件，则默认身份证
                            selectIdentificationTypesBean = CertificateUtils.findByType(identificationTypes, "身份证");
                            // Default branch: the type found as the ID card is preselected. The
                            // upload-row visibility is changed only in the dialog listener, never
                            // here.
                            if (selectIdentificationTypesBean != null &&  mTvContent5 != null){
                                mTvContent5.setText(selectIdentificationTypesBean.getLabel());
                            }
                        }


                    }




                });

    }



    /**
     * Enables the button only when userInfo and setparams exist, the account list is non-empty,
     * the trimmed certificate number is non-empty, a type is selected and, for an ID card, image1
     * and image2 are both set. For example, a non-ID type with number "A123" enables it with no
     * images. Selected and clickable are always set together, so the button's look follows its
     * state.
     */
    public void verticalBtnCanClick() {
       if (ObjectUtil.isNotEmpty(userInfo)){
           if (ObjectUtil.isNotEmpty(setparams)){
               if (ObjectUtil.isNotEmpty(setparams.getAccount())){
                   if (ObjectUtil.isNotEmpty(setparams.getAccount().getAccounts())){
                       if (setparams.getAccount().getAccounts().size() > 0){

                           // The name, phone and account fields are not part of this check;
                           // uploadSignInfo validates them when the button is tapped.
                           if (StrUtil.isNotEmpty(mEtContent6.getText().toString().trim()) ) {

                               if (ObjectUtil.isNotEmpty(selectIdentificationTypesBean) ) {
                                   if (CertificateUtils.isIdCard(selectIdentificationTypesBean)){
                                       if ( ObjectUtil.isNotEmpty(image1) && ObjectUtil.isNotEmpty(image2)) {
                                           mTvBtnSure.setSelected(true);
                                           mTvBtnSure.setClickable(true);
                                       }else {
                                           mTvBtnSure.setSelected(false);
                                           mTvBtnSure.setClickable(false);
                                       }
                                   }else {
                                       mTvBtnSure.setSelected(true);
                                       mTvBtnSure.setClickable(true);
                                   }
                               }else {
                                   mTvBtnSure.setSelected(false);
                                   mTvBtnSure.setClickable(false);
                               }
                           }else {
                               mTvBtnSure.setSelected(false);
                               mTvBtnSure.setClickable(false);
                           }
                       }else {
                           mTvBtnSure.setSelected(false);
                           mTvBtnSure.setClickable(false);
                           return;
                       }
                   }else {
                       mTvBtnSure.setSelected(false);
                       mTvBtnSure.setClickable(false);
                       return;
                   }
               }else {
                   mTvBtnSure.setSelected(false);
                   mTvBtnSure.setClickable(false);
                   return;
               }
           }else{
               mTvBtnSure.setSelected(false);
               mTvBtnSure.setClickable(false);
               return;
           }
       }else {
           mTvBtnSure.setSelected(false);
           mTvBtnSure.setClickable(false);
       }

    }



    /**
     * Both are created in initView; the executor is shut down in onDestroy.
     */
    private ExecutorService imageExecutor;
    private Handler mainHandler;


    /**
     * Turning a field off also removes its focusability and any current focus, so a touch cannot
     * give it input focus while it is disabled.
     */
    private void setEditTextState(EditText editText, boolean enabled) {
        if (editText == null) return;

        // 设置是否可编辑
        editText.setEnabled(enabled);

        // 控制焦点和输入法
        editText.setFocusable(enabled);
        editText.setFocusableInTouchMode(enabled);
        if (!enabled) {
            // 不可编辑时，移除焦点
            editText.clearFocus();
        }
    }







    /**
     * 检查相机权限并开始人脸识别
     */
    private void checkCameraPermissionForFaceRecognition(String authUrl,String callbackUrl,String contractId) {
        // 保存人脸识别参数
        mFaceAuthUrl = authUrl;
        // The parameters are saved before any check, so the REQUEST_CODE_FACE_CAMERA branch of
        // onRequestPermissionsResult can resume with them once permission is granted.
        mFaceCallbackUrl = callbackUrl;
        mFaceContractId = contractId;

        // 检查设备是否有相机
        if (!CameraHelper.hasCamera(this)) {
            // Without a camera the flow stops here; the contract was already created by the sign
            // request, but this page stays open.
            toast( "设备没有相机，无法进行人脸识别");
            return;
        }

        // 检查相机权限
        if (PermissionUtils.hasCameraPermission(this)) {
            // 已有权限，直接启动人脸识别
            doStartBrowserSignActivity();
            // Permission already held: the browser sign screen opens at once and this activity
            // finishes inside doStartBrowserSignActivity.
            return;
        }

        // 没有权限，显示权限申请对话框
        new PermissionDescDialog.Builder( this )
                .setTitle("摄像头权限申请")
                .setContent( "人脸识别需要使用摄像头权限，请授权后进行人脸识别")
                .setConfirm("去授权")
                .setCancel("取消")
                .setListener( new PermissionDescDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        // The grant or denial comes back under REQUEST_CODE_FACE_CAMERA; a denial
                        // may lead to the settings dialog.
                        PermissionUtils.requestCameraPermission(MyCenterIdentityVerificationSignActivity.this, REQUEST_CODE_FACE_CAMERA);
                    }
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                        toast("需要摄像头权限才能进行人脸识别");
                    }
                } ).show();
    }
    // 打开浏览器签约页进行人脸识别
    private void doStartBrowserSignActivity() {
        // Auth URL and contract id are required, but the callback URL is passed on without a
        // check.
        if (TextUtils.isEmpty(mFaceAuthUrl) || TextUtils.isEmpty(mFaceContractId)) {
            toast("参数错误，请重试");
            return;
        }
        BrowserSignActivity.start(this, mFaceAuthUrl, mFaceCallbackUrl,mFaceContractId);
        // Finishing removes the form from the back stack, so returning from the browser screen
        // does not land on it again.
        finish();
    }

    private void showPermissionSettingsDialog() {
        new PermissionDescDialog.Builder( this )
                .setTitle("权限被禁止")
                .setContent("摄像头权限被禁止，请在系统设置中手动开启")
                .setConfirm("去设置")
                .setCancel("取消")
                .setListener( new PermissionDescDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        // Sends the user to this app's system settings page; a permission turned
                        // on there is not picked up here until the user submits again.
                        PermissionUtils.openAppSettings(MyCenterIdentityVerificationSignActivity.this);
                    }
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                } ).show();
    }
}
