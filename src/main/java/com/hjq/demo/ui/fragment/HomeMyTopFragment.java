/*
 * Builds the home top screen: a search bar, a banner, a ViewFlipper of text ads and a three-column
 * recommendation grid inside a NestedScrollView, wrapped in SmartRefreshLayout. initView binds the
 * views, then sets up the sticky header, the refresh listener, the grid and the item clicks, in
 * that order. The scroll listener shows a sticky copy of the recommendation title once the real
 * title reaches it, and allows pull-to-refresh only at the top or while that header is showing.
 * initData fills the flipper with fixed ad texts and builds banner and placeholder entries
 * locally; refresh and load-more finish at once without loading anything.
 */
package com.hjq.demo.ui.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.bean.home.BannerBean;
import com.hjq.demo.bean.sketch.SketchBean;
import com.hjq.demo.other.GridSpacingItemDecoration;
import com.hjq.demo.ui.activity.CopyActivity;
import com.hjq.demo.ui.activity.HomeVideoDetailActivity;
import com.hjq.demo.ui.adapter.SketchAdapter;
import com.hjq.widget.view.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public final class HomeMyTopFragment extends AppFragment<CopyActivity> {

    private TitleBar mTitlebar;

    private SmartRefreshLayout mRefreshLayout;

    private LinearLayout mLlSketchSearch;
    private ClearEditText mEtSearch;
    private TextView mBtnSearch;
    private Banner mBannerHome;
    private ViewFlipper mViewFlipperHome;
    private RecyclerView mRlvHomeRecommend;


    private SketchAdapter mAdapter;
    private CoordinatorLayout mCoordinatorLayout;
    private AppBarLayout mAppbar;
    private NestedScrollView mNestedScroll;
    private LinearLayout mLlHomePost;
    private LinearLayout mLlHomeRecommendTitle;
    private LinearLayout mStickyHeader;

    public static HomeMyTopFragment newInstance() {
        return new HomeMyTopFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_top;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mLlSketchSearch = findViewById(R.id.ll_sketch_search);
        mEtSearch = findViewById(R.id.et_search);
        mBtnSearch = findViewById(R.id.btn_search);
        mBannerHome = findViewById(R.id.banner_home);
        mViewFlipperHome = findViewById(R.id.viewFlipper_home);
        mRlvHomeRecommend = findViewById(R.id.rlv_home_recommend);
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);
        mAppbar = findViewById(R.id.appbar);
        mNestedScroll = findViewById(R.id.nested_scroll);
        mLlHomePost = findViewById(R.id.ll_home_post);
        mLlHomeRecommendTitle = findViewById(R.id.ll_home_recommend_title);
        mStickyHeader = findViewById(R.id.sticky_header);

        // 初始化悬浮标题
        initHoverTing();
        // 初始化刷新监听
        initRefreshListener();

        // 初始化列表
        initRecylerView();
        // 列表监听
        initRecylerViewListener();
    }

    /**
     * 初始化其他
     * <p>
     * 1：设置悬浮导航条
     */
    private void initHoverTing() {
        // 获取NestedScrollView的滚动事件
        mNestedScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 获取 ll_home_recommend_title 和 sticky_header 的位置
                int[] location1 = new int[2];
                // Both positions are absolute screen pixels, so the two views can sit in different
                // parents. For example, title y=300 and header y=320 gives 300 <= 320, so the
                // header is shown.
                mLlHomeRecommendTitle.getLocationOnScreen(location1);
                int[] location2 = new int[2];
                mStickyHeader.getLocationOnScreen(location2);

                // 判断 ll_home_recommend_title 是否滚动到 sticky_header 的位置
                if (location1[1] <= location2[1]) {
                    // 显示顶部滚动标题
                    mStickyHeader.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏标题
                    mStickyHeader.setVisibility(View.GONE);
                }

                // Pull-to-refresh turns on at scrollY 0; at scrollY 150 it stays on only while the
                // sticky header is visible.
                boolean e = mNestedScroll.getScrollY() == 0; // 判断NestedScrollView是否滚动到顶部
                mRefreshLayout.setEnableRefresh(e || mStickyHeader.getVisibility() == View.VISIBLE); // 在顶部或标题悬浮时才可刷新
            }
        });
    }

    private void initRecylerViewListener() {
        if (mAdapter == null) return;
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        // Every item opens the same detail activity; position is not used.
                        startActivity(HomeVideoDetailActivity.class);
                    }
                });
    }

    /**
     * Builds ten default SketchBean entries in a local list only.
     */
    private void initMoniData() {
        List<SketchBean> lists = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            SketchBean sketchBean = new SketchBean();
            lists.add(sketchBean);
        }
    }

    /**
     * 初始化列表
     */
    private void initRecylerView() {
        mAdapter = new SketchAdapter();
        // Three columns, with 12 dp spacing both ways converted to pixels through dpToPx.
        mRlvHomeRecommend.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRlvHomeRecommend.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(12), dpToPx(12), false));
        mRlvHomeRecommend.setAdapter(mAdapter);
    }

    int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 12 dp at density 2.625 gives
        // 31.5 + 0.5 = 32.0, so 32 px.
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void initData() {
        setHomePostData();
        setBannerData();
        initMoniData();
    }


    private void setHomePostData() {
        if (mViewFlipperHome == null)
            return;
        // 这里可以添加多个广告文本
        String[] ads = {"广告1: 限时特惠！", "广告2: 新用户专享", "广告3: 节日大促销"};

        // Each call appends new children, so calling it twice shows each ad twice. Each ad becomes
        // a full-size 14 sp gray TextView, vertically centred.
        for (String ad : ads) {
            TextView textView = new TextView(getContext());
            textView.setText(ad);
            ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(lay);
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_999));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            mViewFlipperHome.addView(textView);
        }
    }

    /**
     * Decodes bg_home_banner once and gives the same Bitmap to all three entries. If the drawable
     * or the bitmap is null, it returns before anything is added. A missing resource or running
     * out of memory is logged, not thrown.
     */
    private void setBannerData() {
        List<BannerBean> list = new ArrayList<>();
        BannerBean banner = new BannerBean();
        BannerBean banner2 = new BannerBean();
        BannerBean banner3 = new BannerBean();
        try {
            Resources res = getResources();
            // 获取 drawable 资源
            Drawable drawable = ResourcesCompat.getDrawable(
                    res,
                    R.mipmap.bg_home_banner,
                    null // 主题，通常为 null
            );

            // 使用 BitmapFactory 解析图片为 Bitmap
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.mipmap.bg_home_banner);

            if (drawable == null || bitmap == null) {
                // 处理资源未找到或解析失败的情况
                Log.e("ImageUtils", "Mipmap resource not found");
                return;
            }

            banner.setBitmap(bitmap);
            banner2.setBitmap(bitmap);
            banner3.setBitmap(bitmap);
            list.add(banner);
            list.add(banner2);
            list.add(banner3);
        } catch (Resources.NotFoundException e) {
            // 处理资源未找到的异常
            Log.e("ImageUtils", "Mipmap resource not found", e);
        } catch (OutOfMemoryError e) {
            // 处理内存不足的异常
            Log.e("ImageUtils", "Out of memory when loading mipmap", e);
        }
    }

    /**
     * 初始化刷新监听
     */
    private void initRefreshListener() {
        if (mRefreshLayout == null) return;

        // Both callbacks end their animation at once; no data is loaded.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                stopRefreshAndLoadMore();
            }


            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                stopRefreshAndLoadMore();
            }
        });
    }

    private void stopRefreshAndLoadMore() {
        if (mRefreshLayout == null) return;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

}
