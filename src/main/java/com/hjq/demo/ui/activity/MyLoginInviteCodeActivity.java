/*
 * Invite-code step where the user either enters a numeric invite code or skips. start puts the
 * auth token, and optionally the member profile, into the intent. These are written to QuickMMKV
 * only after the server accepts the code. A successful bind also posts a sticky LoginSuccessEvent
 * and stores is_invite_code_bound as true, while skipping stores it as false. Both paths then open
 * HomeActivity with HomeMyNewFragment and pass HomeActivity.class to finishAllActivities. A back
 * press goes to HomeActivity after a short delay.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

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
import com.hjq.http.request.PostRequest;
import com.hjq.widget.view.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public final class MyLoginInviteCodeActivity extends AppActivity {

    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private ClearEditText mEtLoginInviteCode;
    private ImageView mIvLoginInviteCodeJump;
    private ImageView mIvLoginInviteCodeSure;


    /**
     * The profile is read back with getSerializableExtra and is converted to JSON only when a bind
     * succeeds.
     */
    public static void start(Context context, String auth_token, LoginApi.Bean.MemberInfoDTO user_profile) {

        Intent intent = new Intent(context, MyLoginInviteCodeActivity.class);
        intent.putExtra("auth_token", auth_token);
        intent.putExtra("user_profile", user_profile);

        context.startActivity(intent);
    }
    /**
     * With this overload there is no profile extra, so a successful bind saves only auth_token.
     */
    public static void start(Context context, String auth_token) {

        Intent intent = new Intent(context, MyLoginInviteCodeActivity.class);
        intent.putExtra("auth_token", auth_token);


        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_login_invite_code;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mEtLoginInviteCode = (ClearEditText) findViewById(R.id.et_login_invite_code);
        mIvLoginInviteCodeJump = (ImageView) findViewById(R.id.iv_login_invite_code_jump);
        mIvLoginInviteCodeSure = (ImageView) findViewById(R.id.iv_login_invite_code_sure);

        initListener();

    }

    @Override
    protected void initData() {

    }

    private void initListener() {
        // Only the skip and confirm buttons are registered here, and onClick handles both.
        setOnClickListener(mIvLoginInviteCodeJump, mIvLoginInviteCodeSure);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first, then the view id selects the branch.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_login_invite_code_jump:
                // 跳过绑定，进入首页
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Skipping records only that no code was bound. The auth_token and profile in the
                // intent are not saved on this path.
                QuickMMKV.save("is_invite_code_bound", false);
                HomeActivity.start(getContext(), HomeMyNewFragment.class);
                ActivityManager.getInstance().finishAllActivities(HomeActivity.class);


                break;
            case R.id.iv_login_invite_code_sure:
                // isFastClick returns early on rapid repeat taps, so the bind request is not sent
                // twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                attemptBindInviteCode();
                break;
        }
    }

    private void attemptBindInviteCode() {
        // This stops quietly if the field was not found in the layout.
        if (mEtLoginInviteCode == null) {
            return;
        }
        if (StrUtil.isEmpty(mEtLoginInviteCode.getText().toString().trim())) {
            toast("请输入邀请码");
            return;
        }
        // The input is trimmed before both checks. For example, " 12345 " passes and is sent as
        // 12345, while "12a" gets the invalid-code toast.
        if (!NumberUtil.isNumber(mEtLoginInviteCode.getText().toString().trim())) {
            toast("请输入正确的邀请码");
            return;
        }
        //提交邀请码
        submitInviteCodeToServer();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply closes this screen. After 300 ms it opens
        // HomeActivity without the fragment argument the other exits pass, and without saving the
        // token or the bound flag.
        postDelayed(() -> {
            // 延迟跳转
            HomeActivity.start(this);
            ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
        }, 300);
    }
    private void submitInviteCodeToServer() {
        // The code is read from the field again at send time and trimmed the same way as during
        // validation.
        PostRequest api = EasyHttp.post(this)
                .api(new LoginBindInviteCodeApi()
                        .setNo(mEtLoginInviteCode.getText().toString().trim())
                );
        api.request(new HttpCallback<HttpData<LoginBindInviteCodeApi.Bean>>(this) {
            @Override
            public void onStart(Call call) {


            }

            @Override
            public void onSucceed(HttpData<LoginBindInviteCodeApi.Bean> data) {
                // Each extra is saved only when present, so the single-argument start path stores
                // the token but no profile.
                if (getIntent() != null){
                    if (getIntent().hasExtra("auth_token")) {
                        QuickMMKV.save("auth_token", getIntent().getStringExtra("auth_token"));
                    }
                    if (getIntent().hasExtra("user_profile")) {
                        QuickMMKV.save("user_profile", JSONUtil.toJsonStr(getIntent().getSerializableExtra("user_profile")));
                    }
                }
                // The event is posted as sticky, so subscribers that register after this point
                // still receive it.
                EventBus.getDefault().postSticky(new LoginSuccessEvent(true));
                QuickMMKV.save("is_invite_code_bound", true);
                //进入首页，我的页签
                HomeActivity.start(getContext(), HomeMyNewFragment.class);
                ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // After super.onFail, the message is shown only when the exception is non-null and
                // its message is non-empty.
                if (ObjectUtil.isNotEmpty(e)) {
                    if (StrUtil.isNotEmpty(e.getMessage())){
                        toast(e.getMessage());
                    }
                }
            }
        });
    }

}
