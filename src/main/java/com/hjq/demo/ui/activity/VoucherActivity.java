/*
 * Lets the user pick up to six images, upload each one, add a remark and submit them against a job
 * id taken from the launching intent. urlList backs the grid adapter and holds the uploaded image
 * URLs plus a trailing "-1" entry that acts as the add button. Tapping that entry requests storage
 * and camera permissions and opens image selection, and updateCropImage uploads the chosen file
 * and inserts the returned URL before the entry. The submit button joins the URLs and posts them
 * with the remark through submit.
 */
package com.hjq.demo.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.SmsSendApi;
import com.hjq.demo.http.api.SubmitApi;
import com.hjq.demo.http.api.UpdateImageApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.VoucherImageAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.EasyLog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.FileContentResolver;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VoucherActivity extends AppActivity {

    //标题栏
    private TitleBar mTitlebar;
    //上传凭证
    private TextView mTvVoucher;
    //上传图片
    private GridView mGvImg;
    //查看备注
    private TextView mTvBeizhu;
    //输入框
    private ShapeEditText mEdVucher;
    //提交
    private ShapeTextView mTvTijiao;
    /**
     * Uri of the file last passed to updateCropImage; its path is what gets uploaded.
     */
    private Uri mAvatarUrl;
    // "-1" 为添加图片的占位项
    private List<String> urlList=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.voucher_activity;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mTvVoucher = findViewById(R.id.tv_voucher);
        mGvImg = findViewById(R.id.gv_img);
        mTvBeizhu = findViewById(R.id.tv_beizhu);
        mEdVucher = findViewById(R.id.ed_vucher);
        mTvTijiao = findViewById(R.id.tv_tijiao);
        // Only the submit button uses the activity's click listener; grid taps are handled in
        // initData.
        setOnClickListener(mTvTijiao);
    }
    @Override
    public void onClick(View view) {
        if(view==mTvTijiao){
            // The placeholder is dropped so that only uploaded URLs are joined, and it is put
            // back afterwards.
            boolean hadPlaceholder = urlList.remove("-1");
            ((VoucherImageAdapter) mGvImg.getAdapter()).notifyDataSetChanged();
            // Each URL is prefixed with a comma, so the result starts with one: URLs a and b give
            // ",a,b", and no images give the empty string.
            String urlInage="";
            for (int i=0;i<urlList.size();i++){
                urlInage=urlInage+","+urlList.get(i);
            }
            if (hadPlaceholder) {
                urlList.add("-1");
                ((VoucherImageAdapter) mGvImg.getAdapter()).notifyDataSetChanged();
            }
            // Runs even when the joined string is empty, so a remark can be submitted without
            // images.
            submit(urlInage);
        }
    }

    /**
     * 提交方法
     */
    private void submit(String urlImage) {
        // The job id comes from the "id" intent extra. The response is typed with SmsSendApi.Bean,
        // but only its message is used: it is shown as a toast and the screen then closes.
        EasyHttp.post(this).api(new SubmitApi()
                .setJob_id(getIntent().getStringExtra("id"))
                .setImages(urlImage)
                .setUser_remark(mEdVucher.getText().toString().toString())).request(new HttpCallback<HttpData<SmsSendApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<SmsSendApi.Bean> data) {
                toast(data.getMessage());
                finish();
            }
            @Override
            public void onFail(Exception e) {
                // Failure is left to the base callback; finish is not called, so the user stays on
                // the screen and can retry.
                super.onFail(e);
            }
        });
    }

    @Override
    protected void initData() {
        // The placeholder is added before the adapter is attached, so the grid starts with a
        // single add item.
        urlList.add("-1");
        mGvImg.setAdapter(new VoucherImageAdapter(urlList));
        mGvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder reacts to taps; tapping an uploaded image does nothing.
                if(urlList.get(position).equals("-1")){
                      XXPermissions.with(VoucherActivity.this).permission(Permission.READ_EXTERNAL_STORAGE)
                              .permission(Permission.WRITE_EXTERNAL_STORAGE)
                              .permission(Permission.CAMERA).request(new OnPermissionCallback() {
                          @Override
                          public void onGranted(List<String> permissions, boolean all) {
                              // A partial grant is ignored without a message; the picker opens
                              // only when all three permissions are granted.
                              if (!all) {
                                  return;
                              }
                              ImageSelectActivity.start(VoucherActivity.this, data -> {
                                  // Only the first selected path is uploaded, and del is false, so
                                  // the picked file itself is never deleted.
                                  updateCropImage(new File(data.get(0)), false);
                              });
                          }
                          @Override
                          public void onDenied(List<String> permissions, boolean never) {
                              if (never) {
                                  toast("被永久拒绝授权，请手动授予相片和相机权限");
                                  // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                  XXPermissions.startPermissionActivity(VoucherActivity.this, permissions);
                              } else {
                                  toast("获取相册权限和相机失败");
                              }
                          }
                      });
                }
            }
        });
    }


    /**
     *上传图片
     */
   private  void updateCropImage(File file, boolean del) {
        // A FileContentResolver becomes its content Uri, any other file a file Uri; either way the
        // upload builds a new File from that Uri's path.
        if (file instanceof FileContentResolver) {
            mAvatarUrl = ((FileContentResolver) file).getContentUri();
        } else {
            mAvatarUrl = Uri.fromFile(file);
        }
        // 上传图片
        EasyHttp.post(this)
                .api(new UpdateImageApi()
                        .setImage(new File(mAvatarUrl.getPath())))
                .request(new HttpCallback<HttpData<UpdateImageApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UpdateImageApi.Bean> result) {
                        // 插入到占位项之前
                        urlList.add(urlList.size()-1,result.getData().getUrl());
                        // 已满 6 项时去掉添加占位
                        if(urlList.size()>6){
                            // The new URL went in at size()-1, just before the placeholder. For
                            // example, with five URLs plus "-1", a sixth upload makes seven
                            // entries, so the placeholder is removed and no further image can be
                            // added.
                            urlList.remove("-1");
                        }
                        ((VoucherImageAdapter) mGvImg.getAdapter()).notifyDataSetChanged();
                        for (int i=0;i<urlList.size();i++){
                            EasyLog.print(urlList.get(i));
                        }
                        // del lets a caller discard a temporary file, but only after a successful
                        // upload.
                        if (del) {
                            file.delete();
                        }
                    }
                });
    }

    /**
     * 保存图片
     */
    private String saveImage(Bitmap bmp) {
        // Writes the bitmap as a PNG into the app's cache directory and returns its absolute path;
        // write errors are only printed and the path is still returned.
        File appDir = getCacheDir();
        String fileName = "shareImage" + System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        // The name carries the current time, and any file already stored under it is deleted
        // before writing.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }
}
