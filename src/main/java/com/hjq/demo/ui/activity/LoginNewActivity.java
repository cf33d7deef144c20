/*
 * Shows the one-click login screen. The main button requires the agreement checkbox and then hands
 * off to FusionAuthManager's quick login, another button opens phone login, and two texts open the
 * agreement documents in the in-app browser. If the box is unchecked, the login is blocked with a
 * toast and a short shake of the checkbox.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.OneClickLoginApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.FusionAuthManager;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

public final class LoginNewActivity extends AppActivity {

    private TextView mTvLoginBtnLogin;
    private TextView mTvLoginBtnOther;
    private CheckBox mCbAgreement;
    private TextView mTvLoginUserProtocol;
    private TextView mTvLoginPrivacyProtocol;

    private boolean mIsInitSuccess = false;
    private String bindtoken = null;

    /**
     * The optional bind token travels as an intent extra. initView reads it back and leaves the
     * field null when the extra is absent.
     */
    public static void start(Context context, String bindtoken) {
        Intent intent = new Intent(context, LoginNewActivity.class);
        intent.putExtra("bindtoken", bindtoken);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void initView() {
        if (getIntent() != null && getIntent().hasExtra("bindtoken")) {
            bindtoken = getIntent().getStringExtra("bindtoken");
        }
        mTvLoginBtnLogin = (TextView) findViewById(R.id.tv_login_btn_login);
        mTvLoginBtnOther = (TextView) findViewById(R.id.tv_login_btn_other);
        mCbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        mTvLoginUserProtocol = (TextView) findViewById(R.id.tv_login_user_protocol);
        mTvLoginPrivacyProtocol = (TextView) findViewById(R.id.tv_login_privacy_protocol);

        setOnClickListener(mTvLoginBtnLogin, mTvLoginBtnOther,
                mTvLoginUserProtocol, mTvLoginPrivacyProtocol);
    }

    @Override
    protected void initData() {
        initFusionAuth();
    }

    @Override
    public void onClick(View view) {
        if (view == mTvLoginBtnLogin) {
            performOneClickLogin();
        } else if (view == mTvLoginBtnOther) {
            // Opens phone login on top of this screen without finishing it, so back returns here.
            startActivity(LoginPhoneActivity.class);
        } else if (view == mTvLoginUserProtocol) {
            BrowserActivity.start(LoginNewActivity.this,
                    "https://docs.example/wiki/user-agreement");
        } else if (view == mTvLoginPrivacyProtocol) {
            BrowserActivity.start(LoginNewActivity.this,
                    "https://docs.example/wiki/privacy-policy");
        }
    }


    private void initFusionAuth() {
    }


    private void performOneClickLogin() {
        // 检查协议是否勾选
        if (!mCbAgreement.isChecked()) {
            toast("请先阅读并同意用户协议和隐私政策");
            shakeCheckBox();
            return;
        }
        FusionAuthManager.getInstance().safeQuickLogin(this, null);
    }

    private void doLogin(String operatorToken) {
        EasyHttp.post(this)
                .api(new OneClickLoginApi()
                    .setToken(operatorToken)
                )
                .request(new HttpCallback<HttpData<OneClickLoginApi.Bean>>(LoginNewActivity.this) {
                    @Override
                    public void onSucceed(HttpData<OneClickLoginApi.Bean> data) {
                        if (data.getData() != null){
                            toast("登录成功");
                            HomeActivity.start(LoginNewActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        toast("登录失败，请稍后重试");
                    }
                });
    }

    /** 协议勾选框抖动效果 */
    private void shakeCheckBox() {
        // Three chained 50 ms steps move the box 10 px right, then 10 px left, then back to 0, for
        // about 150 ms in all. Each step starts from the previous step's end action, and ending at
        // 0 leaves the box where the layout placed it.
        mCbAgreement.animate()
                .translationX(10)
                .setDuration(50)
                .withEndAction(() -> mCbAgreement.animate()
                        .translationX(-10)
                        .setDuration(50)
                        .withEndAction(() -> mCbAgreement.animate()
                                .translationX(0)
                                .setDuration(50)
                                .start())
                        .start())
                .start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
