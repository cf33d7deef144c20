/*
 * Registers or signs in a user with a phone number, an SMS code and an invite code, then binds the
 * invite code to the new session. Tapping the code button checks the phone number and requests an
 * SMS, keeping the key the server returns in mInviteCodeKey. Tapping submit checks all three
 * fields and requires the privacy dialog to have been confirmed, then sends the phone, the code
 * and that key to the login endpoint. A successful login stores the returned token in QuickMMKV
 * and as a global EasyHttp parameter before the invite-code binding request is made, so an SMS
 * send must succeed before any login can be attempted.
 */
package com.hjq.demo.ui.activity;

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
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.http.api.LoginApi;
import com.hjq.demo.http.api.LoginBindInviteCodeApi;
import com.hjq.demo.http.api.ProtocolApi;
import com.hjq.demo.http.api.SmsSendApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.ui.dialog.PrivacyDialog;
import com.hjq.demo.ui.fragment.HomeMyNewFragment;
import com.hjq.demo.util.ClickUtils;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.demo.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.CountdownView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public final class LoginForRegisterActivity extends AppActivity {

    private ConstraintLayout mLlYinsi;
    private ImageView mIvSelet;
    private TextView mTvYinsi;
    private ClearEditText mEtLoginPhone;
    private ClearEditText mEtLoginPassword;
    private CountdownView mTvCode;
    private Button mBtnLoginCommit;
    private TextView mTvLoginRegister;
    private LinearLayout mLlLoginBody;
    private ClearEditText mEtLoginInviteCode;
    private TitleBar mTitlebar;
    /**
     * Holds the key returned by the SMS send request, not the invite code. It is cleared at the
     * start of each send and stays empty if the response carries none, in which case
     * loginToService refuses to log in.
     */
    private String mInviteCodeKey = "";
    private int userProtocol;
    private int privacyProtocol;

    public static void start(Context context, boolean isJumpFromLogin) {
        Intent intent = new Intent(context, LoginForRegisterActivity.class);
        intent.putExtra("is_jump_form_login", isJumpFromLogin);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_register;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mLlLoginBody = (LinearLayout) findViewById(R.id.ll_login_body);
        mEtLoginInviteCode = (ClearEditText) findViewById(R.id.et_login_invite_code);
        mEtLoginPhone = (ClearEditText) findViewById(R.id.et_login_phone);
        mEtLoginPassword = (ClearEditText) findViewById(R.id.et_login_password);
        mTvCode = (CountdownView) findViewById(R.id.tv_code);
        mLlYinsi = (ConstraintLayout) findViewById(R.id.ll_yinsi);
        mIvSelet = (ImageView) findViewById(R.id.iv_selet);
        mTvYinsi = (TextView) findViewById(R.id.tv_yinsi);
        mBtnLoginCommit = (Button) findViewById(R.id.btn_login_commit);
        mTvLoginRegister = (TextView) findViewById(R.id.tv_login_register);
        setOnClickListener(mTvCode, mBtnLoginCommit, mTvLoginRegister, mIvSelet);
        
    }

    @Override
    protected void initData() {

    }
    
    /**
     * Whether the user confirmed the privacy dialog on this screen. It starts false for every new
     * instance and changes only in the dialog callbacks inside show(); the value stored under
     * "privacy" is not read back in this class.
     */
    private boolean isAgreeProtocol = false;

    @Override
    public void onClick(View view) {

        if (view == mTvCode) {
            attemptSendVerificationCode();
        } else if (view == mBtnLoginCommit) {
            attemptLogin();
        } else if (view == mTvLoginRegister) {
            // Finishes this screen after opening LoginActivity, so back does not return here.
            startActivity(LoginActivity.class);
            finish();
        } else if (view == mIvSelet) {
            show();
        }
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
        // Opens home on the HomeMyNewFragment tab, then clears the other activities through
        // ActivityManager, with HomeActivity passed as the class to keep.
        HomeActivity.start(getContext(), HomeMyNewFragment.class);
        ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
    }

    /**
     * 登录提交
     */
    private void attemptLogin() {
        // These null checks cover views that initView did not find; if any of the three is
        // missing, the submit tap does nothing.
        if (mEtLoginInviteCode == null) {
            return;
        }

        if (mEtLoginPhone == null) {
            return;
        }

        if (mEtLoginPassword == null) {
            return;
        }

        // Debounce: while ClickUtils reports a fast click, a hint is shown and nothing is sent.
        if (ClickUtils.isFastClick()) {
            toast(R.string.common_login_click_fast_hints);
            return;
        }

        // The invite code is checked first, so with every field empty the user sees the
        // invite-code hint before the phone hint.
        if (StrUtil.isEmpty(mEtLoginInviteCode.getText().toString())) {
            toast(R.string.common_code_input_hint);
            return;
        }

        if (StrUtil.isEmpty(mEtLoginPhone.getText().toString())) {
            toast(R.string.common_phone_input_hint);
            return;
        }
        // isBlank catches input that isEmpty lets through: "   " (three spaces) is not empty but
        // is blank, and it gets the same hint.
        if(StrUtil.isBlank(mEtLoginPhone.getText().toString())){
            toast(R.string.common_phone_input_hint);
            return;
        }

        // The length is taken on the untrimmed text, so exactly 11 characters are needed; for
        // example, a 10-digit entry shows the phone-format error and nothing is sent.
        if (mEtLoginPhone.getText().toString().length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }

        // The field named mEtLoginPassword holds the SMS code and is sent as mobile_code. An empty
        // or blank value reuses the code hint already shown for the invite code.
        if (StrUtil.isEmpty(mEtLoginPassword.getText().toString())) {
            toast(R.string.common_code_input_hint);
            return;
        }
        if(StrUtil.isBlank(mEtLoginPassword.getText().toString())){
            toast(R.string.common_code_input_hint);
            return;
        }

        //个人协议弹窗

        if (!isAgreeProtocol){
            // If the user has not agreed, the dialog opens and the login stops here, so after
            // confirming the user must tap submit again.
            show();
            return;
        }

        hideKeyboard(getCurrentFocus());
        //登录
        loginToService();
    }

    /**
     * Confirming sets isAgreeProtocol, stores true under "privacy" and marks the agreement icon
     * selected; cancelling reverses all three and closes the dialog. The two link callbacks fetch
     * the user agreement or the privacy policy through getContent.
     */
    private void show() {
        new PrivacyDialog.Builder(this)
                .setListener(new PrivacyDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        isAgreeProtocol = true;
                        SPUtils.put(LoginForRegisterActivity.this, "privacy", true);
                        mIvSelet.setSelected(true);
                    }

                    @Override
                    public void onYonghu(BaseDialog dialog) {
                        getContent("user_agreement");
                    }

                    @Override
                    public void onYinsi(BaseDialog dialog) {
                        getContent("privacy_policy");
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        isAgreeProtocol = false;
                        SPUtils.put(LoginForRegisterActivity.this, "privacy", false);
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
        // Without a successful send that returned a key, mInviteCodeKey is empty, so a toast is
        // shown instead of sending a login request.
        if (StrUtil.isEmpty(mInviteCodeKey)) {
            toast("请重新发送验证码");
            return;
        }
        
        EasyHttp.post(this)
                .api(new LoginApi()
                        .setMobile(mEtLoginPhone.getText().toString().trim())
                        .setMobile_code(mEtLoginPassword.getText().toString().trim())
                        .setMobile_key(mInviteCodeKey)
                )
                .request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<LoginApi.Bean> result) {
                        // If the result, its data or its token is missing, the callback ends with
                        // no message and the user stays on this screen.
                        if (ObjectUtil.isEmpty(result)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(result.getData())) {
                            return;
                        }
                        if (StrUtil.isEmpty(result.getData().getToken())) {
                            return;
                        }
                        // The token is saved for later launches and added as the global EasyConfig
                        // parameter "token". This must run before submitInviteCodeToServer so that
                        // its request, and later ones, carry the token.
                        QuickMMKV.save("auth_token", result.getData().getToken());
                        EasyConfig.getInstance().addParam("token", result.getData().getToken());

                        submitInviteCodeToServer();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        postDelayed(() -> {

                        }, 1000);
                    }
                });
    }


    /**
     * Fetches the address of the document at this position and opens it in the browser. An answer
     * without data or address opens nothing.
     */
    private void getContent(String position){
        EasyHttp.get(this)
                .api(new ProtocolApi()
                .setPosition(position)
        ).request(new HttpCallback<HttpData<ProtocolApi.Bean>>(this){
            @Override
            public void onSucceed(HttpData<ProtocolApi.Bean> result) {
                if (result.getData() != null && StrUtil.isNotEmpty(result.getData().getUrl())) {
                    BrowserActivity.start(getActivity(), result.getData().getUrl());
                }
            };

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Checks only the phone, with the same empty, blank and 11-character rules as attemptLogin,
     * then requests the SMS; its debounce shows its own hint.
     */
    private void attemptSendVerificationCode() {
        if (mEtLoginPhone == null) {
            return;
        }

        if (ClickUtils.isFastClick()) {
            toast(R.string.common_login_sendcode_click_fast_hints);
            return;
        }

        if (StrUtil.isEmpty(mEtLoginPhone.getText().toString())) {
            toast(R.string.common_phone_input_hint);
            return;
        }
        if(StrUtil.isBlank(mEtLoginPhone.getText().toString())){
            toast(R.string.common_phone_input_hint);
            return;
        }

        if (mEtLoginPhone.getText().toString().length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }

        hideKeyboard(getCurrentFocus());
        // 请求服务器，发送验证码
        requestLoginAuthCodeFromServer();
    }

    /**
     * 请求服务器，发送验证码
     */
    private void requestLoginAuthCodeFromServer() {
        if (mTvCode == null) {
            return;
        }

        // Clearing the key first means a failed send, or one that returns no key, leaves no key
        // from an earlier send to pair with the new code.
        mInviteCodeKey = "";
        EasyHttp.post(this)
                .api(new SmsSendApi()
                        .setMobile(mEtLoginPhone.getText().toString().trim())
                )
                .request(new HttpCallback<HttpData<SmsSendApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SmsSendApi.Bean> result) {
                        // The toast and the countdown run for any successful response, even one
                        // without a key; the key is stored only when the result, its data and the
                        // key are all non-empty.
                        toast("验证码发送成功");
                        if (ObjectUtil.isNotEmpty(result)
                                && ObjectUtil.isNotEmpty(result.getData())
                                && StrUtil.isNotEmpty(result.getData().getKey())) {
                            mInviteCodeKey = result.getData().getKey();
                        }
                        mTvCode.start();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Sends the trimmed invite code for the account that just logged in. On success, it copies the
     * auth_token and user_profile extras into QuickMMKV when the intent carries them, which
     * overwrites the token saved after login. It then posts a sticky LoginSuccessEvent, so
     * subscribers that register later still get it, sets is_invite_code_bound and opens home.
     */
    private void submitInviteCodeToServer() {

        if (mEtLoginInviteCode == null) {
            return;
        }

        EasyHttp.post(this)
                .api(new LoginBindInviteCodeApi()
                    .setNo(mEtLoginInviteCode.getText().toString().trim())
                )
                .request(new HttpCallback<HttpData<LoginBindInviteCodeApi.Bean>>(this) {

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<LoginBindInviteCodeApi.Bean> result) {
                        if (getIntent() != null){
                            if (getIntent().hasExtra("auth_token")){
                                QuickMMKV.save("auth_token", getIntent().getStringExtra("auth_token"));
                            }
                            if (getIntent().hasExtra("user_profile")){
                                QuickMMKV.save("user_profile", JSONUtil.toJsonStr(getIntent().getSerializableExtra("user_profile")));
                            }
                        }
                        EventBus.getDefault().postSticky(new LoginSuccessEvent(true));
                        QuickMMKV.save("is_invite_code_bound" , true);
                        HomeActivity.start(getContext(), HomeMyNewFragment.class);
                        ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The failure message is toasted only when the exception and its message
                        // are both non-empty; otherwise only the base callback's handling runs.
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())){
                            toast(e.getMessage());
                        }
                    }
                    
                });
    }
}
