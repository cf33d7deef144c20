/*
 * Lets the user view and edit an Alipay receiving account: its holder name, its account and a QR
 * code image. initData fetches the saved account (type "alipay") and fills the fields and image.
 * Tapping the code area asks for storage and camera permissions, opens the image picker and
 * uploads the chosen picture. The upload stores the server path in mupUrl, and tapping save posts
 * the name, the account and that path. mupUrl is the state shared by the fetch, the upload and the
 * save: whichever of the first two finished last decides which image the save sends.
 */
package com.hjq.demo.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import com.hjq.permissions.Permission;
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
 *    desc   : 支付宝收款账户编辑
 */
public final class AliPayFragment extends AppFragment<CopyActivity> {

    private TextView mTvRealName;
    /**
     * Server-side image path sent as the image on save; set from the fetched image_url and
     * replaced by the url returned from an upload.
     */
    private String mupUrl;

    private EditText mEdName;
    private TextView mTvAccount;
    private EditText mEdAccount;
    private TextView mTvCode;
    private ShapeRelativeLayout mLlCode;
    private ImageView mIvAdd;
    private ImageView mIvCode;
    private ShapeTextView mTvSave;

    /**
     * Uri of the picked image: first the local file or content Uri, then replaced by the server's
     * full URL once the upload succeeds.
     */
    private Uri mAvatarUrl;

    public static AliPayFragment newInstance() {
        return new AliPayFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alipay_fragment;
    }

    @Override
    protected void initView() {
        mTvRealName = findViewById(R.id.tv_real_name);
        mEdName = findViewById(R.id.ed_name);
        mTvAccount = findViewById(R.id.tv_account);
        mEdAccount = findViewById(R.id.ed_account);
        mTvCode = findViewById(R.id.tv_code);
        mLlCode = findViewById(R.id.ll_code);
        mIvAdd = findViewById(R.id.iv_add);
        mIvCode = findViewById(R.id.iv_code);
        mTvSave = findViewById(R.id.tv_save);

        setOnClickListener(mTvSave, mLlCode);
    }

    @Override
    public void onClick(View view) {
        if (view == mTvSave) {
            bankEdit();
        } else if (view == mLlCode) {
            // All three permissions are requested in one call; onGranted continues only when all
            // is true, that is, when every one was granted.
            XXPermissions.with(getActivity())
                    .permission(Permission.READ_EXTERNAL_STORAGE)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Permission.CAMERA)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) {
                                return;
                            }
                            // 打开相册
                            ImageSelectActivity.start(getAttachActivity(), new ImageSelectActivity.OnPhotoSelectListener() {

                                @Override
                                public void onSelected(List<String> data) {
                                    // Only the first selected path is used. deleteFile is false,
                                    // so the user's original picture is kept after upload.
                                    updateCropImage((new File(data.get(0))), false);
                                }
                            });
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never is true when the user refused permanently; the system dialog
                            // cannot ask again, so the app's permission settings page is opened
                            // instead.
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
        bankinfo();
    }

    private void bankinfo() {
        // 获取支付宝账户信息
        EasyHttp.get(this)
                .api(new BankInfoApi().setType("alipay"))
                .request(new HttpCallback<HttpData<BankInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<BankInfoApi.Bean> data) {
                        // The response's bank_name field fills the account box, and bankEdit sends
                        // that box back as card_no.
                        mEdName.setText(data.getData().getReal_name());
                        mEdAccount.setText(data.getData().getBank_name());
                        mupUrl = data.getData().getImage_url();
                        GlideApp.with(getContext())
                                .load(data.getData().getImage_url())
                                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners((int) getContext().getResources().getDimension(R.dimen.dp_5))))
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
        // Both text fields are trimmed before sending. On success the server's message is shown as
        // a toast and the host activity is finished.
        EasyHttp.post(this)
                .api(new BankEditApi().setReal_name(mEdName.getText().toString().trim()).setImage(mupUrl).setCard_no(mEdAccount.getText().toString().trim()).setType("alipay"))
                .request(new HttpCallback<HttpData<BankEditApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<BankEditApi.Bean> data) {
                        toast(data.getMessage());
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void cropImageFile(File sourceFile) {
        ImageCropActivity.start(getAttachActivity(), sourceFile, 1, 1, new ImageCropActivity.OnCropListener() {

            @Override
            public void onSucceed(Uri fileUri, String fileName) {
                File file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = new FileContentResolver(getActivity(), fileUri, fileName);
                } else {
                    try {
                        file = new File(new URI(fileUri.toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        file = new File(fileUri.toString());
                    }
                }

                // 上传到服务器，并更新当前图片
                updateCropImage(file, true);
            }

            @Override
            public void onError(String details) {
                // 上传到服务器，并更新当前图片
                updateCropImage(sourceFile, false);
            }
        });
    }

    /**
     * 上传到服务器，并更新当前图片
     */
    private void updateCropImage(File file, boolean deleteFile) {
        if (file instanceof FileContentResolver) {
            mAvatarUrl = ((FileContentResolver) file).getContentUri();
        } else {
            mAvatarUrl = Uri.fromFile(file);
        }
        EasyHttp.post(this)
                .api(new UpdateImageApi()
                        .setImage(file))
                .request(new HttpCallback<HttpData<UpdateImageApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UpdateImageApi.Bean> data) {
                        // The full URL is used for display, while the shorter url is what bankEdit
                        // later submits.
                        mAvatarUrl = Uri.parse(data.getData().getFullurl());
                        mupUrl = data.getData().getUrl();

                        GlideApp.with(getActivity())
                                .load(mAvatarUrl)
                                .into(mIvCode);

                        // Deletion happens only after a successful upload; if the upload fails,
                        // the file stays on disk.
                        if (deleteFile) {
                            file.delete();
                        }
                    }
                });
    }

    /**
     * Writes the bitmap as a PNG into the cache directory and returns its absolute path. PNG is
     * lossless, so the quality value 100 has no effect. Write errors are only printed, and the
     * path is still returned.
     */
    private String saveImage(Bitmap bmp) {
        File tmpDir = getActivity().getCacheDir();
        // The timestamp in the name keeps repeated saves apart; a file that already has the name
        // is deleted first.
        String sFileName = "shareImage" + System.currentTimeMillis() + ".png";
        File file = new File(tmpDir, sFileName);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }
}
