package com.hjq.demo.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 *    desc   : 带标题栏的 Fragment 基类，可开启沉浸式状态栏
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A>
        implements OnTitleBarListener {

    /** 标题栏对象 */
    private TitleBar mTitleBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTitleBar = AppActivity.findTitleBar(view);
        if (mTitleBar != null) {
            mTitleBar.setOnTitleBarListener(this);
            if (isStatusBarEnabled()) {
                // 标题栏留出状态栏的高度
                ImmersionBar.setTitleBar(this, mTitleBar);
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    /**
     * 是否在此 Fragment 使用沉浸式状态栏
     */
    public boolean isStatusBarEnabled() {
        return false;
    }
}
