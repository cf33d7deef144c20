/*
 * Collects a real name, bank account number and bank name for a withdrawal account, verifies the
 * request with an SMS code sent to the user's phone, and submits it to the server. When the screen
 * loads, initData fetches the user profile to fill phone. The code button sends an SMS request
 * whose returned key is kept in mInviteCodeKey, and the submit button checks every input plus
 * phone and key before posting. Phone and key are state shared across the three request flows, so
 * a submit needs a successful profile load and a successful code request first. A successful bind
 * posts a BindAlipayAccountSuccessEvent on EventBus and closes the screen.
 */
package com.hjq.demo.ui.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.BindAlipayAccountSuccessEvent;
import com.hjq.demo.http.api.EditWithdrawalAccountApi;
import com.hjq.demo.http.api.ServiceInfoApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.api.WithdrawlBindInviteCodeApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.util.CameraHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定银行卡
 */
public final class MyCenterWithdrawBindBankActivity extends AppActivity{
    private static final int REQUEST_CODE_GALLERY = 4121;
    private static final int REQUEST_CODE_CAMERA = 4122;

    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mRlvMyCenterSetPart24;
    private TextView mTvMyCenterWithdrawBindAlipayTitle1;
    private TextView mTvMyCenterWithdrawBindAlipayTitle2;
    private TextView mTvMyCenterWithdrawBindAlipayTitle3;
    private CountdownView mTvCode;
    private TextView mIvBtnMyCenterWithdrawSure;
    private EditText mEtMyCenterWithdrawAlipayName;
    private EditText mEtMyCenterWithdrawAlipayAccount;
    private EditText mEtMyCenterWithdrawCode;
    private TextView mTvPhone;
    private TextView mTvMyCenterWithdrawBindBankTitle3;
    private EditText mEtMyCenterWithdrawBankName;
    /**
     * Mobile number from the profile request; it stays empty until that request returns a
     * non-empty mobile, and both click handlers stop while it is empty.
     */
    private String phone = "";
    private CameraHelper mCameraHelper;
    private ExecutorService imageExecutor;
    private Handler mainHandler;
    private Uri mAvatarUrl;
    private UserInfoApi.Bean userInfo;

    /**
     * Key returned by the code request and sent as mobile_key on submit; empty means no code has
     * been obtained since the last send attempt.
     */
    private String mInviteCodeKey ="";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_withdraw_bind_bank;
    }

    @Override
    protected void initView() {
        mCameraHelper = new CameraHelper(this);
        // A single-thread executor runs queued tasks one at a time in the order they were
        // submitted.
        imageExecutor = Executors.newSingleThreadExecutor();
        // Handler bound to the main looper, so any runnable posted to it runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRlvMyCenterSetPart24 = (RelativeLayout) findViewById(R.id.rlv_my_center_set_part24);
        mTvMyCenterWithdrawBindAlipayTitle1 = (TextView) findViewById(R.id.tv_my_center_withdraw_bind_alipay_title1);
        mTvMyCenterWithdrawBindAlipayTitle2 = (TextView) findViewById(R.id.tv_my_center_withdraw_bind_alipay_title2);
        mTvMyCenterWithdrawBindAlipayTitle3 = (TextView) findViewById(R.id.tv_my_center_withdraw_bind_alipay_title3);
        mTvCode = (CountdownView) findViewById(R.id.tv_code);
        mIvBtnMyCenterWithdrawSure = (TextView) findViewById(R.id.iv_btn_my_center_withdraw_sure);
        mEtMyCenterWithdrawAlipayName = (EditText) findViewById(R.id.et_my_center_withdraw_alipay_name);
        mEtMyCenterWithdrawAlipayAccount = (EditText) findViewById(R.id.et_my_center_withdraw_alipay_account);
        mEtMyCenterWithdrawCode = (EditText) findViewById(R.id.et_my_center_withdraw_code);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvMyCenterWithdrawBindBankTitle3 = (TextView) findViewById(R.id.tv_my_center_withdraw_bind_bank_title3);
        mEtMyCenterWithdrawBankName = (EditText) findViewById(R.id.et_my_center_withdraw_bank_name);
        // Listeners are attached only after every view field is assigned, because onClick and its
        // handlers read those fields.
        initListener();
    }
    private void initListener() {
        setOnClickListener(mIvBtnMyCenterWithdrawSure,
                mTvCode);
    }
    @Override
    protected void initData() {
        // Loads the phone number as soon as the data phase starts, so a number is usually ready by
        // the time the code button is tapped.
        getUserInfo();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageExecutor != null && !imageExecutor.isShutdown()) {
            // shutdownNow interrupts running work and drops queued tasks, so no executor work
            // outlives the activity.
            imageExecutor.shutdownNow();
        }
    }
    @Override
    public void onClick(View view) {
        // Calls super first so any base-class click handling still runs before the code routes by
        // view id.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_btn_my_center_withdraw_sure) {
            handleSubmit();
        } else if (id == R.id.tv_code) {
            handleGetCode();
        }
    }
    private void handleSubmit() {
        if (mEtMyCenterWithdrawAlipayName ==null
                || mEtMyCenterWithdrawAlipayAccount ==null
                || mEtMyCenterWithdrawCode ==null) {
            return;
        }
        String alipayName = mEtMyCenterWithdrawAlipayName.getText().toString().trim();
        String alipayAccount = mEtMyCenterWithdrawAlipayAccount.getText().toString().trim();
        String code = mEtMyCenterWithdrawCode.getText().toString().trim();

        String bankName = mEtMyCenterWithdrawBankName.getText().toString().trim();
        // Checks run in on-screen order and stop at the first problem, so only one toast shows;
        // for example, an empty name and an empty code together show only the name prompt.
        if (StrUtil.isEmpty(alipayName)) {
            toast("请输入真实姓名");
            return;
        }
        if (StrUtil.isEmpty(alipayAccount)) {
            toast("请输入银行账号");
            return;
        }
        if (StrUtil.isEmpty(bankName)) {
            toast("请输入银行名称");
            return;
        }
        if (StrUtil.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        // An empty phone means the profile request has not yet succeeded, so it is retried here
        // and the user must tap submit again after it returns.
        if (StrUtil.isEmpty(phone)) {
            toast("获取手机号失败，请重试");
            getUserInfo();
            return;
        }
        // Blocks submit when the code request was never sent, failed, or returned no key.
        if(StrUtil.isEmpty(mInviteCodeKey)){
            toast("请先获取验证码");
            return;
        }
        postBindAlipay();
    }
    private void handleGetCode() {
        // With no number there is nobody to send the code to, so the profile is reloaded instead
        // and the user must tap again.
        if (StrUtil.isEmpty(phone)) {
            toast("获取手机号失败，请重试");
            getUserInfo();
            return;
        }
        requestLoginAuthCodeFromServer();
    }
    private void postBindAlipay() {
        showLoading("正在提交.. .");

        // The field values are read and trimmed again here the same way handleSubmit did, so the
        // request carries what was validated; account_type is fixed to "bank" for this screen.
        EasyHttp.post(this)
                .api(new EditWithdrawalAccountApi()
                        .setRealname(mEtMyCenterWithdrawAlipayName.getText().toString().trim())
                        .setAccount_no(mEtMyCenterWithdrawAlipayAccount.getText().toString().trim())
                        .setAccount_type("bank")
                        .setMobile_code(mEtMyCenterWithdrawCode.getText().toString().trim())
                        .setMobile(phone)
                        .setMobile_key(mInviteCodeKey)
                        .setBank_name(mEtMyCenterWithdrawBankName.getText().toString().trim())
                )
                .request(new HttpCallback<HttpData<ServiceInfoApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<ServiceInfoApi.Bean> data) {
                        hideLoading();
                        // The dialog is hidden before this check so it is dismissed even when the
                        // screen is closing, and the remaining UI work is skipped for a finishing
                        // activity.
                        if (isFinishing() || isDestroyed()) return;
                        toast("绑定成功");
                        // Listeners for this event learn that the account is bound before this
                        // screen finishes.
                        EventBus.getDefault().post(new BindAlipayAccountSuccessEvent(true));
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideLoading();
                        // For example, an exception with message "x" shows "绑定失败：x", and a null
                        // exception falls back to the generic unknown-error text.
                        toast("绑定失败：" + (e != null ? e.getMessage() : "未知错误"));
                    }
                });
    }
    private void getUserInfo() {
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> data) {
                        if (isFinishing() || isDestroyed()) return;
                        // An empty response or payload leaves phone and mTvPhone unchanged.
                        if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData())) return;
                        userInfo = data.getData();
                        // Only a non-empty mobile replaces phone, so a blank value in a later
                        // response never wipes a number that was already loaded.
                        if (StrUtil.isNotEmpty(userInfo.getMobile())) {
                            phone = userInfo.getMobile();
                            if (mTvPhone != null) {
                                mTvPhone.setText(userInfo.getMobile());
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
    /**
     * 从服务器请求验证码
     */
    private void requestLoginAuthCodeFromServer() {
        if (mTvCode ==null) {
            return;
        }
        // Clears the old key before sending so a key from an earlier send cannot be paired with a
        // new code; if this request fails, submit stays blocked until a new send succeeds.
        mInviteCodeKey = "";

        showLoading("正在发送验证码.. .");

        // 发起网络请求到App服务器
        EasyHttp.post(this)
                .api(new WithdrawlBindInviteCodeApi().setMobile(phone)) // 传入要绑定的手机号
                .request(new HttpCallback<HttpData<WithdrawlBindInviteCodeApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<WithdrawlBindInviteCodeApi.Bean> data) {
                        hideLoading();
                        if (isFinishing() || isDestroyed()) return;
                        toast("验证码发送成功");
                        // Each level of the response is checked in turn; if any level is missing,
                        // the key stays empty even though the success toast has already shown and
                        // the countdown still starts.
                        if(ObjectUtil.isNotEmpty(data)){
                            if(ObjectUtil.isNotEmpty(data.getData())){
                                if(StrUtil.isNotEmpty(data.getData().getKey())){
                                    mInviteCodeKey = data.getData().getKey();
                                }
                            }
                        }
                        if (mTvCode != null) {
                            // The countdown starts only after a successful send, so a failed send
                            // does not start it.
                            mTvCode.start(); // 开始倒计时
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideLoading();
                        toast("发送失败：" + (e != null ? e.getMessage() : "未知错误"));
                    }
                });
    }
    /**
     * Wraps the base activity's dialog so each request pairs showLoading with a matching
     * hideLoading.
     */
    private void showLoading(String msg) {
        showDialog();
    }

    private void hideLoading() {
        // Called on both the success and failure paths of every request that showed the dialog.
        hideDialog();
    }
}
