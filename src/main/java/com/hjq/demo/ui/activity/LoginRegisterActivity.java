/*
 * Registration screen that only sets its layout, activity_login_register_new; initView and
 * initData are empty, so no behaviour is attached.
 */
package com.hjq.demo.ui.activity;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;

/**
 *    Desc: 注册页面
 */
public final class LoginRegisterActivity extends AppActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_register_new;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
