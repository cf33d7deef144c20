/*
 * Drives the commission withdrawal screen. It loads the withdrawal configuration (balance, minimum
 * amount, bound accounts and withdrawal_entity mode) into setparams, keeps the account to pay out
 * to in selectData, and submits a withdrawal request. getWithdrawSetParams replaces setparams and
 * then lets updateBindAlipayStatus recompute selectData from the new account list, so each such
 * refresh overrides an earlier choice; onActivityResult and getWithdrawSetParamsForSign keep a
 * chosen account instead. The confirm button runs handleWithdrawClick, which checks the input,
 * account binding and signing state, using isOpen from a separate init request, before
 * applyWithdrawMoney posts to one of two APIs picked by the mode. An EventBus subscriber,
 * registered in onCreate and removed in onDestroy, refetches the config after an account is bound.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.BindAlipayAccountSuccessEvent;
import com.hjq.demo.event.WithdrawalSuccessEvent;
import com.hjq.demo.http.api.AppInitializerApi;
import com.hjq.demo.http.api.ApplyForWithdrawalApi;
import com.hjq.demo.http.api.ApplyForWithdrawalNewApi;
import com.hjq.demo.http.api.FetchWithdrawalConfigNewApi;
import com.hjq.demo.http.api.ServiceInfoApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.dialog.WithdrawNoticeWrapDialog;
import com.hjq.demo.util.CashoutAccountUtils;
import com.hjq.demo.util.ClickUtils;
import com.hjq.demo.util.DecimalDigitsInputFilter;
import com.hjq.demo.util.WithdrawalUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.widget.view.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的中心-提现
 */
public final class MyCenterWithdrawActivity extends AppActivity{
    /**
     * Request code passed to startActivityForResult for the account list and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_ACCOUNT = 1001;
    /**
     * Latest withdrawal configuration. It is null until the first successful fetch, and most
     * handlers return early or use fallbacks while it is null.
     */
    private FetchWithdrawalConfigNewApi.Bean setparams;
    private RelativeLayout mRlMyCenterWithdrawBindAlipay;
    private TextView mIvBtnMyCenterWithdrawSure, mTvMyCenterWithdrawMoenyAll;
    private ImageView mIvMyCenterWithdrawMoenyTag,mIvWithdrawType;
    private ClearEditText mEtMyCenterWithdrawMoney;

    private SmartRefreshLayout mRefreshLayout;
    private TitleBar mTitlebar;
    private TextView mTvBindAlipayStatus, mTvWithdrawNotice;
    /**
     * Copied from cashout_new_info_version of the init request. It stays 0 if that request fails
     * or has not answered yet, and only the value 1 enables the face re-sign prompt in
     * handleWithdrawClick.
     */
    private int isOpen;

    // 存储当前选中的账户信息
    FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO selectData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard stops EventBus from throwing when the same subscriber is
        // registered twice. Events posted before registration are not delivered to this screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            // 支持EventBus 事件订阅
            EventBus.getDefault().register(this);//注册
            Log.d("MyMineFragment", "onStart:  EventBus 注册成功");
        }

        // initView looks up the views and sets the input filter and click listeners. The network
        // loading is in initData.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate, so the subscriber is not called after the screen
        // is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            Log.d("MyMineFragment", "onStart: EventBus 取消注册");
            EventBus.getDefault().unregister(this);//取消注册
        }
    }


    /**
     * Runs on the main thread because both refresh paths end in view updates. Nothing happens
     * unless the event reports success. A signing event refetches the config and keeps the chosen
     * account. Any other success rebuilds the chosen account from the new list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//MAIN表示只在主线程处理
    public void onBindAlipayAccountSuccessEvent(BindAlipayAccountSuccessEvent event) {
        if (ObjectUtil.isEmpty(event)) {
            return;
        }
        if (event.isSuccess()){
            if (ObjectUtil.isNotEmpty(event.isSign()) && event.isSign()){
                //刷新数据
                getWithdrawSetParamsForSign();
            }else {
                //刷新数据
                getWithdrawSetParams();
            }
        }
    }

    /**
     * Refetch used after signing. It replaces setparams, but when an account is already chosen it
     * looks that account up by account_id in the new list instead of letting
     * updateBindAlipayStatus pick one. If no entry has that id, selectData keeps the earlier
     * object and the account row is not redrawn.
     */
    private void getWithdrawSetParamsForSign() {
        EasyHttp.get(this).api(new FetchWithdrawalConfigNewApi()).request(new HttpCallback<HttpData<FetchWithdrawalConfigNewApi.Bean>>(this) {

            @Override
            public void onSucceed(HttpData<FetchWithdrawalConfigNewApi.Bean> data) {
                // An empty response leaves setparams and the UI unchanged.
                if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData())) {
                    return;
                }
                setparams = data.getData();

                if (ObjectUtil.isNotEmpty(selectData)) {
                    int selectedAccountId = selectData.getAccount_id();

                    // 在新数据中查找之前选中的账户并刷新显示
                    if (ObjectUtil.isNotEmpty(setparams.getAccount()) && ObjectUtil.isNotEmpty(setparams.getAccount().getAccounts())) {
                        // Null entries are skipped and the first id match wins. The fresh object
                        // replaces selectData, so later checks such as is_sign read the new data.
                        for (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO acct : setparams.getAccount().getAccounts()) {
                            if (acct != null && acct.getAccount_id() == selectedAccountId) {
                                selectData = acct;
                                updateAccountUI(selectData);
                                break;
                            }
                        }
                    }

                    // The notice and hint depend only on setparams, so they are refreshed whether
                    // or not a match was found.
                    updateWithdrawNotice();
                    updateWithdrawHint();

                } else {
                    // With no earlier choice this path matches getWithdrawSetParams.
                    updateBindAlipayStatus();
                    updateWithdrawNotice();
                    updateWithdrawHint();
                }
            }


            @Override
            public void onFail(Exception e) {
                // Shows the exception message when there is one, otherwise a generic retry text.
                // setparams keeps its earlier value.
                super.onFail(e);
                String error = "加载失败，请稍后重试";
                if (e != null && StrUtil.isNotEmpty(e.getMessage())) {
                    error = e.getMessage();
                }
                toast(error);
            }
        });
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);

        mIvMyCenterWithdrawMoenyTag = findViewById(R.id.iv_my_center_withdraw_moeny_tag);
        mEtMyCenterWithdrawMoney = findViewById(R.id.et_my_center_withdraw_money);
        mTvMyCenterWithdrawMoenyAll = findViewById(R.id.tv_my_center_withdraw_moeny_all);
        mRlMyCenterWithdrawBindAlipay = findViewById(R.id.rl_my_center_withdraw_bind_alipay);
        mIvBtnMyCenterWithdrawSure = findViewById(R.id.iv_btn_my_center_withdraw_sure);
        mTvBindAlipayStatus = findViewById(R.id.tv_bind_alipay_status);
        mTvWithdrawNotice = findViewById(R.id.tv_withdraw_notice);
        mIvWithdrawType = findViewById(R.id.iv_withdraw_type);

        initEditTextConfig();
        initListener();
    }

    private void initEditTextConfig() {

        if (mEtMyCenterWithdrawMoney == null) return;

        // 设置输入过滤器，限制小数点后4位
        mEtMyCenterWithdrawMoney.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4) // 限制小数点后4位
        });
    }

    /**
     * {@link View.OnClickListener}
     */
    private void initListener() {
        // All three views route to onClick below, which dispatches by view id.
        setOnClickListener(mIvBtnMyCenterWithdrawSure, mRlMyCenterWithdrawBindAlipay, mTvMyCenterWithdrawMoenyAll);
    }

    @Override
    protected void initData() {
        // The two requests run independently, so isOpen may still be 0 when the config arrives or
        // when the user first taps confirm.
        getLoadAdParams();
        getWithdrawSetParams();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();

        // Only the confirm button is throttled by ClickUtils.isFastClick. Account selection and
        // the withdraw-all action are not.
        if (viewId == R.id.iv_btn_my_center_withdraw_sure) {
            // 防重复点击
            if (ClickUtils.isFastClick()) {
                toast("请勿重复点击");
                return;
            }

            handleWithdrawClick();

        } else if (viewId == R.id.rl_my_center_withdraw_bind_alipay) {
            handleBindAlipayClick();

        } else if (viewId == R.id.tv_my_center_withdraw_moeny_all) {
            handleWithdrawAllClick();
        }
    }

    /**
     * 处理提现确认点击
     */
    private void handleWithdrawClick() {
        if (mEtMyCenterWithdrawMoney == null) return;

        // The checks run in a fixed order and the first failing one decides the prompt: empty
        // amount, non-numeric amount, config not loaded, no chosen account or account data, a
        // single account that is not alipay, unsigned account, then face re-sign. The amount is
        // only checked for being numeric here. It is not compared with the minimum or the balance
        // before the request is sent.
        String withdrawMoneyStr = mEtMyCenterWithdrawMoney.getText().toString().trim();

        if (StrUtil.isEmpty(withdrawMoneyStr)) {
            toast("请输入提现金额");
            return;
        }
        if (!NumberUtil.isNumber(withdrawMoneyStr)) {
            toast("请输入正确的提现金额");
            return;
        }
        // While the config is still loading, the tap does nothing and shows no message.
        if (ObjectUtil.isEmpty(setparams)) {
            return;
        }
        if (ObjectUtil.isEmpty(selectData)) {
            displayNoticeBindAlipayDialog();
            return;
        }
        if (ObjectUtil.isEmpty(setparams.getAccount())) {
            displayNoticeBindAlipayDialog();
            return;
        }
        // With exactly one account, that account must be of type alipay to continue. With two or
        // more accounts this check is skipped and the chosen account's type is not tested.
        if (setparams.getAccount().getAccounts().size() == 0) {
            displayNoticeBindAlipayDialog();
            return;
        }else if (setparams.getAccount().getAccounts().size() == 1) {
            if (!WithdrawalUtils.isAccountOfType(setparams.getAccount().getAccounts().get(0), "alipay", true)){
                displayNoticeBindAlipayDialog();
                return;
            }
        }

        // is_sign 0 means the chosen account must sign first. This check comes before the re-sign
        // check, so an unsigned account never reaches the face prompt.
        if (ObjectUtil.isNotEmpty(selectData.getIs_sign()) && selectData.getIs_sign() == 0) {
            displayRealNameSignDialog();
            return;
        }

        // The face re-sign prompt needs both auth_type 1 on the chosen account and isOpen 1 from
        // the init request. Because isOpen starts at 0, this prompt is skipped until that request
        // has succeeded.
        if (ObjectUtil.isNotEmpty(selectData.getAuth_type()) && selectData.getAuth_type() == 1 && ObjectUtil.isNotEmpty(isOpen) && isOpen == 1) {
            displayRealNameSignAginDialog();
            return;
        }

        // 调用申请提现接口
        applyWithdrawMoney();
    }


    /**
     * Shown when there is no usable account. Agreeing opens the bind screen and dismisses the
     * dialog.
     */
    private void displayNoticeBindAlipayDialog() {
        new WithdrawNoticeWrapDialog.Builder(getContext())
                .setTitle(" 提现需绑定支付宝")
                .setAgreeContent("立即绑定")
                .setCancleContent("暂不绑定")
                .setContent("您还未绑定支付宝账号，绑定后即可发起提现。")
                .setListener(new WithdrawNoticeWrapDialog.OnListener() {
                    @Override
                    public void onAgree(BaseDialog dialog) {
                        startActivity(MyCenterWithdrawBindAlipayActivity.class);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Uses the server's face_sign_notice text when the config has one, otherwise the built-in
     * text. Agreeing passes the whole chosen account to the sign screen, or opens the screen with
     * no arguments when no account is chosen.
     */
    private void displayRealNameSignAginDialog() {
        String normalContent = "根据税务总局指导意见，也为了您的钱财安全，签约平台升级了人脸签约现需补充人脸识别.";
        String content = (ObjectUtil.isNotEmpty(setparams) && ObjectUtil.isNotEmpty(setparams.getAccount()) && StrUtil.isNotEmpty(setparams.getAccount().getFace_sign_notice())) ? setparams.getAccount().getFace_sign_notice() : normalContent;

        new WithdrawNoticeWrapDialog.Builder(getContext())
                .setTitle("安全保障升级")
                .setAgreeContent("重新签约")
                .setHideCancleBtn()
                .setCancleContent("下次升级")
                .setContent(content)
                .setListener(new WithdrawNoticeWrapDialog.OnListener() {
                    @Override
                    public void onAgree(BaseDialog dialog) {
                        if (ObjectUtil.isEmpty(selectData)) {
                            startActivity(MyCenterIdentityVerificationSignActivity.class);
                        } else {
                            MyCenterIdentityVerificationSignActivity.start(MyCenterWithdrawActivity.this, selectData);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Uses tax_notice from the config when present. The sign screen gets the real name, the
     * account number and the id as a string only when both realname and account_no are present;
     * otherwise it opens with no arguments.
     */
    private void displayRealNameSignDialog() {
        // 当需要签约时，显示实名认证对话框
        String normalContent = "为了顺利提现，请先完成实名认证并签署协议，简单几步即可到账！";
        String content = (ObjectUtil.isNotEmpty(setparams) && ObjectUtil.isNotEmpty(setparams.getAccount()) && StrUtil.isNotEmpty(setparams.getAccount().getTax_notice())) ? setparams.getAccount().getTax_notice() : normalContent;

        new WithdrawNoticeWrapDialog.Builder(getContext())
                .setTitle("就差一步啦～")
                .setAgreeContent("去签约")
                .setCancleContent("暂不")
                .setContent(content)
                .setListener(new WithdrawNoticeWrapDialog.OnListener() {
                    @Override
                    public void onAgree(BaseDialog dialog) {
                        if (ObjectUtil.isEmpty(selectData)) {
                            startActivity(MyCenterIdentityVerificationSignActivity.class);
                        } else {
                            if (ObjectUtil.isNotEmpty(selectData.getAccount_no()) && ObjectUtil.isNotEmpty(selectData.getRealname())) {
                                MyCenterIdentityVerificationSignActivity.start(MyCenterWithdrawActivity.this, selectData.getRealname(), selectData.getAccount_no(), String.valueOf(selectData.getAccount_id()));
                            } else {
                                // 兜底逻辑
                                startActivity(MyCenterIdentityVerificationSignActivity.class);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }



    /**
     * 处理绑定提现账号点击
     */
    private void handleBindAlipayClick() {
        // Opens the account list for a result. The choice comes back in onActivityResult under
        // REQUEST_CODE_SELECT_ACCOUNT.
        Intent intent = new Intent(this, WithdrawalAccountListActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_ACCOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, results without data and results for other request codes are ignored.
        if (requestCode == REQUEST_CODE_SELECT_ACCOUNT && resultCode == RESULT_OK && data != null) {
            try {
                // The account comes back as a Serializable extra named selected_account. The
                // instanceof test also rejects a missing extra, because null is never an instance.
                Serializable serializable = data.getSerializableExtra("selected_account");
                if (serializable instanceof FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO) {
                    FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO selectedAccount = (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO) serializable;
                    Log.d("MyCenterWithdraw", "收到选中账号: " + selectedAccount.getAccount_no());

                    if (ObjectUtil.isEmpty(selectedAccount)) {
                        return;
                    }
                    // The choice is stored and the row redrawn here without calling
                    // updateBindAlipayStatus. A later getWithdrawSetParams call recomputes
                    // selectData and replaces this choice.
                    selectData = selectedAccount;
                    mTvBindAlipayStatus.setText(StrUtil.isNotEmpty(selectData.getAccount_no()) ? selectData.getAccount_no() : "");

                    if (ObjectUtil.isNotEmpty(selectData) && ObjectUtil.isNotEmpty(selectData.getAccount_type())) {
                        // Any account_type other than alipay gets the bank icon.
                        if (selectData.getAccount_type().equals("alipay")) {
                            Glide.with(this).load(R.mipmap.ic_my_center_withdraw_alipay).into(mIvWithdrawType);
                        } else {
                            Glide.with(this).load(R.mipmap.ic_my_center_withdraw_bank).into(mIvWithdrawType);
                        }
                    }
                }

            } catch (Exception e) {
                // On any exception while reading the result, the config is refetched so the row
                // again shows an account chosen from the server data.
                Log.e("MyCenterWithdraw", "接收选中账号异常", e);
                getWithdrawSetParams();
            }
        }

    }

    /**
     * 处理全部提现点击
     */
    private void handleWithdrawAllClick() {
        // Fills the input with the whole balance. Each failing check only shows a toast and leaves
        // the input unchanged.
        if (ObjectUtil.isEmpty(setparams)) {
            toast("数据加载中，请稍后重试");
            return;
        }
        if (ObjectUtil.isEmpty(setparams.getStat())) {
            toast("账户余额不足");
            return;
        }
        if (ObjectUtil.isEmpty(setparams.getConfig())) {
            toast("配置加载失败，请稍后重试");
            return;
        }

        String commission = getCommissionSafely();
        if (StrUtil.isEmpty(commission)) {
            toast("账户余额不足");
            return;
        }

        // An unparsable commission becomes 0 and is treated the same as no balance.
        BigDecimal commissionStr = safeParseBigDecimal(commission, BigDecimal.ZERO);
        if (commissionStr.compareTo(BigDecimal.ZERO) <= 0) {
            toast("账户余额不足");
            return;
        }

        // 检查最小提现金额
        BigDecimal configMin = safeParseBigDecimal(getConfigMinSafely(), BigDecimal.ZERO);
        // A missing or unparsable minimum becomes 0, so any positive balance passes. Example:
        // commission 12.5 with min 10 fills 12.5; commission 5 with min 10 shows a toast naming 10
        // as the minimum.
        if (configMin.compareTo(commissionStr) > 0) {
            toast("余额不足，提现金额小于最低值 " + configMin.toPlainString() + "元");
            return;
        }

        if (mEtMyCenterWithdrawMoney != null) {
            // The trimmed commission string is written as it is, not the parsed BigDecimal, so its
            // own formatting is kept, for example 12.50 stays 12.50.
            mEtMyCenterWithdrawMoney.setText(commission);
        }
    }

    /**
     * 安全的 BigDecimal 解析方法
     * @param value 要解析的字符串
     * @param defaultValue 解析失败时的默认值
     * @return BigDecimal 对象或默认值
     */
    private BigDecimal safeParseBigDecimal(String value, BigDecimal defaultValue) {
        // Null or empty input returns defaultValue without parsing. Only NumberFormatException is
        // caught, which is what the BigDecimal constructor throws for text such as "abc".
        if (StrUtil.isEmpty(value)) {
            return defaultValue;
        }

        try {
            // 去除前后空格
            String cleaned = value.trim();

            // Example: " 3.20 " becomes 3.20 with scale 2. The callers compare with compareTo, so
            // the scale does not change their results.
            return new BigDecimal(cleaned);
        } catch (NumberFormatException e) {
            Log.e("MyCenterWithdraw", "Invalid number format: " + value, e);
            return defaultValue;
        }
    }

    /**
     * 安全获取佣金数据
     * 使用示例：
     * <pre>
     * String commission = getCommissionSafely();
     * if (!isEmpty(commission)) {
     * // 使用数据
     * }
     * </pre>
     * @return commission 佣金字符串，如果为 null、空或空格则返回空字符串
     */
    private String getCommissionSafely() {
        // 第1层：检查 setparams
        if (setparams == null) {
            // Each missing level returns "", so callers test one empty string instead of a chain
            // of null checks. A non-empty result is always trimmed.
            return "";
        }

        // 第2层：检查 setparams.getStat()
        if (setparams.getStat() == null) {
            return "";
        }

        // 第3层：获取 commission
        String commission = setparams.getStat().getCommission();

        // 第4层：检查 commission 是否为空
        if (StrUtil.isEmpty(commission)) {
            return "";
        }

        // 第5层：去除前后空格
        return commission.trim();
    }

    /**
     * 安全获取最小提现金额
     */
    private String getConfigMinSafely() {
        // Unlike getCommissionSafely, the fallback here is "0", so a missing minimum reads as zero
        // for both the withdraw-all check and the notice text.
        if (setparams == null) {
            return "0";
        }

        if (setparams.getConfig() == null) {
            return "0";
        }

        if (ObjectUtil.isEmpty(setparams.getConfig().getMin())) {
            return "0";
        }

        // Convert.toStr turns the value into text whatever its type, so a numeric 10 becomes "10".
        String configMin = Convert.toStr(setparams.getConfig().getMin());
        if (StrUtil.isEmpty(configMin)) {
            return "0";
        }

        return configMin.trim();
    }

    /**
     * 安全获取账户ID
     */
    private String getAccountIdSafely() {
        // Account id used by applyWithdrawMoney when no account is chosen. A single account gives
        // its own id. With two or more accounts a default account must exist: a withdrawal_entity
        // that is an integer of at most 2 gives the alipay account's id, and any other entity
        // gives the default account's id. Every other case returns "".
        if (setparams == null) {
            return "";
        }

        if (setparams.getAccount() == null) {
            return "";
        }

        if (ObjectUtil.isEmpty(setparams.getAccount().getAccounts())) {
            return "";
        }

        if (setparams.getAccount().getAccounts().size() <= 0) {
            return "";
        }

        if (setparams.getAccount().getAccounts().size() == 1) {
            return String.valueOf(setparams.getAccount().getAccounts().get(0).getAccount_id());
        }

        // 检查是否有默认账户
        if (WithdrawalUtils.hasDefaultAccount(setparams)) {
            // 检查提现模式
            if (ObjectUtil.isNotEmpty(setparams.getConfig()) && StrUtil.isNotEmpty(setparams.getConfig().getWithdrawal_entity()) && NumberUtil.isNumber(setparams.getConfig().getWithdrawal_entity()) && NumberUtil.isInteger(setparams.getConfig().getWithdrawal_entity()) && Convert.toInt(setparams.getConfig().getWithdrawal_entity()) <= 2) {
                // 模式一或模式二：支付宝模式
                FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO alipayAccount = CashoutAccountUtils.extractAccountByType(setparams, "alipay");
                // Example: entity "1" with one alipay and one bank account returns the alipay
                // account's id; entity "3" returns the default account's id.
                if (ObjectUtil.isEmpty(alipayAccount)) {
                    return "";
                }
                return String.valueOf(alipayAccount.getAccount_id());
            } else {
                // 模式三：获取默认账户
                FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO defaultAccount = WithdrawalUtils.getDefaultAccount(setparams);
                if (ObjectUtil.isEmpty(defaultAccount)) {
                    return "";
                }
                try {
                    return String.valueOf(defaultAccount.getAccount_id());
                } catch (Exception e) {
                    Log.e("MyCenterWithdraw", "Get account id error", e);
                    return "";
                }
            }
        } else {
            return "";
        }
    }

    /**
     * 安全获取账户类型
     */
    private String getAccountTypeSafely() {
        // Follows the same choice rules as getAccountIdSafely but returns the type. Here the
        // alipay branch for an entity of at most 2 does not require a default account.
        if (setparams == null) {
            return "";
        }

        if (setparams.getAccount() == null) {
            return "";
        }

        if (ObjectUtil.isEmpty(setparams.getAccount().getAccounts())) {
            return "";
        }

        if (setparams.getAccount().getAccounts().size() <= 0) {
            return "";
        }

        if (setparams.getAccount().getAccounts().size() == 1) {
            String accountType = setparams.getAccount().getAccounts().get(0).getAccount_type();
            return StrUtil.isEmpty(accountType) ? "" : accountType;
        }

        if (ObjectUtil.isNotEmpty(setparams.getConfig()) && StrUtil.isNotEmpty(setparams.getConfig().getWithdrawal_entity())
                && NumberUtil.isNumber(setparams.getConfig().getWithdrawal_entity()) && NumberUtil.isInteger(setparams.getConfig().getWithdrawal_entity()) && Convert.toInt(setparams.getConfig().getWithdrawal_entity()) <= 2) {
            FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO alipayAccount = CashoutAccountUtils.extractAccountByType(setparams, "alipay");
            return String.valueOf(alipayAccount.getAccount_type());
        }

        if (!WithdrawalUtils.hasDefaultAccount(setparams)) {
            return "";
        }

        // Reached for an entity above 2, a non-integer entity or a missing entity. Without a
        // default account the type is "".
        FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO defaultAccount = WithdrawalUtils.getDefaultAccount(setparams);
        if (ObjectUtil.isEmpty(defaultAccount)) {
            return "";
        }
        String accountType = defaultAccount.getAccount_type();
        return StrUtil.isEmpty(accountType) ? "" : accountType;
    }

    /**
     * 申请提现
     */
    private void applyWithdrawMoney() {
        // 获取账户信息
        String accountId;
        // The chosen account supplies both id and type. The Safely helpers are only used when
        // nothing is chosen.
        if (ObjectUtil.isNotEmpty(selectData)) {
            accountId = String.valueOf(selectData.getAccount_id());
        } else {
            // 从 setparams 获取默认账户ID
            accountId = getAccountIdSafely();
        }
        String type;
        if (ObjectUtil.isNotEmpty(selectData)) {
            type = selectData.getAccount_type();
        } else {
            type = getAccountTypeSafely();
        }

        // Only the id is required. An empty type is still sent.
        if (StrUtil.isEmpty(accountId)) {
            toast("账户信息异常，请绑定提现账号");
            return;
        }

        if (mEtMyCenterWithdrawMoney == null) return;

        String money = mEtMyCenterWithdrawMoney.getText().toString().trim();
        // withdrawal_entity picks the endpoint and is also sent in the request body.
        String withdrawalEntity = "";
        if (ObjectUtil.isNotEmpty(setparams) && ObjectUtil.isNotEmpty(setparams.getConfig()) && StrUtil.isNotEmpty(setparams.getConfig().getWithdrawal_entity())) {
            withdrawalEntity = setparams.getConfig().getWithdrawal_entity();
        }

        if (StrUtil.isNotEmpty(withdrawalEntity)) {
            // Convert.toInt with default 0 maps non-numeric text to 0, so only an entity equal to
            // 3 goes to ApplyForWithdrawalNewApi. Values such as "1", "2" or "abc" go to
            // ApplyForWithdrawalApi, and both requests carry the same fields.
            if (Convert.toInt(withdrawalEntity, 0) == 3) {
                EasyHttp.post(this)
                        .api(new ApplyForWithdrawalNewApi()
                                .setAccountType("commission")
                                .setAccountId(accountId)
                                .setMoney(money)
                                .setOs("Android")
                                .setIsMobile("1")
                                .setTransferTyep(type)
                                .setWithdrawalEntity(withdrawalEntity))
                        .request(new HttpCallback<HttpData<ServiceInfoApi.Bean>>(this) {

                            @Override
                            public void onSucceed(HttpData<ServiceInfoApi.Bean> data) {
                                // On success, other screens are notified through
                                // WithdrawalSuccessEvent, the input is cleared, and the history
                                // screen replaces this one through finish.
                                EventBus.getDefault().post(new WithdrawalSuccessEvent(true));
                                toast("申请已发起，请耐心等待");
                                // 刷新收益数据
                                getWithdrawSetParams();
                                if (mEtMyCenterWithdrawMoney != null) {
                                    mEtMyCenterWithdrawMoney.setText("");
                                }
                                startActivity(MyCenterWithdrawHistoryActivity.class);
                                finish();
                            }


                            @Override
                            public void onFail(Exception e) {
                                // Failure keeps the typed amount so the user can retry. The server
                                // message is shown when there is one.
                                super.onFail(e);
                                String error = "提现申请失败，请稍后重试";
                                if (e != null && StrUtil.isNotEmpty(e.getMessage())) {
                                    error = e.getMessage();
                                }
                                toast(error);
                            }
                        });
            } else {
                EasyHttp.post(this)
                        .api(new ApplyForWithdrawalApi()
                                .setAccountType("commission")
                                .setAccountId(accountId)
                                .setMoney(money)
                                .setOs("Android")
                                .setIsMobile("1")
                                .setTransferTyep(type)
                                .setWithdrawalEntity(withdrawalEntity))
                        .request(new HttpCallback<HttpData<ServiceInfoApi.Bean>>(this) {

                            @Override
                            public void onSucceed(HttpData<ServiceInfoApi.Bean> data) {
                                EventBus.getDefault().post(new WithdrawalSuccessEvent(true));
                                toast("申请已发起，请耐心等待");
                                // 刷新收益数据
                                getWithdrawSetParams();
                                if (mEtMyCenterWithdrawMoney != null) {
                                    mEtMyCenterWithdrawMoney.setText("");
                                }
                                startActivity(MyCenterWithdrawHistoryActivity.class);
                                finish();
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                String error = "提现申请失败，请稍后重试";
                                if (e != null && StrUtil.isNotEmpty(e.getMessage())) {
                                    error = e.getMessage();
                                }
                                toast(error);
                            }
                        });
            }

        } else {
            // A missing withdrawal_entity blocks the request entirely.
            toast("提现配置异常，请联系客服");
        }
    }

    /**
     * Main config refresh. It replaces setparams, then updateBindAlipayStatus picks selectData
     * from the new account list and discards any manual choice. The notice and hint come after and
     * read only setparams.
     */
    private void getWithdrawSetParams() {
        EasyHttp.get(this).api(new FetchWithdrawalConfigNewApi()).request(new HttpCallback<HttpData<FetchWithdrawalConfigNewApi.Bean>>(this) {

            @Override
            public void onSucceed(HttpData<FetchWithdrawalConfigNewApi.Bean> data) {
                if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData())) {
                    return;
                }
                setparams = data.getData();

                updateBindAlipayStatus();
                updateWithdrawNotice();
                updateWithdrawHint();
            }


            @Override
            public void onFail(Exception e) {
                // As in getWithdrawSetParamsForSign, a failure leaves the earlier setparams and
                // selection in place.
                super.onFail(e);
                String error = "加载失败，请稍后重试";
                if (e != null && StrUtil.isNotEmpty(e.getMessage())) {
                    error = e.getMessage();
                }
                toast(error);
            }
        });
    }

    /**
     * 更新绑定支付宝状态显示
     */
    private void updateBindAlipayStatus() {
        // Sets selectData as well as the row text and icon, so it must run after setparams is
        // replaced.
        if (mTvBindAlipayStatus == null) return;

        if (ObjectUtil.isNotEmpty(setparams) && ObjectUtil.isNotEmpty(setparams.getAccount()) && ObjectUtil.isNotEmpty(setparams.getAccount().getAccounts()) && setparams.getAccount().getAccounts().size() > 0) {

            if (mIvWithdrawType != null){
                mIvWithdrawType.setVisibility(View.VISIBLE);
            }

            // 有账户数据
            if (setparams.getAccount().getAccounts().size() == 1) {
                // 只有一个账户
                if ("alipay".equals(setparams.getAccount().getAccounts().get(0).getAccount_type())){
                    // With a single account that is not alipay, the icon is not set here and keeps
                    // whatever image it already had.
                    Glide.with(this).load(R.mipmap.ic_my_center_withdraw_alipay).into(mIvWithdrawType);
                }
                selectData = setparams.getAccount().getAccounts().get(0);
                // The single account is chosen whatever its type. handleWithdrawClick then blocks
                // it if it is not alipay.
                mTvBindAlipayStatus.setText("" + setparams.getAccount().getAccounts().get(0).getAccount_no());
            } else {
                // 多个账户，检查提现模式
                if (ObjectUtil.isNotEmpty(setparams) && ObjectUtil.isNotEmpty(setparams.getConfig()) && StrUtil.isNotEmpty(setparams.getConfig().getWithdrawal_entity())) {

                    String entity = setparams.getConfig().getWithdrawal_entity();
                    // A non-integer entity returns early and leaves selectData and the row as they
                    // were before this refresh.
                    if (!NumberUtil.isNumber(entity) || !NumberUtil.isInteger(entity)) {
                        return;
                    }
                    // 检查模式
                    if (Convert.toInt(entity) <= 2) {
                        // 模式一或模式二：支付宝模式
                        FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO alipayAccount = CashoutAccountUtils.extractAccountByType(setparams, "alipay");
                        // If no alipay account is found, selectData takes that empty result and
                        // the row asks the user to pick an account. Example: entity "2" with an
                        // alipay and a bank account selects the alipay account.
                        selectData = alipayAccount;
                        Glide.with(this).load(R.mipmap.ic_my_center_withdraw_alipay).into(mIvWithdrawType);

                        if (ObjectUtil.isNotEmpty(alipayAccount) && StrUtil.isNotEmpty(alipayAccount.getAccount_no())) {
                            mTvBindAlipayStatus.setText("" + alipayAccount.getAccount_no());
                        } else {
                            mTvBindAlipayStatus.setText("请选择提现账号");
                        }
                    } else {
                        // 模式三：显示默认账户
                        mTvBindAlipayStatus.setText("" + WithdrawalUtils.getMaskedAccountNo(setparams));
                        // For an entity above 2, the row shows the masked number from
                        // getMaskedAccountNo while selectData holds the default account. The icon
                        // follows that account's type.
                        FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO defaultAccount = WithdrawalUtils.getDefaultAccount(setparams);
                        selectData = defaultAccount;
                        if (ObjectUtil.isNotEmpty(defaultAccount) && ObjectUtil.isNotEmpty(defaultAccount.getAccount_type())){
                            if (defaultAccount.getAccount_type().equals("alipay")){
                                Glide.with(this).load(R.mipmap.ic_my_center_withdraw_alipay).into(mIvWithdrawType);
                            }else {
                                Glide.with(this).load(R.mipmap.ic_my_center_withdraw_bank).into(mIvWithdrawType);
                            }
                        }
                    }
                }else {
                    // A missing entity is handled the same way as modes 1 and 2.
                    FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO alipayAccount = CashoutAccountUtils.extractAccountByType(setparams, "alipay");
                    selectData = alipayAccount;
                    Glide.with(this).load(R.mipmap.ic_my_center_withdraw_alipay).into(mIvWithdrawType);

                    if (ObjectUtil.isNotEmpty(alipayAccount) && StrUtil.isNotEmpty(alipayAccount.getAccount_no())) {
                        mTvBindAlipayStatus.setText("" + alipayAccount.getAccount_no());
                    } else {
                        mTvBindAlipayStatus.setText("请选择提现账号");
                    }
                }

            }
        } else {
            if (mIvWithdrawType != null){
                mIvWithdrawType.setVisibility(View.GONE);
            }
            // 没有账户数据
            mTvBindAlipayStatus.setText("您还未绑定提现账号");
            // With no accounts the selection is cleared, so a later confirm tap opens the bind
            // dialog.
            selectData = null;
        }
    }

    /**
     * Returns true only when the chosen account's id still appears in the current account list. A
     * missing selection, config or list returns false.
     */
    private boolean isManualSelectStillValid() {
        if (ObjectUtil.isEmpty(selectData) || ObjectUtil.isEmpty(setparams) || ObjectUtil.isEmpty(setparams.getAccount()) || ObjectUtil.isEmpty(setparams.getAccount().getAccounts())) {
            return false;
        }

        int selectedId = selectData.getAccount_id();
        for (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO acct : setparams.getAccount().getAccounts()) {
            if (acct != null && acct.getAccount_id() == selectedId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Redraws the row for one account without changing selectData. An empty account leaves the row
     * untouched.
     */
    private void updateAccountUI(FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO account) {
        if (ObjectUtil.isEmpty(account)) {
            return;
        }

        mTvBindAlipayStatus.setText(StrUtil.isNotEmpty(account.getAccount_no()) ? account.getAccount_no() : "请选择提现账号");

        if (ObjectUtil.isNotEmpty(account.getAccount_type())) {
            if (account.getAccount_type().equals("alipay")) {
                Glide.with(this).load(R.mipmap.ic_my_center_withdraw_alipay).into(mIvWithdrawType);
            } else {
                Glide.with(this).load(R.mipmap.ic_my_center_withdraw_bank).into(mIvWithdrawType);
            }
        }
    }

    /**
     * 更新提现提示信息
     */
    private void updateWithdrawNotice() {
        // Needs a loaded config. Because getConfigMinSafely falls back to "0", a config with no
        // min produces a notice with 0 as the minimum.
        if (mTvWithdrawNotice == null) return;
        if (setparams == null || setparams.getConfig() == null) {
            return;
        }

        String configMin = getConfigMinSafely();
        if (StrUtil.isNotEmpty(configMin)) {
            mTvWithdrawNotice.setText("提现金额需大于" + configMin + "元");
        }
    }

    /**
     * 更新提现输入框提示
     */
    private void updateWithdrawHint() {
        // With no balance data the hint shows 0 instead of keeping an older value.
        if (mEtMyCenterWithdrawMoney == null) return;

        String commission = getCommissionSafely();
        if (StrUtil.isNotEmpty(commission)) {
            mEtMyCenterWithdrawMoney.setHint("最高可提现" + commission + "元");
        } else {
            mEtMyCenterWithdrawMoney.setHint("最高可提现0元");
        }
    }

    /**
     * 获取平台初始化参数
     */
    private void getLoadAdParams() {
        // Uses a plain OnHttpListener rather than HttpCallback and ignores failures, so isOpen
        // keeps its earlier value (0 at start). It is only overwritten when the response carries a
        // non-empty version.
        EasyHttp.get(this).api(new AppInitializerApi()).request(new OnHttpListener<HttpData<AppInitializerApi.Bean>>() {
            @Override
            public void onSucceed(HttpData<AppInitializerApi.Bean> result) {
                if (ObjectUtil.isNotEmpty(result) && ObjectUtil.isNotEmpty(result.getData()) && ObjectUtil.isNotEmpty(result.getData().getCashout_new_info_version())) {
                    isOpen = result.getData().getCashout_new_info_version();
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_withdraw;
    }
}
