/*
 * Registration screen where the user chooses email or phone mode with two tabs, requests a
 * verification code, types a password twice and registers. The mode is kept only in the selected
 * flag of the two tab views, and onClick reads that flag both when sending a code and when
 * registering. Sending a code goes to the SMS send API, and the country code picker fetches its
 * list from the nation code API and shows it in a selection dialog tied to the code label. A
 * successful register call stores the returned token globally and closes the screen.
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
import com.hjq.demo.http.api.CaptchaLoginApi;
import com.hjq.demo.http.api.NationCodeApi;
import com.hjq.demo.http.api.SmsSendApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.dialog.CodeSelectDialog;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.view.CountdownView;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * className: MyRegisterActivity
 * packageName: com.hjq.demo.ui.activity
 * description:
 *    注册页面
 */
public final class MyRegisterActivity extends AppActivity {


    /**
     * View references are bound once in initView, and every click handler below assumes that has
     * already happened.
     */
    private TitleBar mTitlebar;
    private TextView mTvName;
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

    private TextView mTvXieyi;
    private ShapeLinearLayout mLlCode;
    private TextView mTvRegisterText;
    private ShapeEditText mEdPwdTwo;

    private boolean isPwd = false;

    private  String textinputemail;
    private  String textinputmobile;

    @Override
    protected int getLayoutId() {
        return R.layout.my_register_activity;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mTvName = findViewById(R.id.tv_name);
        mIvClose = findViewById(R.id.iv_close);
        mTvEmail = findViewById(R.id.tv_email);
        mTvPhone = findViewById(R.id.tv_phone);
        mEdName = findViewById(R.id.ed_name);
        mLlPhone = findViewById(R.id.ll_phone);
        mTvDaima = findViewById(R.id.tv_daima);
        mIvDown = findViewById(R.id.iv_down);
        mTvPhoneCode = findViewById(R.id.tv_phone_code);
        mEdPhone = findViewById(R.id.ed_phone);
        mEdCode = findViewById(R.id.ed_code);
        mTvCode = findViewById(R.id.tv_code);
        mEdPwd = findViewById(R.id.ed_pwd);
        mTvSignIn = findViewById(R.id.tv_sign_in);

        mTvXieyi = findViewById(R.id.tv_xieyi);
        mLlCode = findViewById(R.id.ll_code);
        mTvRegisterText = findViewById(R.id.tv_register_text);
        mEdPwdTwo = (ShapeEditText) findViewById(R.id.ed_pwd_two);
        // Email mode is the starting state, and the click branches below treat the email and phone
        // tab flags as the current mode.
        mTvEmail.setSelected(true);

        // Only these views are routed to onClick; the agreement text, code field and password
        // fields get no click handling here.
        setOnClickListener(mTvEmail,mTvPhone,mIvClose,mTvSignIn,
                mTvCode,mTvDaima,mIvDown
                );
        
    }
    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        // Selecting one tab deselects the other so the two flags stay opposite, and the email
        // field and phone row swap visibility to match.
        if (view == mTvEmail){
            mTvEmail.setSelected(true);
            mTvPhone.setSelected(false);
            mEdName.setVisibility(View.VISIBLE);
            mLlPhone.setVisibility(View.GONE);
        }else if (view == mTvPhone){
            mTvPhone.setSelected(true);
            mTvEmail.setSelected(false);
            mEdName.setVisibility(View.GONE);
            mLlPhone.setVisibility(View.VISIBLE);
        }else if(view == mIvClose){
            finish();
        }else if(view == mTvCode){
            // The send-code branch decides on the phone tab flag; in phone mode both the number
            // and the country code label text are required, so an empty label blocks the request
            // with a toast.
            if (mTvPhone.isSelected()){
                String phonecode = mTvPhoneCode.getText().toString().trim();
                String mobile = mEdPhone.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)||TextUtils.isEmpty(phonecode)){
                    toast("请检查");
                    return;
                }
                smsSend(mobile,phonecode);
            }else {
                String email = mEdName.getText().toString().trim();
                if (TextUtils.isEmpty(email)){
                    toast("请检查");
                    return;
                }
                // In email mode the address is sent as the account, with an empty nation code.
                smsSend(email,"");
            }

        }else if(view == mTvDaima || view == mIvDown){
            //国家码
            getNationCode(mTvPhoneCode);
        }else if(view == mTvSignIn){
            //注册
            String code = mEdCode.getText().toString().trim();
            // Checks run in order: code, both passwords non-empty, passwords equal, then the
            // account for the current tab; the first failure shows a toast and stops.
            if (TextUtils.isEmpty(code)){
                toast("请输入验证码");
                return;
            }
            if (TextUtils.isEmpty(mEdPwd.getText().toString().trim())||TextUtils.isEmpty(mEdPwdTwo.getText().toString().trim())){
                toast("请输入密码");
                return;
            }
            if (!mEdPwd.getText().toString().equals(mEdPwdTwo.getText().toString().toString())){
                toast("请检查密码");
                return;
            }
            // The register branch decides on the email tab flag, while the send-code branch checks
            // the phone tab flag.
            if (mTvEmail.isSelected()){
                String email = mEdName.getText().toString().trim();
                if (TextUtils.isEmpty(email)){
                    toast("请输入邮箱");
                    return;
                }
                // The first password is sent as typed, without trimming, together with the trimmed
                // account and code.
                captchaLogin(email,code,mEdPwd.getText().toString());
            }else {
                String phone = mEdPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    toast("请输入手机号");
                    return;
                }
                captchaLogin(phone,code,mEdPwd.getText().toString());
            }
        }

    }
    //验证码注册
    private  void captchaLogin(String account, String captcha , String pwd){
        // Registration goes through the captcha login endpoint with event "register"; the value
        // saved under "dreamtoken", or an empty string if none is saved, is sent as the guest user
        // id.
        EasyHttp.post(this)
                .api(new CaptchaLoginApi().setEvent("register").setAccount(account)
                        .setGuest_user_id(MMKV.defaultMMKV().getString("dreamtoken",""))
                        .setPassword(pwd)
                        .setCaptcha(captcha))
                .request(new HttpCallback<HttpData<CaptchaLoginApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<CaptchaLoginApi.Bean> data) {
                        // The returned token is added as a global request parameter and saved
                        // under the same "dreamtoken" key that supplied the guest id above.
                        String token = data.getData().getToken();
                        //注册全局token
                        EasyConfig.getInstance().addParam("token", token);
                        //全局记录
                        MMKV.defaultMMKV().encode("dreamtoken",token);
                        // The guest flag is set to false before the screen closes.
                        MMKV.defaultMMKV().encode("guest",false);
                        finish();
                    }
                    @Override
                    public void onFail(Exception e) {
                        // Failures go to the base callback handling; the entered fields are left
                        // as they are.
                        super.onFail(e);
                    }
                });

    }
    //获取国家码
    private  void getNationCode(TextView mTvPhoneCode){
        EasyHttp.get(this)
                .api(new NationCodeApi())
                .request(new HttpCallback<HttpData<List<NationCodeApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<NationCodeApi.Bean>> data) {
                        List<NationCodeApi.Bean> beans = data.getData();
                        // The label passed in travels with the fetched list into the selection
                        // dialog; the send-code check later reads that label's text.
                        showNationcode(mTvPhoneCode,beans);
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

    }
    //展示国家码
    private void showNationcode(TextView mTvPhoneCode,List<NationCodeApi.Bean> list){
        new CodeSelectDialog.Builder(getActivity(),mTvPhoneCode,list)
                .show();
    }
    //发送验证码通用
    private void smsSend(String mobile,String nationcode){
        //发送验证码
        EasyHttp.post(this)
                .api(new SmsSendApi().setAccount(mobile).setEvent("register").setNation_code(nationcode))
                .request(new HttpCallback<HttpData<SmsSendApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SmsSendApi.Bean> data) {
                        // The server message is shown and the countdown starts only after a
                        // successful response, so a failed send leaves the code button unstarted.
                        toast(data.getMessage());
                        mTvCode.start();
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Clickable span with an empty click handler whose only effect is drawing its text without an
     * underline.
     */
    private class TextClick1 extends ClickableSpan {

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //设置去掉下划线显示
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same as the span above: empty click handler, no underline.
     */
    private class TextClick2 extends ClickableSpan {

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //设置去掉下划线显示
            ds.setUnderlineText(false);
        }
    }
}
