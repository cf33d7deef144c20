/*
 * Runs a login screen that takes a phone number and an SMS code. Taps reach onClick. The code view
 * checks the number and posts SmsSendApi, and the key that comes back is kept in mInviteCodeKey.
 * The commit button checks both fields and, once the privacy dialog has been confirmed, posts
 * LoginApi with the number, the code and that key. On success the token is stored, and the
 * member's identity and pid then decide whether the invite-code screen or HomeActivity opens. The
 * back key and the title bar's right button also lead back to HomeActivity.
 */
package com.hjq.demo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.aop.Log;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.http.api.LoginApi;
import com.hjq.demo.http.api.ProtocolApi;
import com.hjq.demo.http.api.SmsSendApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.other.DoubleClickHelper;
import com.hjq.demo.ui.dialog.PrivacyDialog;
import com.hjq.demo.ui.fragment.MyMine1Fragment;
import com.hjq.demo.util.ClickUtils;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.demo.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.CountdownView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 *    desc   : 登录界面
 */
public final class LoginActivity extends AppActivity {
    private int userProtocol;
    private int privacyProtocol;
    /**
     * Only the privacy dialog's confirm and cancel callbacks change this flag. attemptLogin sends
     * a request only while it is true, and otherwise reopens the dialog.
     */
    private boolean isAgreeProtocol = false;
    private ImageView mIvSelet;
    private TitleBar mTitlebar;
    private LinearLayout mLlLoginBody;
    private ClearEditText mEtLoginPhone;
    private ClearEditText mEtLoginPassword;
    private CountdownView mTvCode;
    private ConstraintLayout mLlYinsi;
    private TextView mTvYinsi;
    private Button mBtnLoginCommit;
    private TextView mTvLoginRegister;
    /**
     * Holds the key from the last SmsSendApi response and is sent as mobile_key with the login. It
     * is reset to empty before each send request and stays empty if the response has no key.
     */
    private String mInviteCodeKey = "";
    private final float mLogoScale = 0.8f;
    private final int mAnimTime = 300;
    private final static String INTENT_KEY_IN_PHONE = "phone";
    private final static String INTENT_KEY_IN_PASSWORD = "password";
    @Log
    public static void start(Context context, String phone, String password) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(INTENT_KEY_IN_PHONE, phone);
        intent.putExtra(INTENT_KEY_IN_PASSWORD, password);

        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Each view is looked up once here. setOnClickListener then sends taps on the code view,
        // the commit button, the register text and the checkbox image to onClick.
        mTitlebar = (TitleBar) this.findViewById(R.id.titlebar);
        mLlLoginBody = (LinearLayout) this.findViewById(R.id.ll_login_body);
        mEtLoginPhone = (ClearEditText) this.findViewById(R.id.et_login_phone);
        mEtLoginPassword = (ClearEditText) this.findViewById(R.id.et_login_password);
        mTvCode = (CountdownView) this.findViewById(R.id.tv_code);
        mLlYinsi = (ConstraintLayout) this.findViewById(R.id.ll_yinsi);
        mIvSelet = (ImageView) this.findViewById(R.id.iv_selet);
        mTvYinsi = (TextView) this.findViewById(R.id.tv_yinsi);
        mBtnLoginCommit = (Button) this.findViewById(R.id.btn_login_commit);
        mTvLoginRegister = (TextView) this.findViewById(R.id.tv_login_register);

        setOnClickListener(mTvCode, mBtnLoginCommit, mTvLoginRegister, mIvSelet);
    }

    @Override
    protected void initData() {

    }

    /**
     * 两次点击返回键返回首页
     */
    @Override
    public void onBackPressed() {
        // The first press only shows the exit hint. A second press that DoubleClickHelper counts
        // as a double click goes on to the delayed route home.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.login_exit_hint);
            return;
        }

        // After 300 ms this starts HomeActivity and then asks ActivityManager to finish all
        // activities, passing HomeActivity's class.
        postDelayed(() -> {
            HomeActivity.start(LoginActivity.this);
            ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
        }, 300);
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // Takes the same 300 ms delayed route to HomeActivity as a second back press, but without
        // the double-press check.
        postDelayed(() -> {
            HomeActivity.start(LoginActivity.this);
            ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
        }, 300);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Each tap is matched by identity against the stored views. The checkbox image does not
        // toggle itself: it opens the privacy dialog, and only the dialog's buttons change the
        // agreement state.
        if (view == mTvLoginRegister) {
            startActivity(LoginForRegisterActivity.class);

        } else if (view == mBtnLoginCommit) {
            attemptLogin();

        } else if (view == mTvCode) {
            attemptSendVerificationCode();

        } else if (view == mIvSelet) {
            show();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 友盟回调
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }
    /**
     * 尝试登录
     */
    private void attemptLogin() {
        // The checks run in order, and the first that fails shows its toast and stops. The order
        // is: fast click, empty phone, blank phone, length other than 11, empty code, blank code.
        if (mEtLoginPhone == null) {
            // 初始化错误，请退出应用重试
            return;
        }

        if (mEtLoginPassword == null) {
            // 初始化错误，请退出应用重试
            return;
        }

        // The fast-click check runs before any field check, so a quick second tap shows this hint
        // even when the fields are empty.
        if (ClickUtils.isFastClick()) {
            // 请勿频繁点击操作
            toast(R.string.common_login_click_fast_hints);
            return;
        }

        // 手机号不能为空
        if (StrUtil.isEmpty(mEtLoginPhone.getText().toString())) {
            // 请输入手机号
            toast(R.string.common_phone_input_hint);
            return;
        }


        // 手机号不为空，但是全部为空格
        if (StrUtil.isBlank(mEtLoginPhone.getText().toString())) {
            // 请输入手机号
            toast(R.string.common_phone_input_hint);
            return;
        }


        // 判断手机的位数是否在限制中，如果不是，则不进行获取
        if (mEtLoginPhone.getText().toString().length() != 11) {
            // Length is counted on the raw text. "13800138000" has 11 characters and passes, while
            // "1380013800" has 10 and shows common_phone_input_error.
            toast(R.string.common_phone_input_error);
            return;
        }

        // 验证码不能为空
        if (StrUtil.isEmpty(mEtLoginPassword.getText().toString())) {
            // 请输入验证码
            toast(R.string.common_code_input_hint);
            return;
        }

        // 验证码不为空，但是全部为空格
        if (StrUtil.isBlank(mEtLoginPassword.getText().toString())) {
            // 请输入验证码
            toast(R.string.common_code_input_hint);
            return;
        }
        // When consent has not been given, the dialog appears and nothing is sent. onConfirm only
        // updates the state, so the user has to tap commit again afterwards.
        if (isAgreeProtocol) {
            hideKeyboard(getCurrentFocus());

            loginToService();
        } else {
            show();
        }
    }

    private void show() {
        // Builds a new dialog on every call. Confirm and cancel each save the choice under
        // "privacy" through SPUtils and mirror it in mIvSelet's selected state. Only onCancel
        // calls dialog.cancel().
        new PrivacyDialog.Builder(this)
        .setListener(new PrivacyDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        isAgreeProtocol = true;
                        SPUtils.put(LoginActivity.this, "privacy", true);
                        mIvSelet.setSelected(true);
                    }

                    @Override
                    public void onYonghu(BaseDialog dialog) {
                        // The document's position is sent to ProtocolApi, and the page at the
                        // returned address opens in the browser.
                        getContent("user_agreement");
                    }

                    @Override
                    public void onYinsi(BaseDialog dialog) {
                        getContent("privacy_policy");
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        isAgreeProtocol = false;
                        SPUtils.put(LoginActivity.this, "privacy", false);
                        mIvSelet.setSelected(false);
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * 登录到服务器
     */
    private void loginToService() {
        // Phone and code are trimmed before sending. mobile_key is whatever the last code request
        // left, which is empty if no code was sent or the reply had no key.
        EasyHttp
                .post(this)
                .api(
                        new LoginApi()
                                .setMobile(mEtLoginPhone.getText().toString().trim())
                                .setMobile_code(mEtLoginPassword.getText().toString().trim())
                                .setMobile_key(mInviteCodeKey))
                .request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoginApi.Bean> data) {
                        // A missing response, data object or token each ends the callback with no
                        // toast and no navigation.
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }

                        // 存储 Token
                        if (StrUtil.isEmpty(data.getData().getToken())) {
                            return;
                        }
                        // The token is saved and added as an EasyConfig parameter before member
                        // info is checked. So it stays in place for later EasyHttp requests even
                        // when the callback returns early below.
                        QuickMMKV.save("auth_token", data.getData().getToken());
                        // 添加请求 Token
                        EasyConfig.getInstance().addParam("token", data.getData().getToken());

                        if (ObjectUtil.isEmpty(data.getData().getMember_info())) {
                            return;
                        }
                        // 已绑定邀请码
                        if (ObjectUtil.isNotEmpty(data.getData().getMember_info())
                                && data.getData().getMember_info().getIdentity() == 2) {
                            QuickMMKV.save("is_invite_code_bound", true);
                            // 存储用户信息
                            QuickMMKV.save("user_profile",
                                    JSONUtil.toJsonStr(data.getData().getMember_info()));

                            // The two nested 1000 ms posts put the sticky LoginSuccessEvent and
                            // the move to HomeActivity about two seconds after the response.
                            // Because the event is sticky, a subscriber that registers later still
                            // receives it.
                            postDelayed(() -> postDelayed(() -> {
                                EventBus.getDefault().postSticky(new LoginSuccessEvent(true));
                                // 跳转到首页
                                HomeActivity.start(getContext(), MyMine1Fragment.class);
                                ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
                            }, 1000), 1000);
                            return;
                        }
                        // For other identities, pid picks the route. An empty pid opens
                        // MyLoginInviteCodeActivity with no extras. A pid of "0" opens it with the
                        // token and member info. Any other value, such as "15", stores the profile
                        // and goes home.
                        if(ObjectUtil.isEmpty(data.getData().getMember_info().getPid())){
                            // 如果用户没有邀请码，跳转到输入邀请码界面
                            startActivity(MyLoginInviteCodeActivity.class);
                            finish();
                        }else if("0".equals(data.getData().getMember_info().getPid())){
                            // 如果用户没有绑定邀请码，跳转到输入邀请码界面
                            MyLoginInviteCodeActivity.start(getActivity(), data.getData().getToken(), data.getData().getMember_info());
                            finish();
                        } else{
                            // 跳转到首页
                            if(ObjectUtil.isNotEmpty(data.getData().getMember_info().getMember_no())) {
                                QuickMMKV.save("is_invite_code_bound", true);
                            }else{
                                QuickMMKV.save("is_invite_code_bound", false);
                            }
                            // user_pid is stored only on this path, not for identity 2.
                            QuickMMKV.save("user_pid",data.getData().getMember_info().getPid());
                            // 存储用户信息
                            QuickMMKV.save("user_profile",
                                    JSONUtil.toJsonStr(data.getData().getMember_info()));

                            postDelayed(() -> postDelayed(() -> {
                                EventBus.getDefault().postSticky(new LoginSuccessEvent(true));
                                // 跳转到首页
                                HomeActivity.start(getContext(), MyMine1Fragment.class);
                                ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
                            }, 1000), 1000);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        postDelayed(() -> {
                        }, 1000);
                    }

                    // 不显示默认的请求加载框
                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onStart(Call call) {
                    }
                });
    }

    /**
     * Requests ProtocolApi for the given position and opens BrowserActivity only when the data and
     * its url are non-empty; otherwise the tap has no visible result. Unlike loginToService, it
     * keeps HttpCallback's own onStart and onEnd.
     */
    private void getContent(String position) {
        EasyHttp.get(this)
                .api(
                        new ProtocolApi()
                                .setPosition(position)
                )
                .request(new HttpCallback<HttpData<ProtocolApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<ProtocolApi.Bean> data) {
                        if (data.getData() != null && StrUtil.isNotEmpty(data.getData().getUrl())) {
                            BrowserActivity.start(getActivity(), data.getData().getUrl());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * 尝试发送验证码
     */
    private void attemptSendVerificationCode() {
        // Uses the same phone checks as attemptLogin but does not ask for the code or for privacy
        // consent. Its fast-click hint is a separate string.
        if (mEtLoginPhone == null) {
            // 初始化错误，请退出应用重试
            return;
        }

        // 点击过于频繁
        if (ClickUtils.isFastClick()) {
            // 请勿频繁发送操作
            toast(R.string.common_login_sendcode_click_fast_hints);
            return;
        }

        // 手机号不能为空
        if (StrUtil.isEmpty(mEtLoginPhone.getText().toString())) {
            toast(R.string.common_phone_input_hint);
            return;
        }

        // 手机号不为空，但是全部为空格
        if (StrUtil.isBlank(mEtLoginPhone.getText().toString())) {
            toast(R.string.common_phone_input_hint);
            return;
        }

        // 判断手机的位数是否在限制中，如果不是，则不进行获取
        if (mEtLoginPhone.getText().toString().length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }

        // The keyboard is hidden only after every check has passed, right before the request.
        hideKeyboard(getCurrentFocus());
        requestLoginAuthCodeFromServer();
    }


    /**
     * 发送验证码到服务器
     */
    private void requestLoginAuthCodeFromServer() {
        // Returns early when the countdown view is missing, since a successful send has to start
        // it.
        if (mTvCode == null) {
            return;
        }
        // 重置验证码 key
        mInviteCodeKey = "";

        // 发送验证码
        EasyHttp.post(this)
                .api(new SmsSendApi().setMobile(mEtLoginPhone.getText().toString().trim()))
                .request(new HttpCallback<HttpData<SmsSendApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<SmsSendApi.Bean> result) {
                        // 验证码发送成功
                        toast("验证码发送成功");
                        // 存储验证码 key
                        if (ObjectUtil.isNotEmpty(result) && ObjectUtil.isNotEmpty(result.getData())
                                && StrUtil.isNotEmpty(result.getData().getKey())
                        ) {
                            mInviteCodeKey = result.getData().getKey();
                        }
                        // 开始倒计时
                        mTvCode.start();

                    }

                    @Override
                    public void onFail(Exception e) {
                        // The countdown is not started on failure, so the code view can be tapped
                        // again straight away after the message is shown.
                        super.onFail(e);
                        // 失败原因
                        toast(e.getMessage());
                    }
                });
    }

}
