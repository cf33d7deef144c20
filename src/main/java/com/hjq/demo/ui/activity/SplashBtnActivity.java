/*
 * A bare full-screen screen that reuses the splash layout, binds its title bar, hides the
 * navigation bar, and ignores back presses.
 */
package com.hjq.demo.ui.activity;

import android.os.Bundle;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;

public final class SplashBtnActivity extends AppActivity {

    private TitleBar mTitlebar;

    @Override
    protected int getLayoutId() {
        // Shares activity_splash_btn with SplashActivity, so that layout must also provide the
        // titlebar id.
        return R.layout.activity_splash_btn;
    }

    @Override
    protected void initView() {
        // The title bar is bound but not configured further here.
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);

        // 隐藏导航栏
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls initView again after super.onCreate, so the title-bar lookup and navigation-bar
        // hiding run within this method.
        initView();

    }

    /**
     * 禁止点击返回键
     * */
    @Override
    public void onBackPressed() {

    }

    @Deprecated
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
