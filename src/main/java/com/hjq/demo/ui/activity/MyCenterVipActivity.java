/*
 * Presents five fake member-level cards in a horizontal, snapping RecyclerView that opens on the
 * second card. initView binds the title bar, refresh layout, card list and level image, then fills
 * the card list and only afterwards builds the adapter from it; swapping those steps would give
 * the adapter a null list. On each scroll the listener reads the visible range and jumps away from
 * the first or last card when the scroll is heading toward it.
 */
package com.hjq.demo.ui.activity;

import android.util.TypedValue;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.bean.mycenter.MemberCardBean;
import com.hjq.demo.ui.adapter.MemberCardAdapter;
import com.hjq.demo.util.CardSpacingItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public final class MyCenterVipActivity extends AppActivity {
    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRlvMyCenterVip;
    private ImageView mIvMyCenterVipLevel;

    private List<MemberCardBean> cardList;
    private MemberCardAdapter adapter;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_vip;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRlvMyCenterVip = findViewById(R.id.rlv_my_center_vip);
        mIvMyCenterVipLevel = findViewById(R.id.iv_my_center_vip_level);

        //初始化假数据
        initMoniData();
        //初始化recyclerview
        initRecyclerView();
    }

    private void initMoniData() {
        cardList = new ArrayList<>();
        // Sample cards in level order; the first two read as reached, and the last two reuse one
        // background.
        cardList.add(new MemberCardBean("普通会员","已达到该会员等级",0,10000, R.mipmap.bg_my_center_vip1));
        cardList.add(new MemberCardBean("白银会员","已达到该会员等级",0,10000, R.mipmap.bg_my_center_vip));
        cardList.add(new MemberCardBean("黄金会员","距离升级还差5000元",5000,10000, R.mipmap.bg_my_center_vip2));
        cardList.add(new MemberCardBean("铂金会员","距离升级还差8000元",2000,10000, R.mipmap.bg_my_center_vip3));
        cardList.add(new MemberCardBean("钻石会员","距离升级还差10000元",1000,10000, R.mipmap.bg_my_center_vip3));

    }



    @Override
    protected void initData() {

    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL); // 设置为水平滚动
        mRlvMyCenterVip.setLayoutManager(layoutManager);

        // Scales 20 dp by screen density and truncates to int, e.g. density 3.5 gives 70 px, and
        // density 2.625 gives 52.5, stored as 52.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mRlvMyCenterVip.addItemDecoration(new CardSpacingItemDecoration(spacing));

        adapter = new MemberCardAdapter(R.layout.item_my_center_vip, cardList);
        mRlvMyCenterVip.setAdapter(adapter);

        // Centre-snapping makes each fling stop with a single card centred.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRlvMyCenterVip);

        // 将初始位置设置为第二项
        mRlvMyCenterVip.scrollToPosition(1);

        mRlvMyCenterVip.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast matches the LinearLayoutManager installed above; the null check stops
                // the listener if there is no manager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager == null){
                    return;
                }
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // 处理初始滑动到头部的情况
                if (firstVisibleItemPosition == 0 && dx < 0) {
                    recyclerView.scrollToPosition(1);
                }

                // 处理滑动到尾部的情况
                if (lastVisibleItemPosition == totalItemCount - 1 && dx > 0) {
                    recyclerView.scrollToPosition(totalItemCount - 2);
                }
            }
        });

    }
}
