/*
 * Screen that supplies its layout resource and holds a pull-to-refresh layout. Its view and data
 * setup hooks do nothing. Its refresh and load-more callbacks only close the indicators and
 * request no data.
 */
package com.hjq.demo.ui.activity;

import androidx.annotation.NonNull;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 我的+---视频号*视频号*-视频号****
 */
public final class MyCenterVideoListActivity extends AppActivity {


    private SmartRefreshLayout mRefreshLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_video_list;
    }

    @Override
    protected void initView() {

    }

    private void initRecylerView() {

    }

    private void initListener() {

    }

    @Override
    protected void initData() {

    }

    private void initRefreshListener() {
        // The listener is attached only after mRefreshLayout has been set; until then this returns
        // without doing anything.
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Both callbacks only close the indicators, so a pull never leaves a spinner
                // running, but no data is loaded.
                stopRefreshAndLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                stopRefreshAndLoadMore();
            }
        });
    }

    private void stopRefreshAndLoadMore() {
        // Does nothing while the refresh layout is null; otherwise it finishes both the refresh
        // and load-more indicators.
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    private int mPageNumber = 0;
    private int mPageSize = 10;
    private boolean isLoadMore = true;

}
