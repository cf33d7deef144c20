/*
 * Runs the contract-signing step of identity verification for the contract id passed in by
 * start(). initData loads the contract list and keeps its first entry in bean, then builds the
 * agreement line whose highlighted template name opens that entry's contract address in
 * BrowserActivity. The four-character code input toggles the confirm button, and confirm posts the
 * contract id with the code. On success the activity finishes and posts an event on EventBus. Both
 * the agreement link and the protocol text view go through jumpToWeb, which does nothing until the
 * list request has filled bean.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.BindAlipayAccountSuccessEvent;
import com.hjq.demo.http.api.SignContractListApi;
import com.hjq.demo.http.api.SignMsgConframApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.util.TextViewClickableSpanUtil;
import com.hjq.demo.widget.OtpInputView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 身份认证->签署合同页面
 */
public final class MyCenterIdentityVerficationSignMsgVertifionActivity extends AppActivity {

    private TitleBar mTitlebar;
    private OtpInputView mPasswordView;
    private TextView mTvBtnSure;
    private CheckBox mCbLoginPhoneAgreement;
    private TextView mTvLoginPhoneUserProtocol;
    private TextView mTvLoginPhonePrivateProtocol;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Contract id from the launching intent; stays null when the extra is absent, and then
     * attecptStartNet never sends a request.
     */
    private String id;

    /**
     * 跳转进入合同签署页面
     */
    public static void start(Context context, String id) {
        // Passes the id under the key "id", the same key initView reads back.
        Intent intent = new Intent(context, MyCenterIdentityVerficationSignMsgVertifionActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {

        // Guards both a missing intent and a missing extra, so id keeps its null default instead
        // of being overwritten.
        if (getIntent() != null && getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        }

        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mPasswordView = (OtpInputView) findViewById(R.id.passwordView);//验证码四位数
        mTvBtnSure = (TextView) findViewById(R.id.tv_btn_sure);//确认

        mCbLoginPhoneAgreement = (CheckBox) findViewById(R.id.cb_login_phone_agreement);
        mTvLoginPhoneUserProtocol = (TextView) findViewById(R.id.tv_login_phone_user_protocol);
        mTvLoginPhonePrivateProtocol = (TextView) findViewById(R.id.tv_login_phone_private_protocol);

        // Runs when the code input reports a complete code: only a non-empty four-character code
        // makes the confirm button clickable and selected. Any other length reverts both, so the
        // selected look tracks whether confirm can be used.
        mPasswordView.setOnCodeCompleteListener(code -> {
            //验证码长度为4位时按钮可点击
            if (!StrUtil.isEmpty(code) && code.length() == 4) {
                //确认按钮可点击
                mTvBtnSure.setClickable(true);
                //选中状态
                mTvBtnSure.setSelected(true);
            } else {
                //未选中状态
                mTvBtnSure.setSelected(false);
                mTvBtnSure.setClickable(false);
            }
        });

        // Registers clicks only for the confirm button and the user-protocol text; the
        // private-protocol text gets its click through the clickable span set after the list
        // loads.
        initListener();
    }

    private void initListener() {
        //点击事件监听
        setOnClickListener(mTvBtnSure,
                mTvLoginPhoneUserProtocol);
    }



    @Override
    public void onClick(View view) {
        // The superclass handler runs first for every click, before the view is matched here.
        super.onClick(view);
        if (view == null) {
            return;
        }
        // Views are matched by identity, and each branch returns so only one action runs per
        // click.
        if (view == mTvBtnSure) {
            //去请求接口
            attecptStartNet();
            return;
        }

        if (view == mTvLoginPhoneUserProtocol) {
            //跳转到协议详情

            //跳转到另外一个页面com.hjq.demo.ui.activity.BrowserActivity，接口返回的地址
            jumpToWeb();

            return;
        }

    }



    /**
     * The request is sent only when the views exist, the agreement is ticked, the trimmed code is
     * non-empty and id is set; otherwise it returns with no message. This method does not recheck the four-character
     * length.
     */
    private void attecptStartNet() {
        if (mPasswordView == null) {
            return;
        }
        if (mCbLoginPhoneAgreement == null || !mCbLoginPhoneAgreement.isChecked()) {
            //未勾选同意协议
            return;
        }
        if (StrUtil.isEmpty(mPasswordView.getText().trim())){
            //未填写验证码
            return;
        }
        if (StrUtil.isEmpty(id)) {
            //跳转id不存在
            return;
        }

        // The request is bound to this activity, and the callback receives a HttpData wrapper
        // whose payload is a String.
        PostRequest postRequest = EasyHttp.post(this);
        SignMsgConframApi api = new SignMsgConframApi();
        api.setContractId(id)
                .setVerifyCode(mPasswordView.getText().trim());
        postRequest.api(api)
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {

                        //签署成功，跳转回上个页面
                        finish();

                        EventBus.getDefault().post(new BindAlipayAccountSuccessEvent(true, true));

                        // These checks only return, so the payload does not affect the outcome;
                        // success alone closes the page.
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }

                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }



                    }


                });
    }

    private void jumpToWeb() {
        // bean is null until loadContractListData succeeds, so a tap before then, or after a
        // failed or empty response, does nothing.
        if (ObjectUtil.isEmpty(bean)) {
            return;
        }

        if (ObjectUtil.isEmpty(bean.getContractAddr())) {
            return;
        }

        BrowserActivity.start(this, bean.getContractAddr());
    }

    @Override
    protected void initData() {

        loadContractListData();

    }
    /**
     * First contract from the list response; shared by the span builder and jumpToWeb.
     */
    SignContractListApi.Bean bean;


    /**
     * 请求数据
     */
    private void loadContractListData() {
        // Fetches the contract list with no parameters set on the api object; only the first entry
        // is used.
        GetRequest getRequest = EasyHttp.get(this);
        SignContractListApi api = new SignContractListApi();

        getRequest
                .api(api)
                .request(new HttpCallback<HttpData<List<SignContractListApi.Bean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<SignContractListApi.Bean>> data) {

                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }

                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        // An empty list returns before bean is set, leaving the agreement text
                        // unchanged and the links inactive.
                        if (data.getData().size() <= 0) {
                            return;
                        }
                        //获取数据
                        bean = data.getData().get(0);

                        // Guards against a null first element, which returns after bean is already
                        // assigned; jumpToWeb then rejects it through its own empty check.
                        if (!ObjectUtil.isNotEmpty(bean)) {
                            return;
                        }

                        // With template name "T" and company name "C", the clickable part is
                        // "<<T>>" and the full text reads "本人同意签署，<<T>>由C提供". Only the "<<T>>"
                        // span gets the highlight colour and the click.
                        String clickTextPart = "<<" + bean.getTemplateName() + ">>";
                        String allText = "本人同意签署，" + clickTextPart + "由" + bean.getPlatformCompanyName() + "提供";
                        // 设置部分文本颜色为 #999999，部分为 #006FFF
                        int normalTextColor = Color.parseColor("#999999");
                        int highlightTextColor = Color.parseColor("#006FFF");
                        // 使用工具类设置文本和部分颜色
                        TextViewClickableSpanUtil.setClickableText(
                                mTvLoginPhonePrivateProtocol,
                                allText,
                                normalTextColor,
                                clickTextPart,
                                highlightTextColor,
                                v -> {
                                    //跳转到另外一个页面com.hjq.demo.ui.activity.BrowserActivity，接口返回的地址
                                    jumpToWeb();
                                }
                        );


                    }

                });
    }

    @Override
    protected int getLayoutId() {
        // Layout that must contain every view id looked up in initView.
        return R.layout.activity_my_center_id_sign_msg;
    }
}
