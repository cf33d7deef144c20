/*
 * Lets a user finish a login that started elsewhere by binding a phone number, using a bind token
 * passed in through the launching Intent. The flow has a required order: a successful SMS send
 * stores a server key, and only then can the bind request run, sending the phone, the code, that
 * key and the token together. On a successful bind, the returned auth token is saved and added as
 * a global request parameter. The user is then routed either to the home screen or to the
 * invite-code screen, depending on the parent-binding flag and the profile's pid. Ticking the
 * agreement checkbox opens an agreement dialog, and the agreement must be ticked before binding.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.http.api.LoginApi;
import com.hjq.demo.http.api.LoginPhoneBindWechatApi;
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
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.umeng.UmengPush;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.CountdownView;

import org.greenrobot.eventbus.EventBus;

/**
 *  微信绑定手机号页面
 *
 */
public final class LoginWechatBindPhoneActivity extends AppActivity {
    private TitleBar mTitlebar;
    private ClearEditText mEtLoginPhone;
    /**
     * Holds the SMS verification code entered by the user; it is read only through getCodeText.
     */
    private ClearEditText mEtLoginPassword;
    /**
     * Serves as both the send-code button and its timer; its countdown starts only after the SMS
     * request succeeds.
     */
    private CountdownView mTvCode;
    private TextView mTvLoginPhone;
    private CheckBox mCbLoginPhoneAgreement;
    private TextView mTvLoginPhoneUserProtocol;
    private TextView mTvLoginPhonePrivateProtocol;


    /**
     * Stays null when the launching Intent lacks the "bindtoken" extra, and then
     * postWechatBindPhone returns without sending a request.
     */
    private String bindtoken = null;
    /**
     * Server key from the SMS send response. It is cleared when each send starts and set only on a
     * success with a non-empty key, and the bind step refuses to run while it is empty.
     */
    private String mInviteCodeKey = "";

    /**
     * Mirrors the checkbox state, and is also reset to false when the agreement dialog is
     * cancelled.
     */
    private boolean isAgreeProtocol = false;

    /**
     * The extra name must match the one read in initView, or the token is silently dropped.
     */
    public static void start(Context context, String bindToken) {
        Intent intent = new Intent(context, LoginWechatBindPhoneActivity.class);
        intent.putExtra("bindtoken", bindToken);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_wechat_bind_phone;
    }

    @Override
    protected void initView() {
        if (getIntent() != null && getIntent().hasExtra("bindtoken")) {
            bindtoken = getIntent().getStringExtra("bindtoken");
        }


        mTitlebar = findViewById(R.id.titlebar);
        mEtLoginPhone = findViewById(R.id.et_login_phone);
        mEtLoginPassword = findViewById(R.id.et_login_password);
        mTvCode = findViewById(R.id.tv_code);
        mTvLoginPhone = findViewById(R.id.tv_login_phone);
        mCbLoginPhoneAgreement = findViewById(R.id.cb_login_phone_agreement);
        mTvLoginPhoneUserProtocol = findViewById(R.id.tv_login_phone_user_protocol);
        mTvLoginPhonePrivateProtocol = findViewById(R.id.tv_login_phone_private_protocol);
        // 点击事件设置
        initListener();
    }

    @Override
    protected void initData() {
    }

    private void initListener() {
        // These four views share the onClick dispatcher; the checkbox uses its own listener
        // because it reports checked state, not clicks.
        setOnClickListener(mTvCode, mTvLoginPhone, mTvLoginPhoneUserProtocol, mTvLoginPhonePrivateProtocol);
        if (mCbLoginPhoneAgreement != null) {
            mCbLoginPhoneAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is set before the dialog appears, so every tick shows the dialog
                    // again and only its cancel button can undo the agreement.
                    if (isChecked) {
                        isAgreeProtocol = true;
                        show();
                    } else {
                        isAgreeProtocol = false;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Views are matched by identity against the fields bound in initView.
        if (view == mTvLoginPhone) {
            // 绑定手机号
            attemptWechatBindPhone();
        } else if (view == mTvCode) {
            // 发送验证码
            attemptSendVerificationCode();
        } else if (view == mTvLoginPhoneUserProtocol) {
            //用户协议
            getContent("user_agreement");
        } else if (view == mTvLoginPhonePrivateProtocol) {
            //隐私协议
            getContent("privacy_policy");
        }
    }

    /**
     * 微信登录绑定手机号
     */
    private void attemptWechatBindPhone() {
        if (mEtLoginPhone == null || mEtLoginPassword == null) {
            return;
        }
        // Rejects taps that come too close together, so repeated taps cannot fire duplicate bind
        // requests.
        if (ClickUtils.isFastClick()) {
            toast(R.string.common_login_click_fast_hints);
            return;
        }
        // 手机号码
        String phone = getPhoneText();
        // 验证码
        String password = getCodeText();
        if (StrUtil.isBlank(phone)) {
            toast(R.string.common_phone_input_hint);
            return;
        }

        // Text is trimmed only at its ends, so inner spaces count. For example, "138 0000 0000"
        // has 13 characters and is rejected.
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }
        if (StrUtil.isBlank(password)) {
            toast(R.string.common_code_input_hint);
            return;
        }
        // Agreement is checked after the input checks, so format errors are reported first.
        if (!isAgreeProtocol) {
            toast("请先阅读并同意用户协议和隐私政策");
            return;
        }

        // 隐藏软键盘
        hideKeyboard(getCurrentFocus());

        // 发起绑定
        postWechatBindPhone();
    }

    private void postWechatBindPhone() {
        // Returns with no toast, so a user who never got a code sent sees nothing happen on tap.
        if (StrUtil.isEmpty(mInviteCodeKey)) {
            return;
        }
        if (StrUtil.isEmpty(bindtoken)) {
            return;
        }
        EasyHttp.post(this)
                .api(new LoginPhoneBindWechatApi().setMobile(getPhoneText()).setBindToken(bindtoken)
                        .setMobileCode(getCodeText()).setMobileKey(mInviteCodeKey))
                .request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoginApi.Bean> data) {
                        // The callback may arrive after the screen is closing, so the UI is left
                        // alone in that case.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        toast("绑定成功");

                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // A response with no payload still shows the success toast above but saves
                        // and routes nothing.
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        // 保存登录凭证，之后的每个 Api 请求都要用
                        QuickMMKV.save("auth_token", data.getData().getToken());
                        // The token is added before bindUmengDeviceToken builds its request, so
                        // that request is created with the token already in the global parameters.
                        EasyConfig.getInstance().addParam("token", data.getData().getToken());
                        LoginApi.Bean.MemberInfoDTO user_profile = data.getData().getMember_info();
                        //  绑定Umeng推送的设备标识
                        bindUmengDeviceToken();
                        //已绑定邀请码
                        if (ObjectUtil.isNotEmpty(user_profile) && data.getData().getHas_bind_parent() == 1) {
                            // Routing order: a present profile with has_bind_parent == 1 goes
                            // home; a missing profile or empty pid opens the invite screen with no
                            // arguments; pid "0" opens it with the token and profile; any other
                            // pid goes home.
                            QuickMMKV.save("is_invite_code_bound", true);
                            QuickMMKV.save("user_profile", JSONUtil.toJsonStr(user_profile));
                            navigateToHome();
                        } else if (ObjectUtil.isEmpty(user_profile) || ObjectUtil.isEmpty(user_profile.getPid())) {
                            //未获取到用户信息，跳转到邀请码页面
                            QuickMMKV.save("is_invite_code_bound", false);
                            startActivity(LoginInviteCodeActivity.class);
                            finish();
                        } else if ("0".equals(user_profile.getPid())) {
                            // 跳转到邀请码绑定页面
                            QuickMMKV.save("is_invite_code_bound", false);
                            // Unlike the branch above, this passes the new token and profile to
                            // the invite screen.
                            LoginInviteCodeActivity.start(getActivity(), data.getData().getToken(), user_profile);
                            finish();
                        } else {

                            // The bound flag here comes from member_no. For example, pid "123"
                            // with an empty member_no saves false yet still navigates home.
                            if (StrUtil.isNotEmpty(data.getData().getMember_info().getMember_no())) {
                                QuickMMKV.save("is_invite_code_bound", true);
                            } else {
                                QuickMMKV.save("is_invite_code_bound", false);
                            }
                            QuickMMKV.save("user_pid", user_profile.getPid());
                            QuickMMKV.save("user_profile", JSONUtil.toJsonStr(user_profile));
                            navigateToHome();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // Shows the exception message as the error toast.
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 发送验证码
     */
    private void attemptSendVerificationCode() {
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

        // Uses the same 11-character rule as the bind step, so a number accepted here also passes
        // that check.
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }

        hideKeyboard(getCurrentFocus());
        // 发送验证码
        requestLoginAuthCodeFromServer();
    }

    /**
     * 从服务端发送登录验证码
     */
    private void requestLoginAuthCodeFromServer() {
        if (mTvCode == null) {
            return;
        }
        // Clearing first means a failed resend cannot leave an older number's key usable for
        // binding.
        mInviteCodeKey = "";
        EasyHttp.post(this).api(new SmsSendApi().setMobile(getPhoneText())).request(new HttpCallback<HttpData<SmsSendApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<SmsSendApi.Bean> data) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                toast("验证码发送成功");
                // Each part of the response is checked, so a success without a key leaves the bind
                // step blocked while the countdown still runs.
                if (ObjectUtil.isNotEmpty(data) && ObjectUtil.isNotEmpty(data.getData()) && StrUtil.isNotEmpty(data.getData().getKey())) {
                    mInviteCodeKey = data.getData().getKey();
                }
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

    private String getPhoneText() {
        // Returns trimmed text, or "" when the view or its text is missing, so callers never
        // receive null.
        return this.mEtLoginPhone != null && this.mEtLoginPhone.getText() != null ? this.mEtLoginPhone.getText().toString().trim() : "";
    }

    private String getCodeText() {
        return this.mEtLoginPassword != null && this.mEtLoginPassword.getText() != null ? this.mEtLoginPassword.getText().toString().trim() : "";
    }

    /**
     * Confirming the dialog does nothing, leaving the agreement as the checkbox set it.
     */
    private void show() {
        // 底部对话框
        new UserAgreementDialog.Builder(this)
                // 监听事件
                .setListener(new UserAgreementDialog.OnListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        // Unticking the box fires the change listener again with false, which only
                        // sets the same flag a second time.
                        LoginWechatBindPhoneActivity.this.isAgreeProtocol = false;
                        if (LoginWechatBindPhoneActivity.this.mCbLoginPhoneAgreement != null &&
                                LoginWechatBindPhoneActivity.this.mCbLoginPhoneAgreement.isChecked()) {
                            LoginWechatBindPhoneActivity.this.mCbLoginPhoneAgreement.setChecked(false);
                        }
                        // Also stores false under "privacy" in shared preferences, so the refusal
                        // outlives this screen.
                        SPUtils.put(LoginWechatBindPhoneActivity.this, "privacy", false);
                    }
                })
                .show();
    }

    /**
     * 跳转到首页
     */
    private void navigateToHome() {
        // Skipped while the activity is finishing, so a late callback cannot start the home screen
        // twice.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Posted as sticky so that subscribers which register after this post still receive the
        // login event.
        EventBus.getDefault().postSticky(new LoginSuccessEvent(true));
        // 跳转到首页
        HomeActivity.start(getContext(), MyMine1Fragment.class);
        // 销毁之前所有的 Activity
        ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
    }

    /**
     * 绑定设备标识
     */
    public void bindUmengDeviceToken() {
        // Does nothing without a push device token. Both callbacks are empty, so the result of
        // this request never affects the login flow.
        if (StrUtil.isEmpty(UmengPush.getInstance().getDeviceToken())) {
            return;
        }
        String deviceToken = UmengPush.getInstance().getDeviceToken();
        EasyHttp.post(this).api(new UmengBindDeviceTokenApi().setDevice_token(deviceToken)).request(new OnHttpListener<HttpData<UmengBindDeviceTokenApi.Bean>>() {
            @Override
            public void onSucceed(HttpData<UmengBindDeviceTokenApi.Bean> result) {
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancels the requests tied to this activity, so their callbacks do not run against a
        // destroyed screen.
        super.onDestroy();
        // 取消网络请求
        EasyHttp.cancel(this);
    }

    /**
     * 获取协议内容
     */
    private void getContent(String position) {
        // The position string chooses the document ("user_agreement" or "privacy_policy"). The
        // browser opens only when the response carries a non-empty URL.
        EasyHttp.get(this).api(new ProtocolApi().setPosition(position)).request(new HttpCallback<HttpData<ProtocolApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<ProtocolApi.Bean> data) {
                //判断data是否为空
                if (ObjectUtil.isEmpty(data)) {
                    return;
                }
                if (ObjectUtil.isEmpty(data.getData())) {
                    return;
                }
                if (ObjectUtil.isEmpty(data.getData().getUrl())) {
                    return;
                }
                BrowserActivity.start(LoginWechatBindPhoneActivity.this, data.getData().getUrl());
            }

            @Override
            public void onFail(Exception e) {
                // Failure handling is left entirely to the base callback, and no browser is
                // opened.
                super.onFail(e);
            }
        });
    }
}
