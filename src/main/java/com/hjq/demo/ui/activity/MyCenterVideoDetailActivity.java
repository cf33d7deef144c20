/*
 * Screen that only supplies its layout resource; its view and data setup hooks do nothing.
 */
package com.hjq.demo.ui.activity;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;

/**
 * 我的+---视频号*视频号*-视频号****-视频号!!!
 */
public final class MyCenterVideoDetailActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.copy_activity_top;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
