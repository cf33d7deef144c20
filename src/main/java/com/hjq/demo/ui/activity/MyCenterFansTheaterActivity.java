/*
 * Shows a vertical list filled with five default-constructed MyCenterFansTheaterBean items built
 * locally, and no request is made. initView looks up the views, then creates and attaches the
 * adapter before initMoniData fills it. The pull-to-refresh and load-more callbacks only end their
 * animations; no data is fetched.
 */
package com.hjq.demo.ui.activity;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.bean.mycenter.MyCenterFansTheaterBean;
import com.hjq.demo.ui.adapter.MyCenterFansTheaterAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的中心-粉丝详情-财富剧场
 * */
public final class MyCenterFansTheaterActivity extends AppActivity {

    private TitleBar mTitlebar;
    private LinearLayout mLlMyCenterFansTheaterFuntion;
    private EditText mEtSearch;
    private TextView mBtnSearch;
    private RecyclerView mRlvMyCenterFansTheater;
    MyCenterFansTheaterAdapter mMyCenterFansTheaterAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private int mPageNumber = 0;
    private int mPageSize = 10;
    private boolean isLoadMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_fans_theater;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mLlMyCenterFansTheaterFuntion = findViewById(R.id.ll_my_center_fans_theater_funtion);
        mEtSearch = findViewById(R.id.et_search);
        mBtnSearch = findViewById(R.id.btn_search);
        mRlvMyCenterFansTheater = findViewById(R.id.rlv_my_center_fans_theater);
        initListener();
        initRefreshListener();
        // initRecylerView runs before initMoniData, because initMoniData leaves the list unfilled
        // while the adapter is still null.
        initRecylerView();
        initMoniData();
    }

    /**
     * 初始化模拟数据
     * */
    private void initMoniData() {
        List<MyCenterFansTheaterBean> list = new ArrayList<>();
        // Five default-constructed beans, each shown as one row, fill the list.
        for (int i = 0; i < 5; i++) {
            list.add(new MyCenterFansTheaterBean());
        }
        if (mMyCenterFansTheaterAdapter==null){return;}
        mMyCenterFansTheaterAdapter.setList(list);
    }

    private void initRecylerView() {
        mMyCenterFansTheaterAdapter = new MyCenterFansTheaterAdapter();
        mRlvMyCenterFansTheater.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRlvMyCenterFansTheater.setAdapter(mMyCenterFansTheaterAdapter);
    }

    private void initListener() {

    }

    /**
     * 下拉刷新上拉加载数据
     * */
    private void initRefreshListener() {
        if (mRefreshLayout == null)return;
        // Both callbacks only end the animations; no data is loaded.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                stopRefreshAndLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                stopRefreshAndLoadMore();
            }
        });
    }

    private void stopRefreshAndLoadMore() {
        // Does nothing while mRefreshLayout is null; otherwise it ends both animations at once.
        if (mRefreshLayout == null)return;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    protected void initData() {

    }
}
