/*
 * Shows the fixed copy_activity_just_for_show layout; initView and initData do nothing, so it
 * binds no views and loads no data.
 */
package com.hjq.demo.ui.fragment;

import com.hjq.demo.R;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.ui.activity.CopyActivity;

/**
 *    desc   : 只展示数据的界面
 */
public final class CopyForShowFragment extends AppFragment<CopyActivity> {

    public static CopyForShowFragment newInstance() {
        return new CopyForShowFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.copy_activity_just_for_show;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    }

}
