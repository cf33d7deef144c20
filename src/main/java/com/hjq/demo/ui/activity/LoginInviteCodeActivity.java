/*
 * Lets a user enter a numeric invite code and bind it to their account, which completes a login
 * whose token and profile were passed in through start(). A valid code is posted to the binding
 * endpoint. Only after that succeeds are the passed token and the profile (as JSON) saved to
 * QuickMMKV, a sticky LoginSuccessEvent posted and the home screen opened. Leaving through back or
 * either title-bar button goes through jumpPage instead, which saves neither.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.http.api.LoginApi;
import com.hjq.demo.http.api.LoginBindInviteCodeApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.ui.fragment.HomeMyNewFragment;
import com.hjq.demo.util.ClickUtils;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.ClearEditText;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public final class LoginInviteCodeActivity extends AppActivity {

    private TitleBar mTitlebar;
    private ClearEditText mEtLoginPhone;
    private TextView mTvInviteCodeSure;
    private TextView mTvInviteCodeUserProtocol;
    private TextView mTvInviteCodePrivateProtocol;
    private ClearEditText mEtInviteCode;

    /**
     * Both values travel as intent extras under keys that jumpPage and the bind callback check
     * for. The profile is read back with getSerializableExtra.
     */
    public static void start(Context context, String authToken, LoginApi.Bean.MemberInfoDTO userProfile) {
        Intent intent = new Intent(context, LoginInviteCodeActivity.class);
        intent.putExtra("auth_token", authToken);
        intent.putExtra("user_profile", userProfile);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_invite_code;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mEtLoginPhone = (ClearEditText) findViewById(R.id.et_login_phone);
        mTvInviteCodeSure = (TextView) findViewById(R.id.tv_invite_code_sure);
        mTvInviteCodeUserProtocol = (TextView) findViewById(R.id.tv_invite_code_user_protocol);
        mTvInviteCodePrivateProtocol = (TextView) findViewById(R.id.tv_invite_code_private_protocol);
        mEtInviteCode = (ClearEditText) findViewById(R.id.et_invite_code);
        initListener();
    }

    @Override
    protected void initData() {
    }

    private void initListener() {
        setOnClickListener(mTvInviteCodeSure,
                mTvInviteCodeUserProtocol,
                mTvInviteCodePrivateProtocol
        );
    }

    @Override
    public void onClick(View view) {

        if (view == mTvInviteCodeSure){
            // Each of the three taps is debounced by ClickUtils, so a repeat tap counted as fast
            // is ignored with no message.
            if (ClickUtils.isFastClick()){
                return;
            }
            attemptBindInviteCode();
        } else if (view == mTvInviteCodeUserProtocol) {
            if (ClickUtils.isFastClick()){
                return;
            }
            BrowserActivity.start(this, "https://docs.example/wiki/user-agreement");
        } else if (view ==mTvInviteCodePrivateProtocol) {
            if (ClickUtils.isFastClick()){
                return;
            }
            BrowserActivity.start(this, "https://docs.example/wiki/privacy-policy");
        }
    }

    @Override
    public void onBackPressed() {
        // Back waits 300 ms and super is not called, so the default finish never runs and every
        // exit goes through jumpPage.
        postDelayed(() -> {
            jumpPage();
        }, 300);
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
        jumpPage();
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        // No super call, so jumpPage replaces the title bar's default left action.
        jumpPage();
    }

    private void jumpPage() {
        // When both login extras were passed, leaving opens home and clears the other activities,
        // keeping HomeActivity, without storing the token or the profile. Otherwise the screen
        // just finishes and returns to whatever started it.
        if (ObjectUtil.isNotEmpty(getIntent()) && getIntent().hasExtra("auth_token") && getIntent().hasExtra("user_profile")){
            startActivity(HomeActivity.class);
            ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
        } else {
            finish();
        }
    }

    private void attemptBindInviteCode() {
        if (mEtInviteCode == null){
            return;
        }
        // The trimmed text is checked, so "  " counts as empty. NumberUtil.isNumber then rejects
        // input such as "ab12", while "12345" passes to submitInviteCodeToServer.
        if (StrUtil.isEmpty(mEtInviteCode.getText().toString().trim())){
            toast("请输入邀请码");
            return;
        }
        if (!NumberUtil.isNumber(mEtInviteCode.getText().toString().trim())){
            toast("请输入正确的邀请码");
            return;
        }
        submitInviteCodeToServer();
    }

    private void submitInviteCodeToServer() {
        EasyHttp.post(this)
                .api(new LoginBindInviteCodeApi()
                    .setNo(mEtInviteCode.getText().toString().trim())
                )
                .request(new HttpCallback<HttpData<LoginBindInviteCodeApi.Bean>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<LoginBindInviteCodeApi.Bean> result) {
                        // The token from the extras is stored here only after binding succeeds,
                        // followed by the JSON form of the profile; any extra that is absent is
                        // skipped.
                        if (LoginInviteCodeActivity.this.getIntent() != null){
                            if (LoginInviteCodeActivity.this.getIntent().hasExtra("auth_token")){
                                QuickMMKV.save("auth_token", LoginInviteCodeActivity.this.getIntent().getStringExtra("auth_token"));
                            }
                            if (LoginInviteCodeActivity.this.getIntent().hasExtra("user_profile")){
                                QuickMMKV.save("user_profile", JSONUtil.toJsonStr(LoginInviteCodeActivity.this.getIntent().getSerializableExtra("user_profile")));
                            }
                        }
                        // Posted as sticky, so subscribers that register after this post still
                        // receive the login event.
                        EventBus.getDefault().postSticky(new LoginSuccessEvent(true));
                        QuickMMKV.save("is_invite_code_bound" , true);
                        HomeActivity.start(getContext(), HomeMyNewFragment.class);
                        ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The failure message is toasted only when the exception and its message
                        // are both non-empty.
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())){
                            toast(e.getMessage());
                        }
                    }
                });
    }
}
