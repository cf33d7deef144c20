/*
 * Login screen where a user signs in with an email or a phone number, using either a password or a
 * one-time code. onClick routes taps by comparing the clicked view with the fields bound in
 * initView. The selected state of the email and phone tabs, together with the isPwd flag, decides
 * which inputs are shown and which request sign-in sends. smsSend requests a code and starts the
 * countdown, getNationCode fetches dialling codes for a picker dialog, and accountLogin or
 * captchaLogin post the credentials. A successful login stores the returned token in EasyHttp's
 * global params and in MMKV, finishes the activity stack and opens HomeActivity.
 */
package com.hjq.demo.ui.activity;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.AccountLoginApi;
import com.hjq.demo.http.api.CaptchaLoginApi;
import com.hjq.demo.http.api.NationCodeApi;
import com.hjq.demo.http.api.SmsSendApi;
import com.hjq.demo.http.api.ThirdLoginApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.ui.dialog.CodeSelectDialog;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.view.CountdownView;
import com.tencent.mmkv.MMKV;

import java.util.List;

public final class MyLoginActivity extends AppActivity {

    private TitleBar mTitlebar;
    private TextView mTvName;
    private TextView mTvSignInText;
    private ImageView mIvLoss;
    private ImageView mIvClose;
    private ShapeTextView mTvEmail;
    private ShapeTextView mTvPhone;
    private ShapeEditText mEdName;
    private ShapeLinearLayout mLlPhone;
    private TextView mTvDaima;
    private ImageView mIvDown;
    private TextView mTvPhoneCode;
    private ShapeEditText mEdPhone;
    private EditText mEdCode;
    private CountdownView mTvCode;
    private ShapeEditText mEdPwd;
    private ShapeTextView mTvSignIn;
    private TextView mTvPwdText;
    private ShapeRelativeLayout mRlGoogle;
    private ShapeRelativeLayout mRlFacebook;
    private ShapeTextView mTvRegister;
    private TextView mTvXieyi;
    private ShapeLinearLayout mLlCode;

    /**
     * The email hint is read once from the layout in initView so the email tab can restore it
     * after a tab switch.
     */
    private String textinputemail,textinputmobile;


    @Override
    protected int getLayoutId() {
        return R.layout.my_login_activity;
    }
    @Override
    protected void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSignInText = (TextView) findViewById(R.id.tv_sign_in_text);
        mIvLoss = (ImageView) findViewById(R.id.iv_loss);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvEmail = (ShapeTextView) findViewById(R.id.tv_email);
        mTvPhone = (ShapeTextView) findViewById(R.id.tv_phone);
        mEdName = (ShapeEditText) findViewById(R.id.ed_name);
        mLlPhone = (ShapeLinearLayout) findViewById(R.id.ll_phone);
        mTvDaima = (TextView) findViewById(R.id.tv_daima);
        mIvDown = (ImageView) findViewById(R.id.iv_down);
        mTvPhoneCode = (TextView) findViewById(R.id.tv_phone_code);
        mEdPhone = (ShapeEditText) findViewById(R.id.ed_phone);
        mEdCode = (EditText) findViewById(R.id.ed_code);
        mTvCode = (CountdownView) findViewById(R.id.tv_code);
        mEdPwd = (ShapeEditText) findViewById(R.id.ed_pwd);
        mTvSignIn = (ShapeTextView) findViewById(R.id.tv_sign_in);
        mTvPwdText = (TextView) findViewById(R.id.tv_pwd_text);
        mRlGoogle = (ShapeRelativeLayout) findViewById(R.id.rl_google);
        mRlFacebook = (ShapeRelativeLayout) findViewById(R.id.rl_facebook);
        mTvRegister = (ShapeTextView) findViewById(R.id.tv_register);
        mTvXieyi = (TextView) findViewById(R.id.tv_xieyi);
        mLlCode = (ShapeLinearLayout) findViewById(R.id.ll_code);

        // Email is the default tab. Later code reads the selected state of mTvEmail and mTvPhone
        // rather than a separate field, so this initial selection sets the first login mode.
        mTvEmail.setSelected(true);
        // This is guarded because getHint() returns null when the layout sets no hint.
        textinputemail = mEdName.getHint() == null ? null : mEdName.getHint().toString();

    }

    @Override
    protected void initData() {


    }

    /**
     * This is true while the password field is shown and false while the code row is shown. It
     * starts false, so the first tap on mTvPwdText shows the password field. Sign-in reads it to
     * choose between accountLogin and captchaLogin.
     */
    private boolean isPwd = false;
    /**
     * Views are matched by reference, so each branch fires only for the exact view bound in
     * initView. A click from any other view matches no branch and has no effect.
     */
    @Override
    public void onClick(View view) {

        if(view == mRlGoogle){

        }else if(view == mRlFacebook){

        }else if(view == mTvEmail){
            // Switching tabs only toggles visibility. Text typed into the hidden field stays, but
            // sign-in reads only the field that matches the selected tab.
            mTvEmail.setSelected(true);
            mTvPhone.setSelected(false);
            mEdName.setVisibility(View.VISIBLE);
            mLlPhone.setVisibility(View.GONE);
            mEdName.setHint(textinputemail);
        }else if(view == mTvPhone){
            mTvPhone.setSelected(true);
            mTvEmail.setSelected(false);
            mEdName.setVisibility(View.GONE);
            mLlPhone.setVisibility(View.VISIBLE);
            mEdName.setHint(textinputmobile);
        }else  if(view == mIvLoss){

        }else if (view == mIvClose){
            finish();
        }else if (view == mTvCode){

            // In phone mode, both the number and the dialling code shown in mTvPhoneCode must be
            // non-empty. In email mode, the address is sent with an empty nation code.
            if (mTvPhone.isSelected()){
                //手机号
                String code = mTvPhoneCode.getText().toString().trim();
                String phone = mEdPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) &&  !TextUtils.isEmpty(code)){
                    smsSend(phone,code);
                }else {
                    toast("请检查");
                }

            }else {
                //邮箱
                String email = mEdName.getText().toString().trim();
                if (TextUtils.isEmpty(email) ){
                    toast("请检查");
                }else {
                    smsSend(email,"");
                }

            }



        }else if(view == mTvDaima || view == mIvDown){
            // The dialling-code list is fetched from the server on every tap, and mTvPhoneCode is
            // handed to the picker dialog.
            getNationCode(mTvPhoneCode);


        }else if(view == mTvRegister){
            startActivity(MyRegisterActivity.class);
            // finish() closes the login screen so it is not left underneath the register screen.
            finish();
        }else if(view == mTvPwdText){
            // This flips between the code row and the password field. For example, with isPwd
            // false the password field becomes visible and isPwd becomes true, so the next sign-in
            // calls accountLogin.
            if (isPwd){
                mEdPwd.setVisibility(View.GONE);
                mLlCode.setVisibility(View.VISIBLE);
            }else {
                mEdPwd.setVisibility(View.VISIBLE);
                mLlCode.setVisibility(View.GONE);
            }
            isPwd = !isPwd;
        }else if (view == mTvSignIn){
            // Validation stops at the first empty input and shows a toast. The account is the
            // email or the phone number, depending on the tab. No nation code is sent with either
            // login request.
            if (mTvEmail.isSelected()){
                //邮箱
                String email = mEdName.getText().toString().trim();
                if (TextUtils.isEmpty(email)){
                    toast("请输入邮箱");
                    return;
                }
                if (isPwd){
                    //密码登录
                    if (TextUtils.isEmpty(mEdPwd.getText().toString().trim())){
                        toast("请输入密码");
                        return;
                    }
                    // The password is trimmed, so leading and trailing spaces are never sent.
                    accountLogin(email,mEdPwd.getText().toString().trim());
                }else {
                    //验证码登录
                    String code = mEdCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)){
                        toast("请输入验证码");
                        return;
                    }
                    captchaLogin(email,code);
                }

            }else {
                //手机号
                String phone = mEdPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    toast("请输入手机号");
                    return;
                }
                if (isPwd){
                    //密码登录
                    if (TextUtils.isEmpty(mEdPwd.getText().toString().trim())){
                        toast("请输入密码");
                        return;
                    }
                    accountLogin(phone,mEdPwd.getText().toString().trim());
                }else {
                    //验证码登录
                    String code = mEdCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)){
                        toast("请输入验证码");
                        return;
                    }
                    captchaLogin(phone,code);
                }
            }

        }

    }


    private void login(String name, String openID, String headurl) {
        PostRequest api = EasyHttp.post(this)
                .api(new ThirdLoginApi()
                        .setNickname(name)
                        .setOpenid(openID)
                        .setGuest_user_id(MMKV.defaultMMKV().getString("dreamtoken",""))
                        .setHeadimgurl(headurl)
                        .setType("facebook")
                );
        api.request(new HttpCallback<HttpData<ThirdLoginApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<ThirdLoginApi.Bean> data) {
                String token = data.getData().getToken();
                EasyConfig.getInstance().addParam("token",token);
                MMKV.defaultMMKV().encode("dreamtoken",token);
                MMKV.defaultMMKV().encode("guest",false);
                ActivityManager.getInstance().finishAllActivities();
                HomeActivity.start(MyLoginActivity.this);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }


    /*
     * 账号验证码登录
     */
    private void captchaLogin(String account,String code) {
        // The event matches the one smsSend uses, so the code is checked for the same purpose it
        // was sent for. The guest id is the value stored under dreamtoken, or an empty string if
        // none is stored.
        PostRequest api = EasyHttp.post(this)
                .api(new CaptchaLoginApi()
                        .setEvent("mobilelogin")
                        .setGuest_user_id(MMKV.defaultMMKV().getString("dreamtoken",""))
                        .setAccount(account)
                        .setCaptcha(code)
                );
        api.request(new HttpCallback<HttpData<CaptchaLoginApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<CaptchaLoginApi.Bean> data) {
                // The token is added as a global request parameter so later EasyHttp requests
                // carry it. It is also saved under dreamtoken so it survives restarts, and guest
                // is set to false.
                String token = data.getData().getToken();
                EasyConfig.getInstance().addParam("token",token);
                MMKV.defaultMMKV().encode("dreamtoken",token);
                MMKV.defaultMMKV().encode("guest",false);
                // All activities, including this one, are finished before HomeActivity is started
                // from this context, so the login and any earlier screens close as the home screen
                // opens.
                ActivityManager.getInstance().finishAllActivities();
                HomeActivity.start(MyLoginActivity.this);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }


    /*
     * 获取区号
     */
    private void getNationCode(TextView tv_get) {
        GetRequest api = EasyHttp.get(this)
                .api(new NationCodeApi());
        // The response data is a list of dialling-code entries, which is passed straight to the
        // picker.
        api.request(new HttpCallback<HttpData<List<NationCodeApi.Bean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<NationCodeApi.Bean>> data) {
                List<NationCodeApi.Bean> list = data.getData();
                showNationcode(tv_get,list);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
    private void showNationcode(TextView tv_get, List<NationCodeApi.Bean> list) {


        // The builder receives mTvPhoneCode, the TextView whose text smsSend later reads as the
        // nation code.
        new CodeSelectDialog.Builder(getActivity(),tv_get,list)
                .show();
    }




    /**
     * 发送短信
     * @param account
     */
    private void smsSend(String account, String nation_code) {
        // The same event name is used for email and phone. An email address arrives here with an
        // empty nation_code.
        PostRequest api = EasyHttp.post(this)
                .api(new SmsSendApi()
                        .setAccount(account)
                        .setEvent("mobilelogin")
                        .setNation_code(nation_code)
                );
        api.request(new HttpCallback<HttpData<SmsSendApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<SmsSendApi.Bean> data) {
                //获验证码倒计时
                toast(data.getMessage());
                // The countdown starts only after the server accepts the send, so a failed request
                // does not start it.
                mTvCode.start();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * 密码登录
     */
    private void accountLogin(String account,String passwrod) {
        // Unlike captchaLogin, this request sends no guest user id.
        PostRequest api = EasyHttp.post(this)
                .api(new AccountLoginApi()
                        .setAccount(account)
                        .setPassword(passwrod)
                );

        api.request(new HttpCallback<HttpData<AccountLoginApi.Bean>>(this) {

            @Override
            public void onSucceed(HttpData<AccountLoginApi.Bean> data) {
                // Success handling matches captchaLogin. The token becomes a global param and is
                // saved under dreamtoken, guest is cleared, and the stack is replaced by
                // HomeActivity.
                String token = data.getData().getToken();
                EasyConfig.getInstance().addParam("token",token);
                MMKV.defaultMMKV().encode("dreamtoken",token);
                MMKV.defaultMMKV().encode("guest",false);
                ActivityManager.getInstance().finishAllActivities();
                HomeActivity.start(MyLoginActivity.this);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private class TextClick1 extends ClickableSpan {

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // updateDrawState is overridden without calling super, so the span's text gets neither
            // the default link colour nor an underline.
            ds.setUnderlineText(false);
        }

    }

    private class TextClick2 extends ClickableSpan {

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // As in TextClick1, skipping super drops both the link colour and the underline.
            ds.setUnderlineText(false);
        }

    }

}
