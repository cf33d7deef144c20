/*
 * Host activity that only inflates its layout; initView and initData are empty, so everything it
 * shows comes from that layout.
 */
package com.hjq.demo.ui.activity;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;

/**
 *    desc   : 空白页面，作为多个 Fragment 的宿主类型
 */
public final class CopyActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.copy_activity;
    }

    @Override
    protected void initView() {}

    @Override
    protected void initData() {}
}
