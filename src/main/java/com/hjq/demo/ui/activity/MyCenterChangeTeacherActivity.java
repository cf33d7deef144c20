/*
 * Lets the user view and edit their own chat account. The profile is loaded on start and on
 * pull-to-refresh, showing name, avatar and the full account, and tapping the edit row opens a
 * dialog. Submitting sends a PUT with the new account and reloads the profile on success. userInfo
 * is the shared state: the load callback writes it, and the dialog reads it to choose between a
 * pre-filled modify form and a blank one. Every load response, success or failure, first ends a
 * running refresh.
 */
package com.hjq.demo.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.AddWechatAccountApi;
import com.hjq.demo.http.api.BindTeacherWeChatApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.dialog.MyCenterSetEditNickNameDialog;
import com.hjq.demo.util.GlideSafe;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PutRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class MyCenterChangeTeacherActivity extends AppActivity {

    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private RoundedImageView mIvUserAvarter;
    private TextView mTvUserName;
    private LinearLayout mLlEdit;
    private TextView mTvUserWechat;
    private TextView mTvBtnAddWechat;
    // 存储信息

    UserInfoApi.Bean userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_change_teacher_wechat;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mIvUserAvarter = findViewById(R.id.iv_user_avarter);
        mTvUserName = findViewById(R.id.tv_user_name);
        mLlEdit = findViewById(R.id.ll_edit);
        mTvUserWechat = findViewById(R.id.tv_user_wechat);
        mTvBtnAddWechat = findViewById(R.id.tv_btn_add_wechat);

        initListener();
        // Runs after the lookups because it reads mRefreshLayout; its null check covers a layout
        // without that id.
        initRefreshLayout();
    }

    /**
     * 初始化刷新
     */
    private void initRefreshLayout() {
        if (mRefreshLayout == null) {
            return;
        }
        // 设置下拉刷新监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh re-runs the user info request, whose answer ends the refresh.
                getUserInfo();

            }
        });
    }


    /**
     * 初始化控件点击监听
     */
    private void initListener() {
        // Only the edit row is registered; onClick recognises it by its id.
        setOnClickListener(mLlEdit);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Matching is by resource id, and ll_edit is the only id handled, so clicks on any other
        // registered view do nothing here.
        int id = view.getId();
        if (id == R.id.ll_edit) {
            // 编辑微信账号
            showAddWechatDialog();
        }
    }

    /**
     * 显示添加微信号弹窗
     */
    private void showAddWechatDialog() {
        // Same choice as on the mentor screen: an existing account is pre-filled under a modify
        // title, while a missing bean or empty account gives a blank field with a hint.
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
                getChangeWeChat(nickName);
            }
        });
        builder.show();
    }

    @Override
    protected void initData() {
        // The first load uses the same request as pull-to-refresh, so both go through one
        // callback.
        getUserInfo();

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
                // finishRefresh comes before the empty checks, so the refresh also ends on empty
                // responses.
                if (mRefreshLayout != null) mRefreshLayout.finishRefresh();
                if (ObjectUtil.isEmpty(data)) {
                    return;
                }
                if (ObjectUtil.isEmpty(data.getData())) {
                    return;
                }
                // Stored before the views are filled because setUserViewData and
                // showAddWechatDialog both read this field.
                userInfo = data.getData();
                setUserViewData();

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Failure also ends the refresh; userInfo and the views keep their previous
                // values.
                if (mRefreshLayout != null) mRefreshLayout.finishRefresh();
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
        // Here the account is shown in full, not masked. The button label switches between
        // "modify" and "fill in" based on the same check.
        if (StrUtil.isNotEmpty(userInfo.getWx_account())) {
            mTvBtnAddWechat.setText("修改微信号");
            mTvUserWechat.setText( userInfo.getWx_account());
        } else {
            mTvUserWechat.setText("请填写您的微信号");
            mTvBtnAddWechat.setText("填写微信号");

        }
        // An empty nickname clears the name text, but an empty avatar URL leaves the current image
        // in place.
        if (StrUtil.isNotEmpty(userInfo.getNickname())) {
            mTvUserName.setText(userInfo.getNickname());
        } else {
            mTvUserName.setText("");
        }
        if (StrUtil.isNotEmpty(userInfo.getHeadimg())) {
            GlideSafe.load(this, userInfo.getHeadimg(), mIvUserAvarter);
        }

    }

    /**
     * 获取修改微信号
     */
    private void getChangeWeChat(String nickName) {
        // Empty input sends nothing. Input abc123 becomes the body
        // {"data":{"wx_account":"abc123"}}, sent as UTF-8 JSON in a PUT.
        if (StrUtil.isEmpty(nickName)) {
            return;
        }
        AddWechatAccountApi api = new AddWechatAccountApi();
        // 1. 创建内部数据对象
        Map<String, String> dataMap = new HashMap<>();
        // Sent exactly as typed, with no trimming.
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
        putRequest.body(requestBody);
        putRequest.request(new HttpCallback<HttpData<BindTeacherWeChatApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<BindTeacherWeChatApi.Bean> data) {
                // Success reloads the profile, which refreshes the displayed account and the next
                // dialog pre-fill; failure leaves both as they were.
                getUserInfo();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

        });
    }


}
