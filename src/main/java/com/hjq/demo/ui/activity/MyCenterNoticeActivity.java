/*
 * Lists placeholder notices. After wiring the RecyclerView and the refresh listener, initView
 * fills NoticeMessageAdapter with five newly constructed NoticeBean objects, and no request is
 * made. Pull-to-refresh and load-more only close their indicators.
 */
package com.hjq.demo.ui.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.bean.mycenter.NoticeBean;
import com.hjq.demo.ui.adapter.NoticeMessageAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 */
public final class MyCenterNoticeActivity extends AppActivity {


    private TitleBar mTitlebar;
    private RecyclerView mRlvMyCenterNotice;
    private NoticeMessageAdapter mNoticeMessageAdapter;
    private SmartRefreshLayout mRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.notice_activity;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRlvMyCenterNotice = findViewById(R.id.rlv_my_center_notice);
        mRefreshLayout = findViewById(R.id.refreshLayout);

        // initRecylerView must run before initMoniData, which calls setList on the adapter that
        // initRecylerView creates.
        initRecylerView();
        initRefreshListener();
        initMoniData();
    }

    private void initRefreshListener() {
        if (this.mRefreshLayout == null) return;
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

    // 模拟数据
    private void initMoniData() {
        List<NoticeBean> dataLists = new ArrayList<>();
        // Five default-constructed beans give the list five rows holding NoticeBean's default
        // values.
        for (int i = 0; i < 5; i++) {
            dataLists.add(new NoticeBean());
        }
        mNoticeMessageAdapter.setList(dataLists);

    }

    private void initRecylerView() {
        mNoticeMessageAdapter = new NoticeMessageAdapter();
        mRlvMyCenterNotice.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRlvMyCenterNotice.setAdapter(mNoticeMessageAdapter);


    }

    @Override
    protected void initData() {


    }

    /**
     * There is no null check here; it is only reached from listeners that initRefreshListener
     * attaches after its own null check, so mRefreshLayout is non-null.
     */
    private void stopRefreshAndLoadMore() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

}
