/*
 * Shows the app version and three rows. Two of them fetch a document URL from ProtocolApi, by
 * position key, and open it in BrowserActivity. The third row takes the click and does nothing.
 * initView finds the views, attaches click listeners to the rows it found and fills in the version
 * text; initData does no work.
 */
package com.hjq.demo.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.AboutUsApi;
import com.hjq.demo.http.api.ProtocolApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.AppConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.List;

/**
 * 我的---关于我们***
 */
public final class MyCenterSetAboutUsActivity extends AppActivity {

    private ImageView mIvLogo;
    private TextView mTvName;
    private TextView mTvCode;
    private RelativeLayout mRlJishu;
    private RelativeLayout mRlXieyi;
    private RelativeLayout mRlYisi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_set_about_us;
    }

    @Override
    protected void initView() {
        mIvLogo = findViewById(R.id.iv_logo);
        mTvName = findViewById(R.id.tv_name);
        mTvCode = findViewById(R.id.tv_code);
        mRlJishu = findViewById(R.id.rl_jishu);
        mRlXieyi = findViewById(R.id.rl_xieyi);
        mRlYisi = findViewById(R.id.rl_yisi);
        initListener();
        // The version text comes from local config during initView, so it needs no network
        // request.
        setDataForView();
    }

    private void setDataForView() {
        // StrUtil.isNotEmpty is false for null or "", so the layout's default text stays in that
        // case.
        if (StrUtil.isNotEmpty(AppConfig.getVersionName())) {
            if (mTvCode != null) {
                mTvCode.setText(AppConfig.getVersionName());
            }
        }
    }

    private void initListener() {
        // A row is clickable only if findViewById found it.
        if (mRlJishu != null) {
            setOnClickListener(mRlJishu);
        }
        if (mRlXieyi != null) {
            setOnClickListener(mRlXieyi);
        }
        if (mRlYisi != null) {
            setOnClickListener(mRlYisi);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        // This row consumes the click without any action.
        if (view == mRlJishu) {
            return;
        }
        if (view == mRlXieyi) {
            // The position string chooses which document the server returns: "user_agreement"
            // here, "privacy_policy" below.
            getContent("user_agreement");
            return;
        }
        if (view == mRlYisi) {
            getContent("privacy_policy");
            return;
        }

    }


    /**
     * 关于我们
     */
    private void getAboutUsInfo() {
        EasyHttp.get(this)
                .api(new AboutUsApi())
                .request(new HttpCallback<HttpData<List<AboutUsApi.Bean>>>(this) {

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onSucceed(HttpData<List<AboutUsApi.Bean>> data) {

                    }
                });

    }

    /**
     * 协议内容
     */
    private void getContent(String position) {
        // On success the returned URL opens in BrowserActivity; an empty response, body or URL
        // ends silently and nothing opens.
        EasyHttp.get(this)
                .api(new ProtocolApi().setPosition(position))
                .request(new HttpCallback<HttpData<ProtocolApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<ProtocolApi.Bean> data) {
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData().getUrl())) {
                            return;
                        }
                        BrowserActivity.start(MyCenterSetAboutUsActivity.this, data.getData().getUrl());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }


}
