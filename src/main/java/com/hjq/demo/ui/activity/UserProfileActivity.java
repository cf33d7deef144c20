/*
 * Shows the user's profile rows and reacts to taps: the avatar row asks for storage and camera
 * permissions, picks one image, crops it square, re-encodes it as a PNG in the cache directory and
 * uploads it, then saves the returned address as the profile avatar. The email row opens a dialog
 * whose two buttons either request a verification code or submit the new email. Each server call
 * is an EasyHttp request bound to this activity, and its success handler shows the server's
 * message. mAvatarUrl is shared between the crop and upload steps: it first points at the local
 * image and is then replaced by the uploaded image's full URL.
 */
package com.hjq.demo.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.ChangeemailApi;
import com.hjq.demo.http.api.ChangemobileApi;
import com.hjq.demo.http.api.NationCodeApi;
import com.hjq.demo.http.api.ShareAddApi;
import com.hjq.demo.http.api.SmsSendApi;
import com.hjq.demo.http.api.UpdateImageApi;
import com.hjq.demo.http.api.UserProfileApi;
import com.hjq.demo.http.glide.GlideApp;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.dialog.CodeSelectDialog;
import com.hjq.demo.ui.dialog.EmailDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.FileContentResolver;
import com.hjq.http.request.PostRequest;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 *    desc   : 用户详情
 */
public final class UserProfileActivity extends AppActivity {
    private TitleBar mTitlebar;
    private TextView mTvHead;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvNickname;
    private TextView mTvEmailText;
    private TextView mTvEmail;
    private TextView mTvPhoneText;
    private TextView mTvPhone;
    private TextView mTvRecommendText;
    private TextView mTvRecommend;
    private RelativeLayout mRlHead;
    private RelativeLayout mRlName;
    private RelativeLayout mRlEmail;
    private RelativeLayout mRlPhone;
    private RelativeLayout mRlRecommend;
    /**
     * Local URI of the image being uploaded, taken from a content resolver on Android Q and later
     * or from a file before that. It is replaced by the server's full image URL once the upload
     * succeeds.
     */
    private Uri mAvatarUrl;
    private int parentUserId;


    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_activity;
    }

    @Override
    protected void initView() {
        // All view lookups happen here, so the click handler and the upload callbacks depend on
        // initView having run before any tap.
        mTitlebar = findViewById(R.id.titlebar);
        mTvHead = findViewById(R.id.tv_head);
        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvEmail = findViewById(R.id.tv_email);
        mTvEmailText = findViewById(R.id.tv_email_text);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvPhoneText = findViewById(R.id.tv_phone_text);
        mTvRecommend = findViewById(R.id.tv_recommend);
        mTvRecommendText = findViewById(R.id.tv_recommend_text);
        mRlHead = findViewById(R.id.rl_head);
        mRlName = findViewById(R.id.rl_name);
        mRlEmail = findViewById(R.id.rl_email);
        mRlPhone = findViewById(R.id.rl_phone);
        mRlRecommend = findViewById(R.id.rl_recommend);

        // Only the five row containers get click listeners, and onClick tells them apart by
        // reference.
        setOnClickListener(mRlHead,mRlName,mRlEmail,mRlPhone,mRlRecommend);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == mRlHead) {
            // The picker opens only when all three permissions are granted; they are requested
            // together in one prompt.
            XXPermissions.with(this)
                    // 申请多个权限
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .permission("android.permission.CAMERA")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant (all is false) stops here without feedback, and
                            // onDenied reports the refused permissions.
                            if (!all) {
                                return;
                            }
                            ImageSelectActivity.start(UserProfileActivity.this, new ImageSelectActivity.OnPhotoSelectListener() {

                                @Override
                                public void onSelected(List<String> data) {
                                    // Only the first selected path is used, so exactly one image
                                    // goes on to cropping.
                                    File file = new File(data.get(0));
                                    cropImageFile(file);
                                }
                            });
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never is true when a permission was refused permanently, which
                            // leaves the system settings page as the only place to grant it.
                            if (never) {
                                toast("\u88ab\u6c38\u4e45\u62d2\u7edd\u6388\u6743\uff0c\u8bf7\u624b\u52a8\u6388\u4e88\u76f8\u7247\u548c\u76f8\u673a\u6743\u9650");
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(UserProfileActivity.this, permissions);
                            } else {
                                toast("\u83b7\u53d6\u76f8\u518c\u6743\u9650\u548c\u76f8\u673a\u5931\u8d25");
                            }
                        }
                    });
        }else if (v == mRlName) {

        } else if (v == mRlEmail) {
            // queding submits the email together with the typed code, and code asks the server to
            // send one. Both receive the dialog's two values as entered.
            EmailDialog.Builder builder = new EmailDialog.Builder(getActivity());
            builder.setOnSelectClickListener(new EmailDialog.Builder.OnSelectClickListener() {
                @Override
                public void queding(String email, String cord) {
                    changeemail(email,cord);
                }

                @Override
                public void code(String email, String cord) {
                    smsSend(email,cord);
                }
            });
            builder.show();
        }
    }
    //修改手机
    private void changemobile( String mobile, String captcha){
        // Posts the new mobile number with its captcha. Success only shows the server message, and
        // failures go to the default HttpCallback handling through super.onFail.
        PostRequest bean = EasyHttp.post(UserProfileActivity.this).api(new ChangemobileApi()
                .setMobile(mobile)
                .setCaptcha(captcha));
        bean.request(new HttpCallback<HttpData<ChangemobileApi.Bean>>(UserProfileActivity.this) {
            @Override
            public void onSucceed(HttpData<ChangemobileApi.Bean> data) {
                toast(data.getMessage());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
    //国家
    private void getNationCode(TextView tvText) {
        // Fetches the nation code list, then passes the list and the target TextView into a
        // CodeSelectDialog through showNationcode.
        EasyHttp.get(this)
                .api(new NationCodeApi())
                    .request(new HttpCallback<HttpData<List<NationCodeApi.Bean>>>(this) {

                        @Override
                        public void onSucceed(HttpData<List<NationCodeApi.Bean>> data) {
                            List<NationCodeApi.Bean> nationCode = data.getData();
                            showNationcode(tvText, nationCode);
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
    }
    private void showNationcode(TextView tvtext, List<NationCodeApi.Bean> qu) {
        new CodeSelectDialog.Builder(getActivity(), tvtext, qu)
                .show();
    }

    //发送验证码
    private void smsSend(String phone,String event){
        // The second argument is sent as the nation code. The email dialog is the only caller, so
        // the account is an email and the code is asked for the "changeemail" event.
        PostRequest bean = EasyHttp.post(UserProfileActivity.this).api(new SmsSendApi()
                .setAccount(phone)
                .setEvent("changeemail")
                .setNation_code(event));
        bean.request(new HttpCallback<HttpData<SmsSendApi.Bean>>(UserProfileActivity.this) {
            @Override
            public void onSucceed(HttpData<SmsSendApi.Bean> data) {
                toast(data.getMessage());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
    //绑定推荐人
    private void bindingRecommend(String id){
        // Posts the recommender id through ShareAddApi. The response is parsed with
        // ChangemobileApi.Bean as its data type, and only its message is shown.
        PostRequest bean = EasyHttp.post(UserProfileActivity.this).api(new ShareAddApi()
                .setId(id));
        bean.request(new HttpCallback<HttpData<ChangemobileApi.Bean>>(UserProfileActivity.this) {
            @Override
            public void onSucceed(HttpData<ChangemobileApi.Bean> data) {
                toast(data.getMessage());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
    //修改邮箱
    private void changeemail(String email, String cord){
        // Posts the new email with the code the user typed. As with the other helpers, only the
        // server message is shown on success.
        PostRequest bean = EasyHttp.post(UserProfileActivity.this).api(new ChangeemailApi()
                .setEmail(email)
                .setCaptcha(cord));
        bean.request(new HttpCallback<HttpData<ChangemobileApi.Bean>>(UserProfileActivity.this) {
            @Override
            public void onSucceed(HttpData<ChangemobileApi.Bean> data) {
                toast(data.getMessage());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    private void cropImageFile(final File sourceFile) {
        // The 1, 1 arguments fix a square crop ratio for the avatar. Success and failure both end
        // in updateCropImage, but only the cropped output is marked for deletion.
        ImageCropActivity.start(this, sourceFile, 1, 1,//裁剪头像时的边，长宽
                new ImageCropActivity.OnCropListener() {

                    @Override
                    public void onSucceed(Uri fileUri, String fileName) {
                        // 兼容 AndroidQ 获取真实路径
                        File outputFile;

                        // From Android Q the crop result is a content URI with no usable path.
                        // FileContentResolver wraps it as a File that keeps the URI, so the upload
                        // code can recover it.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            // 通过内容解析者获取真实路径
                            outputFile = new FileContentResolver(getActivity(), fileUri, fileName);
                        } else {
                            try {
                                outputFile = new File(new URI(fileUri.toString()));
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                                outputFile = new File(fileUri.toString());
                            }
                        }
                        updateCropImage(outputFile, true);//成功
                    }

                    @Override
                    public void onError(String details) {
                        // On crop failure the uncropped original is uploaded, and false keeps the
                        // user's own picture from being deleted.
                        updateCropImage(sourceFile, false);//裁剪失败
                    }
                });
    }

    /**
     * 更新裁剪图片
     *
     * @param file          要上传的图片文件
     * @param deleteSource  上传成功后是否删除该文件
     */
    private void updateCropImage(File file, boolean deleteSource) {
        if (file instanceof FileContentResolver) {
            mAvatarUrl = ((FileContentResolver) file).getContentUri();
        } else {
            mAvatarUrl = Uri.fromFile(file);
        }
        String filePath = null;

        try {
            // 保存图片
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mAvatarUrl);
            if (bitmap == null) {
                throw new IOException("无法解码图片");
            }
            filePath = saveImage(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            toast("图片读取失败");
            return;
        }
        // saveImage returns null on any compression or write failure, and in that case nothing is
        // uploaded.
        if (filePath == null) {
            toast("图片保存失败");
            return;
        }

        PostRequest bean = EasyHttp.post(UserProfileActivity.this).api(new UpdateImageApi().setImage(new File(filePath)));
        bean.request(new HttpCallback<HttpData<UpdateImageApi.Bean>>(UserProfileActivity.this) {

            @Override
            public void onSucceed(HttpData<UpdateImageApi.Bean> data) {

                // The full URL is used for display, while the shorter url value is what setData
                // sends as the avatar field.
                mAvatarUrl = Uri.parse(data.getData().getFullurl());
                GlideApp.with(getActivity())
                        .load(mAvatarUrl)
                        // 裁剪为圆形头像
                        .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                        .into(mIvHead);

                // Passing an empty nickname makes setData send only the avatar.
                setData(data.getData().getUrl(),"");
                // Only the cropped output is deleted. The PNG written by saveImage stays in the
                // cache directory.
                if (deleteSource) {
                    file.delete();
                }
            }

        });
    }
    /**
     * 保存图片到缓存目录，返回文件的绝对路径
     */
    private String saveImage(Bitmap bitmap) {
        File file = this.getCacheDir();
        // The millisecond timestamp gives each call its own name; for example, a clock reading of
        // 12345 gives shareImage12345.png. The exists check clears any leftover file with the same
        // name.
        String name = ("shareImage") +System.currentTimeMillis() + ".png";
        File fileImage = new File(file, name);

        if(fileImage.exists()){
            fileImage.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(fileImage);
            // PNG is lossless, so the quality of 100 has no effect. compress returns false when
            // encoding fails, which removes the file and returns null.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            if (!saved) {
                fileImage.delete();
                return null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            fileImage.delete();
            return null;
        }
        // Null is returned if writing failed, so the caller never gets a path to a missing or
        // partial file.
        return fileImage.getAbsolutePath();
    }
    //更新昵称,头像
    private void setData(String image,String nickName){
        UserProfileApi api = new UserProfileApi();
        // An empty image sends the nickname. Otherwise the avatar is sent only when the nickname
        // is empty, so each call updates at most one field.
        if(TextUtils.isEmpty(image)){
            api.setNickname(nickName);
        }else if(TextUtils.isEmpty(nickName)){
            api.setAvatar(image);
        }

        PostRequest bean = EasyHttp.post(UserProfileActivity.this).api(api);
        bean.request(new HttpCallback<HttpData<UserProfileApi.Bean>>(UserProfileActivity.this) {
            @Override
            public void onSucceed(HttpData<UserProfileApi.Bean> data) {
                toast(data.getMessage());
                // The nickname label changes only after the server accepts the change. Avatar
                // changes are already shown by the Glide load in the upload callback.
                if(!TextUtils.isEmpty(nickName)){
                    mTvNickname.setText(nickName);
                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

}
