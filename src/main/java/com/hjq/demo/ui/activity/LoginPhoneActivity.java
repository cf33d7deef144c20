/*
 * Drives phone-number login with an SMS code and an alternative WeChat login, and both end in the
 * same post-login routing. The code button checks for an 11-digit number and requests an SMS,
 * storing the returned key in mInviteCodeKey. loginToService later sends that key with the phone
 * and code. WeChat login sets mIsWxAuthPending before leaving the app, and onResume takes the auth
 * code when the user comes back. Both server replies save the token, bind the push device token,
 * then open either the home screen or the invite-code page.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.http.api.LoginApi;
import com.hjq.demo.http.api.LoginPhoneWechatApi;
import com.hjq.demo.http.api.ProtocolApi;
import com.hjq.demo.http.api.SmsSendApi;
import com.hjq.demo.http.api.UmengBindDeviceTokenApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.ui.dialog.UserAgreementDialog;
import com.hjq.demo.ui.fragment.MyMine1Fragment;
import com.hjq.demo.util.ClickUtils;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.demo.util.SPUtils;
import com.hjq.demo.util.WxAuthHelper;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.umeng.UmengClient;
import com.hjq.umeng.UmengPush;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.CountdownView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 *    Desc: 手机验证码：发送验证码、输入验证码并登录
 */
public final class LoginPhoneActivity extends AppActivity {
    private static final String URL_USER_PROTOCOL = "https://wiki.example/user-protocol";
    private static final String URL_PRIVACY_PROTOCOL = "https://wiki.example/privacy-protocol";

    private TitleBar mTitlebar;
    private ClearEditText mEtLoginPhone;
    private ClearEditText mEtLoginPassword;
    private ImageView mIvLoginWechat;
    private CountdownView mTvCode;
    private TextView mTvLoginPhone;
    private TextView mTvLoginPhoneUserProtocol;
    private TextView mTvLoginPhonePrivateProtocol;
    private CheckBox mCbLoginPhoneAgreement;

    private int userProtocol;
    private int privacyProtocol;
    // 是否同意协议
    private boolean isAgreeProtocol = false;
    /** 验证码接口返回的 key */
    private String mInviteCodeKey = "";
    /** 微信授权进行中标志 */
    private boolean mIsWxAuthPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mEtLoginPhone = findViewById(R.id.et_login_phone);
        mEtLoginPassword = findViewById(R.id.et_login_password);
        mTvCode = findViewById(R.id.tv_code);
        mTvLoginPhone = findViewById(R.id.tv_login_phone);
        mTvLoginPhoneUserProtocol = findViewById(R.id.tv_login_phone_user_protocol);
        mTvLoginPhonePrivateProtocol = findViewById(R.id.tv_login_phone_private_protocol);
        mCbLoginPhoneAgreement = findViewById(R.id.cb_login_phone_agreement);
        mIvLoginWechat = findViewById(R.id.iv_login_wechat);
        initListener();
        initBackPressedCallback();
    }

    /**
     * 注册返回回调
     */
    private void initBackPressedCallback() {
        // Registered with this activity as lifecycle owner and enabled from creation, so it takes
        // over back presses for as long as the page is started.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 关闭当前登录页面
                postDelayed(() -> {
                    // Runs after a 300 ms delay: finishes this page, then also passes this class
                    // to ActivityManager.
                    finish();
                    ActivityManager.getInstance().finishActivity(LoginPhoneActivity.class);
                }, 300);
            }
        });
    }

    private void initListener() {
        // 给 View 添加点击监听
        setOnClickListener(mTvCode, mTvLoginPhone, mTvLoginPhoneUserProtocol, mTvLoginPhonePrivateProtocol, mIvLoginWechat);
        // The null check keeps a layout without the agreement checkbox from crashing here.
        if (mCbLoginPhoneAgreement != null) {
            mCbLoginPhoneAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the box sets agreement at once and opens the dialog. If the user
                    // cancels there, onCancel clears the flag and unchecks the box, which fires
                    // this listener again with isChecked false.
                    if (isChecked) {
                        // 勾选时标记为已同意，并弹出用户协议弹窗
                        isAgreeProtocol = true;
                        show();
                    } else {
                        // 取消勾选时标记为未同意
                        isAgreeProtocol = false;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch compares view references, so only the exact views registered in initListener
        // trigger an action.
        if (view == mTvLoginPhone) {
            attemptLogin();
        } else if(view == mTvLoginPhoneUserProtocol){
            // Each protocol link asks the server for the URL stored under that position key and
            // opens it in BrowserActivity; nothing opens when the reply has no URL.
            getContent("user_agreement");
        }else if(view == mTvLoginPhonePrivateProtocol){
            getContent("privacy_policy");
        } else if (view == mTvCode) {
            attemptSendVerificationCode();
        } else if (view == mIvLoginWechat) {
            attemptWechatLogin();
        }
    }

    /**
     * 从微信授权返回后，取出授权码并向服务端登录
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag limits the code lookup to resumes that follow a WeChat launch. It is cleared
        // before use so later resumes don't repeat the login. A null code counts as failure or
        // cancel.
        if (mIsWxAuthPending) {
            mIsWxAuthPending = false;
            String code = WxAuthHelper.consumeAuthCode();
            if (code != null) {
                wechatLoginToService(code);
            } else {
                toast("微信授权失败或取消");
            }
        }
    }

    /**
     * 微信登录授权
     */
    private void attemptWechatLogin() {
        // 避免快速点击重复请求
        if (ClickUtils.isFastClick()) {
            // Fast taps are rejected before the agreement check, so a quick second tap only shows
            // the fast-click hint.
            toast(R.string.common_login_click_fast_hints);
            return;
        }
        // WeChat login needs the agreement checkbox, just like the SMS login; sending a code does
        // not.
        if(!isAgreeProtocol){
            toast("请先同意用户协议和隐私政策");
            return;
        }
        if (!WxAuthHelper.isWxAvailable(this)) {
            toast("未安装微信");
            return;
        }
        // Set before launching because onResume reads it when the user returns. It is reset if the
        // launch reports failure, so a normal later resume shows no failure toast.
        mIsWxAuthPending = true;
        if (!WxAuthHelper.sendWxAuth(this, "STATE")) {
            mIsWxAuthPending = false;
            toast("拉起微信失败");
        }
    }

    /**
     * 向服务端发起微信登录请求
     */
    private void wechatLoginToService(String code) {
        // Exchanges the WeChat auth code for the same LoginApi.Bean shape that SMS login returns,
        // so both paths share one routing scheme.
        LoginPhoneWechatApi api = new LoginPhoneWechatApi(code);
        EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onEnd(Call call) {
            }

            @Override
            public void onSucceed(HttpData<LoginApi.Bean> data) {
                // The reply can arrive after the page is closing; later steps start activities and
                // toast, so they are skipped then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if(ObjectUtil.isEmpty(data)){
                    return;
                }
                if(ObjectUtil.isEmpty(data.getData())){
                    return;
                }
                LoginApi.Bean bean = data.getData();
                // 未绑定手机号：跳转绑定页面
                if (bean.getNeed_bind_mobile()) {
                    // With no bind token the reply is dropped silently. In both cases the method
                    // returns here, before any token is saved.
                    if (StrUtil.isNotEmpty(bean.getBind_token())) {
                        toast("请先绑定手机号");
                        LoginWechatBindPhoneActivity.start(LoginPhoneActivity.this, bean.getBind_token());
                    }
                    return;
                }
                // 已绑定手机号：保存 token，走登录流程
                String token = bean.getToken();
                if (StrUtil.isEmpty(token)) {
                    return;
                }
                // The token goes to persistent MMKV storage and to EasyConfig's global params, so
                // later requests carry it as "token".
                QuickMMKV.save("auth_token", data.getData().getToken());

                // 存入全局请求参数（EasyConfig）
                EasyConfig.getInstance().addParam("token", data.getData().getToken());
                LoginApi.Bean.MemberInfoDTO member_info = data.getData().getMember_info();
                // 绑定UmengDeviceToken
                LoginPhoneActivity.this.bindUmengDeviceToken();
                // Routing: has_bind_parent 1 with member info goes home. Otherwise, missing member
                // info or an empty pid opens the invite-code page with no extras. A pid of "0"
                // opens it with the token and member info. Any other pid, say "123", saves pid and
                // profile and goes home. is_invite_code_bound is true there only if member_no is
                // non-empty.
                if (ObjectUtil.isNotEmpty(member_info) && data.getData().getHas_bind_parent() == 1) {
                    // 更新邀请码绑定状态
                    QuickMMKV.save("is_invite_code_bound", true);
                    // 保存用户信息到 QuickMMKV
                    QuickMMKV.save("user_profile", JSONUtil.toJsonStr(member_info));
                    // 跳转到首页
                    navigateToHome();
                } else {
                    // ObjectUtil.isEmpty treats both null and "" as empty, so either pid value
                    // takes this plain invite-code route.
                    if (ObjectUtil.isEmpty(member_info) || ObjectUtil.isEmpty(member_info.getPid())) {
                        QuickMMKV.save("is_invite_code_bound", false);
                        startActivity(LoginInviteCodeActivity.class);
                        finish();
                        return;
                    }
                    // 未绑定邀请码，pid为0时表示没有上级
                    if ("0".equals(member_info.getPid())) {
                        QuickMMKV.save("is_invite_code_bound", false);
                        // 跳转到邀请码绑定页面（带上 token 和用户信息）
                        LoginInviteCodeActivity.start(LoginPhoneActivity.this.getActivity(), data.getData().getToken(), member_info);
                        finish();
                    } else {
                        // 已绑定邀请码，保存用户信息
                        if (StrUtil.isNotEmpty(data.getData().getMember_info().getMember_no())) {
                            QuickMMKV.save("is_invite_code_bound", true);
                        } else {
                            // 保存绑定状态
                            QuickMMKV.save("is_invite_code_bound", false);
                        }
                        // 保存用户 pid
                        QuickMMKV.save("user_pid", member_info.getPid());
                        // 保存用户信息到 QuickMMKV
                        QuickMMKV.save("user_profile", JSONUtil.toJsonStr(member_info));
                        // 跳转到首页
                        navigateToHome();
                    }
                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // super.onFail runs first; this page then shows the exception message unless it is
                // already closing.
                toast(e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to UmengClient.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Returns the trimmed input, or "" when the view or its text is null, so callers can test the
     * result without null checks.
     */
    private String getPhoneText() {
        return mEtLoginPhone == null || mEtLoginPhone.getText() == null
                ? "" : mEtLoginPhone.getText().toString().trim();
    }

    private String getCodeText() {
        return mEtLoginPassword == null || mEtLoginPassword.getText() == null
                ? "" : mEtLoginPassword.getText().toString().trim();
    }

    /**
     * 发送登录验证码（校验手机号后调用登录验证码接口）
     */
    private void attemptSendVerificationCode() {
        // Without the phone field there is nothing to validate, so the tap is ignored with no
        // message.
        if (mEtLoginPhone == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            toast(R.string.common_login_sendcode_click_fast_hints);
            return;
        }
        String phone = getPhoneText();
        if (StrUtil.isBlank(phone)) {
            toast(R.string.common_phone_input_hint);
            return;
        }
        // Length is checked after trim only, so inner spaces still count: "138 0013 8000" has 13
        // characters and is rejected.
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }
        // Hides the keyboard before the request so the countdown button and toast are in view.
        hideKeyboard(getCurrentFocus());
        requestLoginAuthCodeFromServer();
    }

    /**
     * 调用服务端登录短信验证码接口
     * 成功时 toast 提示验证码发送成功、保存返回的 key 并开始倒计时，失败时 toast 错误信息
     */
    private void requestLoginAuthCodeFromServer() {
        if (mTvCode == null) {
            return;
        }
        // The old key is cleared before the request. If it fails or returns no key, the next login
        // sends "" rather than a key from an earlier SMS.
        mInviteCodeKey = "";
        SmsSendApi api = new SmsSendApi().setMobile(getPhoneText());
        EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<SmsSendApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<SmsSendApi.Bean> data) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                toast("验证码发送成功");
                // A missing key doesn't block the countdown; the success toast and timer depend
                // only on the request succeeding.
                if (data != null && data.getData() != null && StrUtil.isNotEmpty(data.getData().getKey())) {
                    mInviteCodeKey = data.getData().getKey();
                }
                // Starting the countdown occupies the code button until it finishes.
                mTvCode.start();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                toast(e.getMessage());
            }
        });
    }

    /**
     * 提交手机号和验证码进行登录
     * - 防重复点击
     * - 校验手机号与验证码
     * - 同意协议后请求登录接口
     */
    private void attemptLogin() {
        // Both fields are needed, because the login request reads the phone and the code.
        if (mEtLoginPhone == null || mEtLoginPassword == null) {
            return;
        }
        // 避免快速点击重复请求
        if (ClickUtils.isFastClick()) {
            toast(R.string.common_login_click_fast_hints);
            return;
        }
        // 提交前校验用户输入
        String phone = getPhoneText();
        if (StrUtil.isBlank(phone)) {
            toast(R.string.common_phone_input_hint);
            return;
        }
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }
        // The code is only checked for being non-blank; the server decides whether it is valid.
        if (StrUtil.isBlank(getCodeText())) {
            toast(R.string.common_code_input_hint);
            return;
        }
        // 校验协议勾选
        if (!isAgreeProtocol) {
            toast("请先同意用户协议和隐私政策");
            return;
        }
        // 收起键盘并发起登录请求
        hideKeyboard(getCurrentFocus());
        loginToService();
    }
    /**
     * Opens the agreement dialog after the box is checked. Confirm leaves the state as it is.
     * Cancel reverses the check and stores privacy=false through SPUtils.
     */
    private void show() {
        new UserAgreementDialog.Builder(this)
                .setListener(new UserAgreementDialog.OnListener() {
                    @Override
                    public void onConfirm() {
                        // 勾选
                    }

                    @Override
                    public void onCancel() {
                        // 不同意协议
                        isAgreeProtocol = false;
                        // Unchecking only when still checked avoids a redundant listener call. The
                        // listener call it does trigger sets the flag false again, which is
                        // harmless.
                        if (mCbLoginPhoneAgreement != null && mCbLoginPhoneAgreement.isChecked()) {
                            mCbLoginPhoneAgreement.setChecked(false);
                        }
                        // Saved in SharedPreferences under "privacy", apart from the MMKV login
                        // data.
                        SPUtils.put(LoginPhoneActivity.this, "privacy", false);
                    }
                })
                .show();
    }

    /**
     * 调用服务端登录接口
     * 成功后保存token
     */
    private void loginToService() {
        // mobile_key carries the key from the latest SMS reply, or "" if none was received since
        // the last send.
        LoginApi loginApi = new LoginApi().setMobile(getPhoneText())
                .setMobile_code(getCodeText())
                .setMobile_key(mInviteCodeKey);
        EasyHttp.post(this).api(loginApi).request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {

            @Override
            public void onStart(Call call) {
            }
            @Override
            public void onSucceed(HttpData<LoginApi.Bean> data) {
                // Same guard and token handling as the WeChat path; a reply without data or token
                // ends silently.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if(ObjectUtil.isEmpty(data)){
                    return;
                }
                if(ObjectUtil.isEmpty(data.getData())){
                    return;
                }
                String token = data.getData().getToken();
                if (StrUtil.isEmpty(token)) {
                    return;
                }
                QuickMMKV.save("auth_token", data.getData().getToken());

                // 存入全局请求参数（EasyConfig）
                EasyConfig.getInstance().addParam("token", data.getData().getToken());
                LoginApi.Bean.MemberInfoDTO member_info = data.getData().getMember_info();
                // 绑定UmengDeviceToken
                LoginPhoneActivity.this.bindUmengDeviceToken();
                // Routing matches the WeChat reply exactly: has_bind_parent and pid decide between
                // home and the invite-code page.
                if (ObjectUtil.isNotEmpty(member_info) && data.getData().getHas_bind_parent() == 1) {
                    // 更新邀请码绑定状态
                    QuickMMKV.save("is_invite_code_bound", true);
                    // 保存用户信息到 QuickMMKV
                    QuickMMKV.save("user_profile", JSONUtil.toJsonStr(member_info));
                    // 跳转到首页
                    navigateToHome();
                } else {
                    if (ObjectUtil.isEmpty(member_info) || ObjectUtil.isEmpty(member_info.getPid())) {
                        QuickMMKV.save("is_invite_code_bound", false);
                        startActivity(LoginInviteCodeActivity.class);
                        finish();
                        return;
                    }
                    // 未绑定邀请码，pid为0时表示没有上级
                    if ("0".equals(member_info.getPid())) {
                        QuickMMKV.save("is_invite_code_bound", false);
                        // 跳转到邀请码绑定页面（带上 token 和用户信息）
                        LoginInviteCodeActivity.start(LoginPhoneActivity.this.getActivity(), data.getData().getToken(), member_info);
                        finish();
                    } else {
                        // 已绑定邀请码，保存用户信息
                        if (StrUtil.isNotEmpty(data.getData().getMember_info().getMember_no())) {
                            QuickMMKV.save("is_invite_code_bound", true);
                        } else {
                            // 保存绑定状态
                            QuickMMKV.save("is_invite_code_bound", false);
                        }
                        // 保存用户 pid
                        QuickMMKV.save("user_pid", member_info.getPid());
                        // 保存用户信息到 QuickMMKV
                        QuickMMKV.save("user_profile", JSONUtil.toJsonStr(member_info));
                        // 跳转到首页
                        navigateToHome();
                    }
                }

            }

            @Override
            public void onFail(Exception e) {
                // Failures go only to the base callback; unlike the WeChat path, this page adds no
                // toast of its own.
                super.onFail(e);
            }

            @Override
            public void onEnd(Call call) {

            }
        });
    }

    /**
     * 登录成功后发送通知并跳转到首页，关闭首页以外的所有 Activity
     */
    private void navigateToHome() {
        // Skips navigation when the page is already closing, for instance after a late network
        // reply.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Posted sticky, so subscribers that register after this point still get the login event.
        EventBus.getDefault().postSticky(new LoginSuccessEvent(true));
        // Home is started on the MyMine1Fragment tab before the other activities are finished,
        // this page included.
        HomeActivity.start(getContext(), MyMine1Fragment.class);
        ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 撤销本页面发起的网络请求
        EasyHttp.cancel(this);
    }

    /**
     * position is "user_agreement" or "privacy_policy", taken from the protocol link tapped in
     * onClick.
     */
    private void getContent(String type) {
        ProtocolApi protocolApi = new ProtocolApi()
                .setPosition(type);
        // A GET request bound to this activity, so onDestroy's cancel also stops it.
        EasyHttp.get(this)
                .api(protocolApi)
                .request(new HttpCallback<HttpData<ProtocolApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<ProtocolApi.Bean> data) {
                        if(ObjectUtil.isEmpty(data)){
                            return;
                        }
                        if(ObjectUtil.isEmpty(data.getData())){
                            return;
                        }
                        if(ObjectUtil.isEmpty(data.getData().getUrl())){
                            return;
                        }
                        BrowserActivity.start(LoginPhoneActivity.this, data.getData().getUrl());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 绑定UmengDeviceToken
     */
    public void bindUmengDeviceToken() {
        // 先检查设备Token是否已获取
        if (StrUtil.isEmpty(UmengPush.getInstance().getDeviceToken())) {
            // No device token yet means nothing is bound; this login never retries the bind.
            return;
        }
        // 获取设备Token
        String deviceToken = UmengPush.getInstance().getDeviceToken();
        // 构建设备绑定请求
        UmengBindDeviceTokenApi bindDeviceTokenApi = new UmengBindDeviceTokenApi()
                .setDevice_token(deviceToken);
        // 发起设备绑定请求
        EasyHttp.post(this)
                .api(bindDeviceTokenApi)
                .request(new OnHttpListener<HttpData<UmengBindDeviceTokenApi.Bean>>() {
                    // Success and failure are both ignored, so a failed bind never changes login
                    // routing or shows a message.
                    @Override
                    public void onSucceed(HttpData<UmengBindDeviceTokenApi.Bean> result) {
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }
}
