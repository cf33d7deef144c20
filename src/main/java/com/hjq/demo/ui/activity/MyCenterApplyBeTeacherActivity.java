/*
 * Shows the signed-in user's assigned mentor next to the user's own profile. It lets the user copy
 * the mentor's chat account or add or edit their own. initData starts two independent GET
 * requests, TeacherInfoApi and UserInfoApi, which may answer in any order. Their callbacks store
 * the beans in teacherInfo and userInfo and then fill the views. Click handling reads those stored
 * beans, so a click before a callback arrives behaves as if there is no data. Saving an account
 * sends a PUT and, on success, reruns the user request so the screen and the dialog pre-fill show
 * the saved value.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.PhoneUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.AddWechatAccountApi;
import com.hjq.demo.http.api.BindTeacherWeChatApi;
import com.hjq.demo.http.api.TeacherInfoApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.dialog.MyCenterSetEditNickNameDialog;
import com.hjq.demo.util.ClipboardUtil;
import com.hjq.demo.util.GlideSafe;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PutRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class MyCenterApplyBeTeacherActivity extends AppActivity {

    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private RoundedImageView mIvTeacherAvarter;
    private LinearLayout mLlInfo;
    private ImageView mIvTeacherTag;
    private TextView mTvTeacherName;
    private TextView mTvTeacherNumber;
    private LinearLayout mLlWechatCopy;
    private LinearLayout mLlMyCenterInvitedFriends1;
    private RoundedImageView mIvUserAvarter;
    private TextView mTvUserName;
    private LinearLayout mLlAdd;
    private TextView mTvBtnAddWechat;
    private TextView mTvUserWechatAccount;

    // 存储信息
    UserInfoApi.Bean userInfo;
    /**
     * Set only by a successful mentor response with a non-empty payload. It stays null after a
     * failed or empty response, and onClick then shows the "no account" toast.
     */
    TeacherInfoApi.Bean teacherInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_apply_be_teacher;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mIvTeacherAvarter = findViewById(R.id.iv_teacher_avarter);
        mLlInfo = findViewById(R.id.ll_info);
        mIvTeacherTag = findViewById(R.id.iv_teacher_tag);
        mTvTeacherName = findViewById(R.id.tv_teacher_name);
        mTvTeacherNumber = findViewById(R.id.tv_teacher_number);
        mLlWechatCopy = findViewById(R.id.ll_wechat_copy);
        mLlMyCenterInvitedFriends1 = findViewById(R.id.ll_my_center_invited_friends1);
        mIvUserAvarter = findViewById(R.id.iv_user_avarter);
        mTvUserName = findViewById(R.id.tv_user_name);
        mLlAdd = findViewById(R.id.ll_add);
        mTvBtnAddWechat = findViewById(R.id.tv_btn_add_wechat);
        mTvUserWechatAccount = findViewById(R.id.tv_user_wechat_account);

        // Runs after the findViewById calls because it passes these fields to setOnClickListener,
        // and before those calls they are still null.
        initListener();
    }

    @Override
    protected void initData() {
        // Neither request depends on the other. Each callback writes only its own field and its
        // own views, so their order does not matter.
        getTecherInfo();
        getUserInfo();
    }

    /**
     * 初始化控件点击监听
     */
    private void initListener() {
        // Only these two views are registered, and onClick matches them by reference, so no other
        // view takes part.
        setOnClickListener(mLlWechatCopy, mTvBtnAddWechat);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Hutool's ObjectUtil.isEmpty is true for null, so a null view ends the handler here.
        if (ObjectUtil.isEmpty(view)) {
            return;
        }
        if (view == mLlWechatCopy) {
            // 复制导师微信号
            if (ObjectUtil.isEmpty(teacherInfo)) {
                toast("暂无导师微信号");
                return;
            }
            // A mentor bean can exist with a null or empty wx_account, so this second check gives
            // the same toast as a missing bean.
            if (ObjectUtil.isEmpty(teacherInfo.getWx_account())) {
                toast("暂无导师微信号");
                return;
            }

            // The account passed on is not trimmed here. A value of "  " passes the isEmpty check
            // above, but addWechatFriend trims it to "" and shows its own "invalid" toast instead.
            String wxId = teacherInfo.getWx_account();
            addWechatFriend(wxId);


        } else if (view == mTvBtnAddWechat) {
            // 添加微信号
            showAddWechatDialog();
        }
    }

    /**
     * 显示添加微信号弹窗
     */
    private void showAddWechatDialog() {
        // The title and pre-fill come from the stored user bean. With a non-empty wx_account the
        // field is pre-filled and titled as a modify. With no bean yet, or an empty account, the
        // field starts blank with a hint.
        MyCenterSetEditNickNameDialog.Builder builder = new MyCenterSetEditNickNameDialog.Builder(getActivity());
        if (ObjectUtil.isNotEmpty(userInfo)) {
            if (!StrUtil.isEmpty(userInfo.getWx_account())) {
                // 修改微信号
                builder.setNickName(userInfo.getWx_account());
                builder.setTitle("修改微信号");
            } else {
                // 添加微信号
                builder.setTitle("填写微信号");
                builder.setNickNameHint("请输入您的微信账号");
            }
        } else {

            builder.setTitle("填写微信号");
            builder.setNickNameHint("请输入您的微信账号");
        }


        // 确认后提交输入的微信号
        builder.setOnClickListener(new MyCenterSetEditNickNameDialog.OnClickListener() {
            @Override
            public void onClick(String nickName) {
                // The dialog passes back the typed text, and getChangeWeChat ignores empty text,
                // so confirming a blank field sends no request.
                getChangeWeChat(nickName);
            }
        });
        builder.show();
    }

    /**
     * 获取个人导师信息
     */
    private void getTecherInfo() {
        // 获取导师信息
        EasyHttp.get(this).api(new TeacherInfoApi()).request(new HttpCallback<HttpData<TeacherInfoApi.Bean>>(this) {

            @Override
            public void onSucceed(HttpData<TeacherInfoApi.Bean> data) {
                // A null wrapper and a null payload are handled the same way: placeholder avatar
                // and "no account" text. teacherInfo is not assigned in either case.
                if (ObjectUtil.isEmpty(data)) {
                    setEmptyTeacherView();
                    return;
                }
                if (ObjectUtil.isEmpty(data.getData())) {
                    setEmptyTeacherView();
                    return;
                }
                teacherInfo = data.getData();
                // teacherInfo is assigned before the views are filled because setTeacherViewData
                // reads the field, not the callback argument.
                setTeacherViewData();

            }

            @Override
            public void onFail(Exception e) {
                // Failure runs only the base callback. Nothing here touches the mentor views, so
                // they keep their layout defaults and teacherInfo stays null.
                super.onFail(e);

            }
        });


    }

    /**
     * 数据为空 设置导师信息为空
     */
    private void setEmptyTeacherView() {
        if (mIvTeacherAvarter != null) {
            try {
                // Glide exceptions are caught and printed so a failed placeholder load does not
                // propagate out of the response callback.
                Glide.with(this).load(R.mipmap.default_avatar).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).into(mIvTeacherAvarter);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Only the account line is reset here; the mentor name keeps whatever the layout shows.
        mTvTeacherNumber.setText("暂无导师微信号");

    }


    /**
     * 设置导师数据显示
     */
    private void setTeacherViewData() {
        if (ObjectUtil.isEmpty(teacherInfo)) {
            return;
        }
        // An empty nickname is written as "", which replaces the layout's default text.
        mTvTeacherName.setText(StrUtil.isEmpty(teacherInfo.getNickname()) ? "" : teacherInfo.getNickname());
        // A remote avatar URL goes through GlideSafe with the default avatar as fallback. Without
        // a URL the default image is loaded straight from resources.
        if (StrUtil.isNotEmpty(teacherInfo.getHeadimg())) {
            GlideSafe.load(this, teacherInfo.getHeadimg(), mIvTeacherAvarter, R.mipmap.default_avatar);
        } else {
            try {
                Glide.with(this).load(R.mipmap.default_avatar).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).into(mIvTeacherAvarter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (StrUtil.isNotEmpty(teacherInfo.getWx_account())) {
            // Shows the account masked by Hutool's phone-number helper, which hides the middle
            // characters. The full value stays in teacherInfo, and that full value is what the
            // copy row uses.
            mTvTeacherNumber.setText( PhoneUtil.hideBetween(teacherInfo.getWx_account()));
        } else {
            mTvTeacherNumber.setText("暂无微信号");

        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        LogUtils.e("获取用户信息成功");
        // 获取用户信息
        EasyHttp.get(this).api(new UserInfoApi()).request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {

            @Override
            public void onSucceed(HttpData<UserInfoApi.Bean> data) {
                // Unlike the mentor request, an empty response leaves userInfo and the user views
                // unchanged. A reload after saving that returns nothing therefore keeps showing
                // the previous values.
                if (ObjectUtil.isEmpty(data)) {
                    return;
                }
                if (ObjectUtil.isEmpty(data.getData())) {
                    return;
                }
                userInfo = data.getData();
                setUserViewData();

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                if (ObjectUtil.isNotEmpty(e)) {
                    String message = e.getMessage();
                    if (StrUtil.isNotEmpty(message)) {
                    }
                }
            }
        });

    }

    /**
     * 设置页面显示
     */
    private void setUserViewData() {
        if (ObjectUtil.isEmpty(userInfo)) {
            return;
        }
        // The name and avatar are written only when non-empty, so a blank field keeps whatever was
        // shown before.
        if (StrUtil.isNotEmpty(userInfo.getNickname())) {
            mTvUserName.setText(userInfo.getNickname());
        }
        if (StrUtil.isNotEmpty(userInfo.getHeadimg())) {
            GlideSafe.load(this, userInfo.getHeadimg(), mIvUserAvarter, R.mipmap.default_avatar);
        }

        // The button label follows the same bean test that showAddWechatDialog uses: "modify" when
        // an account exists, "fill in" otherwise. The label and the dialog title therefore agree.
        if (StrUtil.isNotEmpty(userInfo.getWx_account())) {
            // Masked for display; the dialog pre-fill uses the full value from userInfo.
            mTvUserWechatAccount.setText( PhoneUtil.hideBetween(userInfo.getWx_account()));
            mTvBtnAddWechat.setText("修改微信号");
        } else {
            mTvUserWechatAccount.setText("请填写您的微信号");
            mTvBtnAddWechat.setText("填写微信号");
        }
    }


    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    /**
     * 复制微信号到剪贴板并提示用户添加
     */
    private void addWechatFriend(String wechatId) {
        // Rejects null and whitespace-only ids. For example, "  " trims to "" and gets the invalid
        // toast without touching the clipboard.
        if (wechatId == null || wechatId.trim().isEmpty()) {
            toast("微信号无效，无法添加");
            return;
        }

        // The trimmed value is what gets copied, so " abc " becomes "abc" on the clipboard.
        final String originalWxId = wechatId.trim();


        // 复制微信号到剪贴板
        ClipboardUtil.copyText(this,
                originalWxId,
                "微信号已复制到剪贴板",
                "请在微信搜索框粘贴添加好友");
    }


    /**
     * 检查是否安装了微信
     */
    private boolean isWechatInstalled() {
        try {
            PackageManager pm = getPackageManager();
            if (pm == null) {
                return false;
            }
            return pm.getPackageInfo(WECHAT_PACKAGE_NAME, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 打开微信下载页面
     */
    private void openWechatDownloadPage() {
        // 尝试打开应用商店的微信页面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + WECHAT_PACKAGE_NAME));

        try {
            startActivity(intent);
        } catch (Exception e) {
            // 如果应用商店也打不开，打开网页版
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + WECHAT_PACKAGE_NAME));

            try {
                startActivity(webIntent);
            } catch (Exception ex) {
                // 再尝试应用宝
                Intent yingyongbaoIntent = new Intent(Intent.ACTION_VIEW);
                yingyongbaoIntent.setData(Uri.parse("https://sj.qq.com/appdetail/com.tencent.mm"));

                try {
                    startActivity(yingyongbaoIntent);
                } catch (Exception exc) {
                    // 最后提示用户手动搜索
                    toast("无法打开应用商店，请手动搜索下载微信");
                }
            }
        }
    }

    private static final int REQUEST_CODE_WECHAT = 1001;


    /**
     * 获取修改微信号
     */
    private void getChangeWeChat(String nickName) {
        // Empty input sends nothing. The body is built by hand as nested maps so that input abc123
        // serializes to {"data":{"wx_account":"abc123"}}, sent as UTF-8 JSON.
        if (StrUtil.isEmpty(nickName)) {
            return;
        }
        AddWechatAccountApi api = new AddWechatAccountApi();

        // 1. 创建内部数据对象
        Map<String, String> dataMap = new HashMap<>();
        // The account is sent exactly as typed, without trimming, unlike the copy path, which
        // trims.
        dataMap.put("wx_account", nickName);

        // 2. 创建外层对象，以 "data" 为键
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("data", dataMap);

        // 3. 将 Map 转换为 JSON 字符串
        String json = new Gson().toJson(requestMap);

        // 4. 创建 RequestBody
        // MediaType 的类型 (MIME) 应该是 application/json
        RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));


        // 请求接口
        PutRequest putRequest = EasyHttp.put(this).api(api);
        // The hand-built JSON body is attached to the PUT built from AddWechatAccountApi. The
        // callback's BindTeacherWeChatApi.Bean payload is never read; only success matters.
        putRequest.body(requestBody);
        putRequest.request(new HttpCallback<HttpData<BindTeacherWeChatApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<BindTeacherWeChatApi.Bean> data) {
                // Success refetches the user bean so the label, the masked account and the next
                // dialog pre-fill use the saved value. Mentor data is not reloaded.
                getUserInfo();
            }

            @Override
            public void onFail(Exception e) {
                // On failure userInfo and the views keep their old values, so the user can reopen
                // the dialog and try again.
                super.onFail(e);
            }

        });
    }
}
