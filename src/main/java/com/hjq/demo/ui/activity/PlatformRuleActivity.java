/*
 * Platform rules screen that only inflates its layout; both view setup and data loading are empty,
 * so everything shown comes from the layout itself.
 */
package com.hjq.demo.ui.activity;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;

/**
 * className: PlatformRuleActivity
 * packageName: com.hjq.demo.ui.activity
 * description:
 * 平台规则
 */
public final class PlatformRuleActivity extends AppActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform_rule;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

}
