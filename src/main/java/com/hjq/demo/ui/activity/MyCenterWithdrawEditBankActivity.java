/*
 * Shows a saved bank withdrawal account and, once edit mode is switched on, lets the user change
 * its holder name, card number and bank name and resubmit them with an SMS code. The account
 * arrives as a serialized extra through start; initView binds the views, starts in view mode and
 * fills the fields while saving a copy of each value, and initData fetches the user profile to get
 * the mobile number. The title bar's right button flips isEdit, and updateViewState shows or hides
 * the submit button, clear buttons and code row and enables or disables the inputs to match.
 * Submitting needs the profile, all four inputs, the phone and a key returned by a code request.
 * It then sends JSON with a PUT to the account's endpoint, posts an event and closes.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.BindAlipayAccountSuccessEvent;
import com.hjq.demo.http.api.BindWithdrawalAccountApi;
import com.hjq.demo.http.api.FetchWithdrawalConfigNewApi;
import com.hjq.demo.http.api.ServiceInfoApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.api.WithdrawlBindInviteCodeApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.CountdownView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑提现银行卡账户
 */
public final class MyCenterWithdrawEditBankActivity extends AppActivity  {


    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;

    private RelativeLayout mRlvMyCenterSetPart24;

    private TextView mTvMyCenterWithdrawBindAlipayTitle1;
    private TextView mTvMyCenterWithdrawBindAlipayTitle2;
    private TextView mTvMyCenterWithdrawBindAlipayTitle3;
    private CountdownView mTvCode;
    private TextView mIvBtnMyCenterWithdrawSure;
    private ClearEditText mEtMyCenterWithdrawAlipayName;
    private ClearEditText mEtMyCenterWithdrawAlipayAccount;
    private ClearEditText mEtMyCenterWithdrawCode;
    private TextView mTvPhone;
    /**
     * Null until getUserInfo succeeds; handleSubmit will not go on while it is empty and asks for
     * the profile again instead.
     */
    private UserInfoApi.Bean userInfo;
    /**
     * Set only from a non-empty profile mobile; while it stays empty, both code requests and
     * submission stop and refetch the profile.
     */
    private String phone = "";
    /**
     * Cleared at the start of every code request and set only from a non-empty key in the
     * response, so a failed or keyless request leaves submission blocked until a new code is
     * requested.
     */
    private String mInviteCodeKey = "";  // 验证码key
    /**
     * These saved values are set in setDataForView only when the incoming value is non-empty, so a
     * missing field stays "" here; restoreOriginalData writes them back when editing is cancelled.
     */
    private String mOriginalName = "";  // 原始姓名
    private String mOriginalAccount = "";  // 原始账号
    private String mOriginalBankName = "";  // 原始银行名称
    /**
     * Gates the code button in onClick; it is false on entry and is flipped only by
     * switchEditState.
     */
    private boolean isEdit = false;  // 编辑状态标志
    private Handler mainHandler;

    private  TextView tvEdit;

    private LinearLayout mLlDelName;
    private LinearLayout mLlDelAccount;
    // 银行卡相关控件
    private TextView mTvMyCenterWithdrawBindBankTitle3;
    private EditText mEtMyCenterWithdrawBankName;
    private LinearLayout mLlDelBankName;
    private LinearLayout mLlVerify;

    /**
     * Read from the intent in initView; stays null when the extra is missing or has the wrong
     * type, in which case the fields stay blank and postBindAlipay refuses to submit.
     */
    private FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO accountDTO;
    /**
     * Puts the account under the "data" key; initView reads it back with getSerializableExtra, so
     * the key must match and the DTO travels as a Serializable.
     */
    public static void start(Context context, FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO accountDTO) {
        Intent intent = new Intent(context, MyCenterWithdrawEditBankActivity.class);
        intent.putExtra("data", accountDTO);
        context.startActivity(intent);
    }

    private static final int REQUEST_CODE_GALLERY = 4121;
    private static final int REQUEST_CODE_CAMERA = 4122;
    private Uri mAvatarUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_withdraw_edit_bank;
    }

    @Override
    protected void initView() {
        mainHandler = new Handler(Looper.getMainLooper());
        if (getIntent() != null && getIntent().hasExtra("data")) {
            try {
                // The cast sits inside the try, so an extra of the wrong type is only logged and
                // accountDTO stays null instead of the screen crashing.
                accountDTO = (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO) getIntent().getSerializableExtra("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        // 基本信息相关控件
        mRlvMyCenterSetPart24 = (RelativeLayout) findViewById(R.id.rlv_my_center_set_part24);
        mTvMyCenterWithdrawBindAlipayTitle1 = (TextView) findViewById(R.id.tv_my_center_withdraw_bind_alipay_title1);
        mTvMyCenterWithdrawBindAlipayTitle2 = (TextView) findViewById(R.id.tv_my_center_withdraw_bind_alipay_title2);
        mTvMyCenterWithdrawBindAlipayTitle3 = (TextView) findViewById(R.id.tv_my_center_withdraw_bind_alipay_title3);
        mTvCode = (CountdownView) findViewById(R.id.tv_code);
        mIvBtnMyCenterWithdrawSure = (TextView) findViewById(R.id.iv_btn_my_center_withdraw_sure);
        mEtMyCenterWithdrawAlipayName = (ClearEditText) findViewById(R.id.et_my_center_withdraw_alipay_name);
        mEtMyCenterWithdrawAlipayAccount = (ClearEditText) findViewById(R.id.et_my_center_withdraw_alipay_account);
        mEtMyCenterWithdrawCode = (ClearEditText) findViewById(R.id.et_my_center_withdraw_code);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        mLlDelName = (LinearLayout) findViewById(R.id.ll_del_name);
        mLlDelAccount = (LinearLayout) findViewById(R.id.ll_del_account);
        mTvMyCenterWithdrawBindBankTitle3 = (TextView) findViewById(R.id.tv_my_center_withdraw_bind_bank_title3);
        mEtMyCenterWithdrawBankName = (EditText) findViewById(R.id.et_my_center_withdraw_bank_name);
        mLlDelBankName = (LinearLayout) findViewById(R.id.ll_del_bank_name);
        mLlVerify = (LinearLayout) findViewById(R.id.ll_verify);
        // Runs after every findViewById, because updateViewState null-checks each view and would
        // skip any that were not yet bound; the fields are then filled while already disabled.
        isEdit = false;
        updateViewState(false);
        initListener();
        setDataForView();
    }

    private void setDataForView() {
        // Without a passed account nothing is filled, and the saved copies stay empty strings.
        if (ObjectUtil.isEmpty(accountDTO)) {
            return;
        }
        // 基本信息

        if (StrUtil.isNotEmpty(accountDTO .getRealname()) && mEtMyCenterWithdrawAlipayName != null) {
            mEtMyCenterWithdrawAlipayName.setText(accountDTO .getRealname());
            mOriginalName = accountDTO .getRealname();
        }


        if (StrUtil.isNotEmpty(accountDTO .getAccount_no()) && mEtMyCenterWithdrawAlipayAccount != null) {
            mEtMyCenterWithdrawAlipayAccount.setText(accountDTO .getAccount_no());
            mOriginalAccount = accountDTO .getAccount_no();
        }




        if (StrUtil.isNotEmpty(accountDTO.getBank_name()) && mEtMyCenterWithdrawBankName != null) {
            mEtMyCenterWithdrawBankName.setText(accountDTO.getBank_name());
            mOriginalBankName = accountDTO.getBank_name();
        }

    }

    private void initListener() {
        // Only these six views get click handling here; switching edit mode goes through
        // onRightClick instead.
        setOnClickListener(mIvBtnMyCenterWithdrawSure, mTvCode,mTvPhone,mLlDelAccount,mLlDelName,mLlDelBankName);
    }

    @Override
    protected void initData() {
        // 获取用户信息
        getUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The submit button and clear buttons are visible only in edit mode, so their cases run
        // only while editing; the code button stays visible but dimmed, hence the explicit isEdit
        // check.
        switch (view.getId()) {
            case R.id.iv_btn_my_center_withdraw_sure:
                handleSubmit();
                break;
            case R.id.tv_code:
                // 获取验证码按钮
                if (isEdit) {
                    handleGetCode();
                } else {
                    toast("请先点击编辑");
                }
                break;
            case R.id.tv_phone:
                // The phone view only shows the profile's number and cannot be changed here.
                toast("电话号码不可编辑");
                break;

            case R.id.ll_del_name:
                if (mEtMyCenterWithdrawAlipayName != null) {
                    mEtMyCenterWithdrawAlipayName.setText("");
                }
                break;

            case R.id.ll_del_account:
                if (mEtMyCenterWithdrawAlipayAccount != null) {
                    mEtMyCenterWithdrawAlipayAccount.setText("");
                }
                break;

            case R.id.ll_del_bank_name:
                if (mEtMyCenterWithdrawBankName != null) {
                    mEtMyCenterWithdrawBankName.setText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // The right title reads 编辑 or 取消, and either tap goes through switchEditState.
        super.onRightClick(titleBar);
        switchEditState();
    }

    /**
     * 切换编辑状态
     */
    private void switchEditState() {
        // Only leaving edit mode restores the saved name, account and bank name and clears the code, so
        // cancelling throws away unsaved edits.
        if (isEdit) {
            // 要从编辑状态切换到浏览状态，先恢复原始数据
            restoreOriginalData();
        }

        // 切换状态
        isEdit = !isEdit;
        // Example: in view mode a tap on 编辑 skips the restore, sets isEdit true and enables the
        // inputs; a tap on 取消 restores the saved values, clears the code, sets isEdit false and
        // disables them again.
        updateViewState(isEdit);
    }

    /**
     * 恢复原始数据
     */
    private void restoreOriginalData() {
        if (mEtMyCenterWithdrawAlipayName != null) {
            mEtMyCenterWithdrawAlipayName.setText(mOriginalName);
        }
        if (mEtMyCenterWithdrawAlipayAccount != null) {
            mEtMyCenterWithdrawAlipayAccount.setText(mOriginalAccount);
        }
        if (mEtMyCenterWithdrawBankName != null) {
            mEtMyCenterWithdrawBankName.setText(mOriginalBankName);
        }
        // 清空验证码
        if (mEtMyCenterWithdrawCode != null) {
            mEtMyCenterWithdrawCode.setText("");
        }
    }

    /**
     * 更新界面状态
     */
    private void updateViewState(boolean isEditMode) {
        // 更新右上角按钮文字
        if (mTitlebar != null) {
            // The label names the action the next tap will take, not the current mode.
            mTitlebar.setRightTitle(isEditMode ? "取消" : "编辑");
        }

        // 更新按钮和删除区域的显示/隐藏
        if (mIvBtnMyCenterWithdrawSure != null) {
            mIvBtnMyCenterWithdrawSure.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
        if (mLlDelAccount != null) {
            mLlDelAccount.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
        if (mLlDelName != null) {
            mLlDelName.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
        if (mLlDelBankName != null) {
            mLlDelBankName.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
        if (mLlVerify != null) {
            // Hiding this row hides the code input, so a code can only be typed while editing.
            mLlVerify.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
        // 更新输入框可编辑状态
        setEditTextState(mEtMyCenterWithdrawAlipayName, isEditMode);
        setEditTextState(mEtMyCenterWithdrawAlipayAccount, isEditMode);
        setEditTextState(mEtMyCenterWithdrawCode, isEditMode);
        setEditTextState(mEtMyCenterWithdrawBankName, isEditMode);



        // The code button is only dimmed and stays clickable; onClick answers a tap outside edit
        // mode with a toast.
        if (mTvCode != null) {
            mTvCode.setAlpha(isEditMode ? 1.0f : 0.5f);
        }
    }

    /**
     * 设置 EditText 状态
     */
    private void setEditTextState(EditText editText, boolean isEditMode) {
        if (editText == null) return;

        // Focus is turned off together with enabled state, so a disabled field cannot take the
        // cursor; clearFocus drops any cursor left from edit mode.
        editText.setEnabled(isEditMode);
        editText.setFocusable(isEditMode);
        editText.setFocusableInTouchMode(isEditMode);

        if (!isEditMode) {
            editText.clearFocus();
        }
    }

    /**
     * 处理提交
     */
    private void handleSubmit() {
        // Checks run in this order and the first failure toasts and returns. Example: all four
        // fields filled but no code requested, so mInviteCodeKey is "" and the user sees 请先获取验证码.
        if (ObjectUtil.isEmpty(userInfo)) {
            toast("获取用户信息失败，请重试");
            getUserInfo();
            return;
        }
        // Missing views end the submit silently without a toast.
        if (mEtMyCenterWithdrawAlipayName == null || mEtMyCenterWithdrawAlipayAccount == null
                || mEtMyCenterWithdrawCode == null || mEtMyCenterWithdrawBankName == null) {
            return;
        }
        // Values are trimmed, so input of only spaces counts as empty and fails the checks below.
        String name = mEtMyCenterWithdrawAlipayName.getText().toString().trim();
        String account = mEtMyCenterWithdrawAlipayAccount.getText().toString().trim();
        String code = mEtMyCenterWithdrawCode.getText().toString().trim();
        String bankName = mEtMyCenterWithdrawBankName.getText().toString().trim();
        // 验证数据
        if (StrUtil.isEmpty(name)) {
            toast("请输入真实姓名");
            return;
        }
        if (StrUtil.isEmpty(account)) {
            toast("请输入银行卡账号");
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
        // A missing phone also triggers a new profile fetch, since the code key is tied to that
        // number.
        if (StrUtil.isEmpty(phone)) {
            toast("获取手机号失败，请重试");
            getUserInfo();
            return;
        }
        if (StrUtil.isEmpty(mInviteCodeKey)) {
            toast("请先获取验证码");
            return;
        }
        // 调用绑定提现账户接口
        postBindAlipay();
    }

    /**
     * 处理获取验证码
     */
    private void handleGetCode() {
        // A code cannot be sent without the number, so the profile is fetched again and the user
        // must tap once more.
        if (StrUtil.isEmpty(phone)) {
            toast("获取手机号失败，请重试");
            getUserInfo();
            return;
        }

        // 请求服务器下发验证码
        requestLoginAuthCodeFromServer();
    }

    /**
     * 提交编辑后的银行卡账户信息
     */
    private void postBindAlipay() {
        // The account id picks which account the PUT updates, so without it the request is never
        // sent.
        if (ObjectUtil.isEmpty(accountDTO) || ObjectUtil.isEmpty(accountDTO.getAccount_id())){
            toast("账户信息错误");
            return;
        }

        // The loading dialog is hidden in both the success and failure callbacks.
        showLoading("正在提交...");

        // 使用 Map 构建 JSON 数据
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("account_type", "bank");
        requestMap.put("realname", mEtMyCenterWithdrawAlipayName.getText().toString().trim());
        requestMap.put("account_no", mEtMyCenterWithdrawAlipayAccount.getText().toString().trim());
        requestMap.put("bank_name", mEtMyCenterWithdrawBankName.getText().toString().trim());
        requestMap.put("mobile", phone);
        // The server pairs the typed mobile_code with this key from the code request.
        requestMap.put("mobile_key", mInviteCodeKey);
        requestMap.put("mobile_code", mEtMyCenterWithdrawCode.getText().toString().trim());


        // 将 Map 转换为 JSON 字符串
        String jsonString = new Gson().toJson(requestMap);
        // 创建 RequestBody
        RequestBody requestBody = RequestBody.create(
                jsonString,
                MediaType.parse("application/json; charset=utf-8")
        );

        // The body is raw JSON built with Gson; the response data is not read, only success or
        // failure matters.
        EasyHttp.put(this)
                .api(new BindWithdrawalAccountApi(Convert.toStr(accountDTO.getAccount_id())))
                .body(requestBody)
                .request(new HttpCallback<HttpData<ServiceInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ServiceInfoApi.Bean> result) {
                        hideLoading();
                        // The dialog is hidden before the lifecycle check, so it is dismissed even
                        // when the screen is already closing.
                        if (isFinishing() || isDestroyed()) return;

                        toast("编辑成功");
                        // The event is posted before finish so subscribers hear of the change even
                        // though this screen closes.
                        EventBus.getDefault().post(new BindAlipayAccountSuccessEvent(true));
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideLoading();
                        // On failure the screen stays in edit mode with the entered values and
                        // key, so the user can retry.
                        toast("编辑失败：" + (e != null ? e.getMessage() : "未知错误"));
                    }
                });

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // An empty response is ignored, and phone is only replaced by a non-empty mobile, so a bad
        // reply never clears a number already known.
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> data) {
                        if (isFinishing() || isDestroyed()) return;
                        if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        userInfo = data.getData();
                        if (StrUtil.isNotEmpty(userInfo.getMobile())) {
                            phone = userInfo.getMobile();
                            // 回显手机号
                            if (mTvPhone != null) {
                                mTvPhone.setText(userInfo.getMobile());
                            }

                        }
                    }
                });
    }


    /**
     * 请求服务器下发验证码
     */
    private void requestLoginAuthCodeFromServer() {
        // Without the code button there is no countdown to start, so no request is sent.
        if (mTvCode == null) {
            return;
        }

        // Clearing first means a key from an earlier request cannot be sent alongside a newly
        // delivered code.
        mInviteCodeKey = "";
        showLoading("正在发送验证码...");

        EasyHttp.post(this)
                .api(new WithdrawlBindInviteCodeApi().setMobile(phone))
                .request(new HttpCallback<HttpData<WithdrawlBindInviteCodeApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<WithdrawlBindInviteCodeApi.Bean> result) {
                        hideLoading();
                        if (isFinishing() || isDestroyed()) return;

                        // The success toast and the countdown happen even when the response has no
                        // key; submission then still stops at the empty key.
                        toast("验证码发送成功");
                        if (ObjectUtil.isNotEmpty(result) && ObjectUtil.isNotEmpty(result.getData())) {
                            if (StrUtil.isNotEmpty(result.getData().getKey())) {
                                mInviteCodeKey = result.getData().getKey();
                            }
                        }

                        if (mTvCode != null) {
                            // The countdown starts only after the server accepts the request.
                            mTvCode.start();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideLoading();
                        // No countdown starts on failure, so the user can tap again straight away;
                        // the key stays empty.
                        toast("发送失败：" + (e != null ? e.getMessage() : "未知错误"));
                    }
                });
    }

    /**
     * 显示加载对话框
     */
    private void showLoading(String message) {
        showDialog();
    }

    /**
     * 隐藏加载对话框
     */
    private void hideLoading() {
        hideDialog();
    }



}
