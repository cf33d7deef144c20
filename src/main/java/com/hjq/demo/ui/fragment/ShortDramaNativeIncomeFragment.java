/*
 * Shows income summaries for three periods (last 7 days, last 30 days, total) as a horizontal card
 * list with snap paging, plus a two-page order list below, all for one income type picked from a
 * popup. Summary data moves from SharedPreferences into the in-memory list `cachedDataList` and
 * the card adapter first. A network request for the selected period then overwrites both the
 * stored copy and the card. The period tabs and the card list drive each other, and the
 * `isScrollByUser` flag stops them from bouncing events back and forth. Two things trigger a
 * reload of the current period: a changed income type, and a refresh event received over EventBus.
 */
package com.hjq.demo.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.event.NativeBillRefreshEvent;
import com.hjq.demo.http.api.AppInitializerApi;
import com.hjq.demo.http.api.NativeBillStatisticsApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.activity.CopyActivity;
import com.hjq.demo.ui.adapter.NativeBillStatisticsInfoAdapter;
import com.hjq.demo.ui.adapter.ShortDramaNativeOrderPagerAdapter;
import com.hjq.demo.ui.popup.ShortDramaNativeIncomeType2Popup;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 各类短剧端原生收益展示
 */
public final class ShortDramaNativeIncomeFragment extends AppFragment<CopyActivity> {

    /**
     * Shared tag for every summary request, so one `EasyHttp.cancel` call drops whichever summary
     * request is still pending.
     */
    private static final String TAG_INCOME_REQUEST = "native_income_request"; // 数据请求Tag
    private static final String CACHE_KEY_PREFIX = "cache_short_drama_native_income_"; // 缓存Key前缀
    /**
     * Order matters: an index here is both a tab position and a card position in the RecyclerView,
     * and it forms the suffix of the cache key.
     */
    private static final String[] DATE_TYPES = {"last7", "last30", "total"}; // 时间类型：最近7天、最近30天、总收益

    private TitleBar mTitlebar;

    // Header 区域 (CardView 对应 card_income_summary)
    private CardView mCardIncomeSummary;
    private TextView mTvIncomeTitle;
    private TextView mTvIncomeScope;
    private TabLayout mTlIncomeTime;
    private RecyclerView mRlvIncomeInfo;
    private NativeBillStatisticsInfoAdapter mAdapter;
    /**
     * Kept as a field so the current card position can be read after scrolls and inside result
     * handling.
     */
    private LinearLayoutManager layoutManager;

    private ConstraintLayout mClTitle;
    // 上半区域
    private ImageView mIvLayoutTitleBg;
    private LinearLayout mLlLayoutPart1Title;
    private View mSpaceTopLayoutPart1;
    private ShapeTextView mTvLayoutPart1Title;
    private View mLineLayoutPart1;

    // 下半区域
    private LinearLayout mLlLayoutPart2Title;
    private View mSpaceTopLayoutPart2;
    private ShapeTextView mTvLayoutPart2Title;
    private View mLineLayoutPart2;

    // 订单列表区域
    private LinearLayout mLlOrderFilters; // 筛选栏容器
    private TextView mTvFilterTheater;    // 剧场筛选
    private TextView mTvFilterTime;       // 时间筛选
    private ViewPager2 mVpOrderList;
    private AppBarLayout mAppbar;
    // Adapter
    private ShortDramaNativeOrderPagerAdapter mOrderPagerAdapter;
    /**
     * Kept so `onDestroyView` can unregister the exact same callback instance.
     */
    private ViewPager2.OnPageChangeCallback mPageChangeCallback;

    /**
     * True while a drag that the user started, or a tab selection made in code, is being handled.
     * `onTabSelected` reads it to decide whether the card list still needs to be scrolled.
     */
    private boolean isScrollByUser = false;
    // --- 全局状态 ---
    private String incomeType = "all"; // 当前收益类型
    /**
     * Index into `DATE_TYPES`. A network result, when it arrives, is keyed by the index it was
     * requested for, not by this value.
     */
    private int currentDateTypeIndex = 0; // 当前选中的时间索引
    /**
     * After `initDataWithCache` runs with an attached activity, this list holds exactly one bean
     * per date type, in the same order as `DATE_TYPES`. Slots with no cached data hold empty
     * beans.
     */
    private final List<NativeBillStatisticsApi.Bean> cachedDataList = new ArrayList<>(); // 内存缓存数据列表
    /**
     * Cleared after the first request that shows errors finishes, whether it succeeds or fails.
     * Later requests take the silent path.
     */
    private boolean isFirstLoad = true;

    public static ShortDramaNativeIncomeFragment newInstance() {
        return new ShortDramaNativeIncomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_data_native_new;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        // Card & Header
        mCardIncomeSummary = findViewById(R.id.card_income_summary);
        mTvIncomeTitle = findViewById(R.id.tv_income_title);
        mTvIncomeScope = findViewById(R.id.tv_income_scope);
        mTlIncomeTime = findViewById(R.id.tl_income_time);
        mRlvIncomeInfo = findViewById(R.id.rlv_income_info);

        mClTitle = findViewById(R.id.cl_title);
        mIvLayoutTitleBg = findViewById(R.id.iv_layout_title_bg);

        // 上半区域
        mLlLayoutPart1Title = findViewById(R.id.ll_layout_part1_title);
        mSpaceTopLayoutPart1 = findViewById(R.id.space_top_layout_part1);
        mTvLayoutPart1Title = findViewById(R.id.tv_layout_part1_title);
        mLineLayoutPart1 = findViewById(R.id.line_layout_part1);

        // 下半区域
        mLlLayoutPart2Title = findViewById(R.id.ll_layout_part2_title);
        mSpaceTopLayoutPart2 = findViewById(R.id.space_top_layout_part2);
        mTvLayoutPart2Title = findViewById(R.id.tv_layout_part2_title);
        mLineLayoutPart2 = findViewById(R.id.line_layout_part2);

        // 订单列表
        mLlOrderFilters = findViewById(R.id.ll_order_filters); // 筛选栏
        mTvFilterTheater = findViewById(R.id.tv_filter_theater); // 剧场筛选
        mTvFilterTime = findViewById(R.id.tv_filter_time);       // 时间筛选
        mVpOrderList = findViewById(R.id.vp_order_list);
        mAppbar = findViewById(R.id.appbar);
        if (mTvIncomeTitle != null) mTvIncomeTitle.setText("端原生收益");

        // Order matters here. `initIncomeRecyclerView` creates `mAdapter` before
        // `initDataWithCache` runs, so the cached beans can be pushed into the adapter straight
        // away.
        setViewParams();
        initListener();
        initIncomeTab();
        initIncomeRecyclerView();
        initOrderViewPager();

        // 优先加载缓存
        initDataWithCache();
    }


    private void setViewParams() {
        // Initial order-list margins, applied before any page is selected.
        updateViewPagerMargin(5, 4);
        if (mAppbar != null) {
            mAppbar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
                int scrollRange = appBarLayout.getTotalScrollRange();
                // Returns early when the app bar cannot collapse, which also avoids dividing by
                // zero in the alpha calculation below.
                if (scrollRange == 0) return;

                // The card counts as hidden within 10px of full collapse. Example: with
                // `scrollRange` 300, an offset of -290 or lower hides it.
                boolean isHidden = verticalOffset <= -scrollRange + 10;

                if (mCardIncomeSummary != null) {
                    if (isHidden) {
                        mCardIncomeSummary.setTranslationY(0);
                        mCardIncomeSummary.setAlpha(0f);
                    } else {
                        mCardIncomeSummary.setAlpha(1f);
                    }
                }

                // TabLayout 随滚动距离平滑改变透明度
                View tabLayout = findViewById(R.id.tl_income_time);
                if (tabLayout != null) {
                    // Fades linearly with collapse. Example: offset -150 of 300 gives alpha 1 -
                    // 0.5 = 0.5, and full collapse gives 0.
                    float alpha = Math.max(0f, 1f - ((float) Math.abs(verticalOffset) / scrollRange));
                    tabLayout.setAlpha(alpha);
                }
            });

        }
    }


    @Override
    protected void initData() {
        // 优先加载当前Tab的数据
        boolean hasCache = checkHasCache();
        // The request is marked as needing loading only when the current card has no cached total
        // income. That is also the only case in which `loadIncomeData` reports errors.
        loadIncomeData(currentDateTypeIndex, !hasCache);
        getGuideInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            Log.d("MyMineFragment", "onStart: EventBus 取消注册");
            EventBus.getDefault().unregister(this);
        }
    }

    // 收到刷新事件时重新加载数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeBillRefreshEvent(NativeBillRefreshEvent event) {
        // Events can arrive while the fragment is detached, so this checks first. The reload runs
        // for the current period without error reporting.
        if (event != null && event.isRefresh() && isAdded() && getActivity() != null) {
            loadIncomeData(currentDateTypeIndex, false);
        }
    }


    @Override
    public void onDestroyView() {
        // 解绑 ViewPager2 回调
        if (mVpOrderList != null && mPageChangeCallback != null) {
            mVpOrderList.unregisterOnPageChangeCallback(mPageChangeCallback);
            mPageChangeCallback = null;
        }
        // Clearing this makes `switchOrderPage` return early for any click after the view is gone.
        mOrderPagerAdapter = null;
        // 取消网络请求
        EasyHttp.cancel(TAG_INCOME_REQUEST);
        // Besides the tagged summary request, this also cancels every request bound to this
        // fragment, including the guide request.
        EasyHttp.cancel(this);
        super.onDestroyView();
    }

    private void initListener() {
        setOnClickListener(mTvIncomeScope, mLlLayoutPart1Title, mLlLayoutPart2Title);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // 1. 点击切换收益类型
        if (view == mTvIncomeScope) {
            // Clicking a part title first requests the page switch, then applies the
            // click-specific margins. `updateOrderTabUI` sets its own margins whenever the pager
            // reports a newly selected page.
            showIncomeTypePopup();
        } else if (view == mLlLayoutPart1Title) {
            // 切换到第一页，viewpage2距首为5，尾部3
            switchOrderPage(0);
            updateViewPagerMargin(5, 3);
        } else if (view == mLlLayoutPart2Title) {
            // 切换到第二页，viewpage2距首为3，尾部5
            switchOrderPage(1);
            updateViewPagerMargin(3, 5);
        }
    }


    // ================== 核心数据与缓存逻辑 ==================

    // 初始化时加载缓存
    private void initDataWithCache() {
        // Clears and rebuilds the list every time, because cache keys depend on `incomeType`. A
        // type change must therefore replace all three slots.
        cachedDataList.clear();
        if (getActivity() == null) return;
        SharedPreferences sp = getActivity().getSharedPreferences("app_cache", Context.MODE_PRIVATE);

        // 预加载本地缓存到内存列表，保证 RecyclerView 初始有数据
        for (int i = 0; i < DATE_TYPES.length; i++) {
            // Example: with `incomeType` "all" and i = 1, this reads
            // "cache_short_drama_native_income_all_last30".
            String cacheStr = sp.getString(getCacheKey(i), "");
            NativeBillStatisticsApi.Bean bean = null;
            if (StrUtil.isNotEmpty(cacheStr)) {
                try {
                    // Parse errors are swallowed so that a corrupt entry behaves like a missing
                    // one and falls back to an empty bean.
                    bean = JSONUtil.toBean(cacheStr, NativeBillStatisticsApi.Bean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bean == null) {
                bean = new NativeBillStatisticsApi.Bean();
            }
            cachedDataList.add(bean);
        }
        if (mAdapter != null) {
            // Hands the freshly built list to the adapter, so the cards show cached or empty
            // values until network results arrive.
            mAdapter.setList(cachedDataList);
        }
    }

    private void saveCache(int index, NativeBillStatisticsApi.Bean bean) {
        if (getActivity() == null || bean == null) return;
        try {
            SharedPreferences sp = getActivity().getSharedPreferences("app_cache", Context.MODE_PRIVATE);
            // `apply()` writes asynchronously. The key uses the `incomeType` in force at the
            // moment of saving.
            sp.edit().putString(getCacheKey(index), JSONUtil.toJsonStr(bean)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkHasCache() {
        // An empty list means `initDataWithCache` found no activity. In that case the method
        // reports no cache instead of indexing into the list.
        if (cachedDataList.isEmpty()) return false;
        NativeBillStatisticsApi.Bean bean = cachedDataList.get(currentDateTypeIndex);
        // A cached bean only counts when it has a non-empty total income. The empty placeholder
        // beans therefore do not count.
        return bean != null && StrUtil.isNotEmpty(bean.getTotal_income());
    }

    private String getCacheKey(int index) {
        if (index >= 0 && index < DATE_TYPES.length) {
            return CACHE_KEY_PREFIX + incomeType + "_" + DATE_TYPES[index];
        }
        // Out-of-range indices fall back to the raw number as the suffix, so the key is still
        // distinct per index.
        return CACHE_KEY_PREFIX + incomeType + "_" + index;
    }

    // ================== 交互Tab逻辑 ==================

    private void showIncomeTypePopup() {
        if (getActivity() == null || !isAdded()) return;
        if (mTvIncomeScope == null) return;
        new ShortDramaNativeIncomeType2Popup.Builder(getActivity())
                .setSelectItem(incomeType)
                .setOnProfitSelectedListener(bean -> {
                    // The popup can call back after the fragment is detached, so this checks
                    // again.
                    if (!isAdded()) return;
                    // 更新UI
                    if (StrUtil.isNotEmpty(bean.name) && mTvIncomeScope != null) {
                        // The label updates whenever a name is present, even if the same type was
                        // picked again.
                        mTvIncomeScope.setText(bean.name);
                    }
                    // 切换类型，重新加载数据
                    if (StrUtil.isNotEmpty(bean.id) && !bean.id.equals(incomeType)) {
                        incomeType = bean.id;
                        initDataWithCache();
                        loadIncomeData(currentDateTypeIndex, false);
                    }
                })
                // 传入 View 让弹窗宽度匹配 Tab 宽度
                .showAsDropDownMatchWidth(mTvIncomeScope, mTvIncomeScope);
    }


    private void initIncomeTab() {
        if (mTlIncomeTime == null) return;
        // Tabs are added before the listener exists. TabLayout auto-selects the first added tab,
        // so setup itself triggers no load.
        mTlIncomeTime.addTab(mTlIncomeTime.newTab().setText("近7天"));
        mTlIncomeTime.addTab(mTlIncomeTime.newTab().setText("近30天"));
        mTlIncomeTime.addTab(mTlIncomeTime.newTab().setText("累计收益"));
        mTlIncomeTime.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                // 如果是点击 Tab 导致的切换，滚动 RecyclerView
                if (!isScrollByUser) {
                    // When the selection came from a card drag, the list is already in place and
                    // the flag skips this scroll.
                    scrollIncomeToPosition(position);
                }
                onTabChanged(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab acts as a manual refresh of that period.
                onTabChanged(tab.getPosition());
            }
        });
    }

    // 点击 TabLayout 触发的切换
    private void onTabChanged(int index) {
        // Guards against positions beyond the three date types.
        if (index < 0 || index >= DATE_TYPES.length) return;
        if (currentDateTypeIndex != index) {
            currentDateTypeIndex = index;
        }
        // 强制加载当前选中 Tab 的数据
        loadIncomeData(index, false);
    }

    // ================== RecyclerView 逻辑 ==================

    private void initIncomeRecyclerView() {
        if (mRlvIncomeInfo == null || getActivity() == null) return;
        // 关闭 item 变化动画
        if (mRlvIncomeInfo.getItemAnimator() != null) {
            // A zero change duration stops `notifyItemChanged` calls without a payload from
            // cross-fading the card.
            mRlvIncomeInfo.getItemAnimator().setChangeDuration(0);
        }

        mAdapter = new NativeBillStatisticsInfoAdapter();
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        mRlvIncomeInfo.setLayoutManager(layoutManager);
        mRlvIncomeInfo.setAdapter(mAdapter);

        // 禁止父容器拦截滑动事件
        mRlvIncomeInfo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (rv.getParent() != null) {
                    // Asked on every intercept check, so the parent (for example the scrolling app
                    // bar layout) does not take over horizontal swipes on the cards. Returning
                    // false leaves the touch to the RecyclerView itself.
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        // 使用 PagerSnapHelper 让卡片按页吸附
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRlvIncomeInfo);
        mRlvIncomeInfo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a drag sets the flag. Scrolls started by `scrollIncomeToPosition` never
                // enter the DRAGGING state, so when they settle they do not sync back to the tabs.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 用户手指按住屏幕开始拖拽
                    isScrollByUser = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动完全停止，此时已经被 PagerSnapHelper 吸附到目标位置
                    if (isScrollByUser) {
                        int position = getCurrentRecyclerPosition();
                        // Example: the user drags from card 0 to card 1. At idle, the position is
                        // 1, tab 1 gets selected, and period 1 is loaded.
                        syncTabAndLoadData(position);
                    }
                    // Reset after the sync, so the `tab.select()` inside `syncTabAndLoadData`
                    // still sees the flag as true.
                    isScrollByUser = false;
                }
            }
        });
    }

    // 滚动 RecyclerView 触发的同步
    private void syncTabAndLoadData(int position) {
        // `NO_POSITION` is -1, which is returned when nothing is laid out or the layout manager is
        // missing.
        if (position == -1 || position >= DATE_TYPES.length) return;
        // 手动更新 TabLayout 高亮
        if (mTlIncomeTime != null && position < mTlIncomeTime.getTabCount()) {
            TabLayout.Tab tab = mTlIncomeTime.getTabAt(position);
            if (tab != null && mTlIncomeTime.getSelectedTabPosition() != position) {
                // 避免 OnTabSelectedListener 再次滚动 RecyclerView
                isScrollByUser = true;
                // Selecting here also runs `onTabChanged` through the listener, which sets the
                // index and starts a load.
                tab.select();
            }
        }

        if (currentDateTypeIndex != position) {
            currentDateTypeIndex = position;
        }
        // Shares the summary tag, so any request still pending for this period is cancelled and a
        // fresh one is started.
        loadIncomeData(position, false);
    }

    // 获取当前显示的 position：优先取第一个完全可见的 item，没有时取第一个可见的 item
    private int getCurrentRecyclerPosition() {
        if (layoutManager == null) return -1;

        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Falls back to a partly visible card when no card fits entirely on screen.
        return first == RecyclerView.NO_POSITION ? layoutManager.findFirstVisibleItemPosition() : first;
    }

    // 代码触发 RecyclerView 滚动定位
    private void scrollIncomeToPosition(int position) {
        if (mAdapter == null || mRlvIncomeInfo == null || layoutManager == null) return;
        // Nothing happens while the adapter has fewer items than the tab position.
        if (position < 0 || position >= mAdapter.getItemCount()) return;

        // 相邻位置平滑滚动，否则直接跳转
        if (Math.abs(position - layoutManager.findFirstVisibleItemPosition()) <= 1) {
            mRlvIncomeInfo.smoothScrollToPosition(position);
        } else {
            mRlvIncomeInfo.scrollToPosition(position);
        }
    }

    // ================== 网络数据加载 ==================

    private void loadIncomeData(int index, boolean needLoading) {
        if (!isAdded() || getActivity() == null) return;
        if (index < 0 || index >= DATE_TYPES.length) return;
        // 取消上一个相同Tag的请求
        EasyHttp.cancel(TAG_INCOME_REQUEST);
        // The index is captured here, so the result lands in the slot it was requested for even if
        // the user switches tabs before it returns.
        final int tabIndex = index;
        final String requestDateType = DATE_TYPES[index];
        NativeBillStatisticsApi api = new NativeBillStatisticsApi();
        api.setType(incomeType);
        api.setDate_type(requestDateType);
        // The error-reporting `HttpCallback` is used only for a load that is both flagged and the
        // first one. Every other load uses a bare listener.
        if (needLoading && isFirstLoad) {
            EasyHttp.get(this)
                    .tag(TAG_INCOME_REQUEST)
                    .api(api)
                    .request(new HttpCallback<HttpData<NativeBillStatisticsApi.Bean>>(this) {
                        @Override
                        public void onSucceed(HttpData<NativeBillStatisticsApi.Bean> data) {
                            isFirstLoad = false;
                            handleDataSuccess(tabIndex, data);
                        }

                        @Override
                        public void onFail(Exception e) {
                            // Calls the base callback's failure handling before toasting the
                            // message.
                            super.onFail(e);
                            isFirstLoad = false;   // 标记首次加载结束
                            handleDataError(e);
                        }
                    });
            return;
        }
        EasyHttp.get(this)
                .tag(TAG_INCOME_REQUEST)
                .api(api)
                .request(new OnHttpListener<HttpData<NativeBillStatisticsApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<NativeBillStatisticsApi.Bean> data) {
                        handleDataSuccess(tabIndex, data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // 失败时保持显示缓存，不中断用户操作
                    }
                });
    }

    private void handleDataSuccess(int index, HttpData<NativeBillStatisticsApi.Bean> data) {
        // Data that is missing or arrives after the view is gone is ignored, and it is not cached.
        if (!isAdded() || mAdapter == null || data == null || data.getData() == null)
            return;
        NativeBillStatisticsApi.Bean bean = data.getData();
        // Persisted before the bounds check, so the stored cache is updated even when the
        // in-memory list is empty.
        saveCache(index, bean);
        if (index >= 0 && index < cachedDataList.size()) {
            // 1. 永远更新内存数据列表（防止 Tab 切回时显示老数据）
            cachedDataList.set(index, bean);
            // Only the visible card is re-bound, with the bean as payload. Cards off screen get
            // the bean written straight into the adapter's list and a plain notify, so they show
            // it when they are next attached.
            if (getCurrentRecyclerPosition() == index) {
                mAdapter.notifyItemChanged(index, bean);
            } else {
                mAdapter.getData().set(index, bean);
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    private void handleDataError(Exception e) {
        if (!isAdded()) return;
        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
            // Shown only when there is a readable message.
            toast(e.getMessage());
        }
    }

    // ================== Order ViewPager Logic ==================

    private void initOrderViewPager() {
        if (mVpOrderList == null) return;

        // 初始化 Adapter
        mOrderPagerAdapter = new ShortDramaNativeOrderPagerAdapter(this);
        // The adapter takes this fragment as its host.
        mVpOrderList.setAdapter(mOrderPagerAdapter);

        // 禁止过度滚动
        mVpOrderList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Skips UI updates once the fragment is detached.
                if (!isAdded()) return;
                // 当左右滑动切换页面时，更新顶部标题的 UI 状态
                updateOrderTabUI(position);
            }
        };
        mVpOrderList.registerOnPageChangeCallback(mPageChangeCallback);
    }

    private void switchOrderPage(int position) {
        if (mVpOrderList == null || mOrderPagerAdapter == null) return;
        // Positions outside the adapter's page count are ignored.
        if (position < 0 || position >= mOrderPagerAdapter.getItemCount()) return;

        // 如果已经是当前页，不执行动画
        if (mVpOrderList.getCurrentItem() == position) return;

        // 平滑切换到指定页面
        mVpOrderList.setCurrentItem(position, true); // true 表示平滑过渡
    }

    /**
     * 更新顶部两个标题的选中状态和UI样式
     *
     * @param position 当前选中的页面索引
     */
    private void updateOrderTabUI(int position) {
        // position 为 0 时选中第一页
        boolean isPart1Selected = (position == 0);

        // 1. 切换 Background 图片 (对应布局中的 iv_layout_title_bg)
        if (mIvLayoutTitleBg != null) {
            // The background's selected state marks the second page, which is the opposite of the
            // first title.
            mIvLayoutTitleBg.setSelected(!isPart1Selected);
        }
        // 2. 切换 Title 文字样式 (对应 tv_layout_part1_title / tv_layout_part2_title)
        if (mTvLayoutPart1Title != null) {
            mTvLayoutPart1Title.setSelected(isPart1Selected);
        }
        if (mTvLayoutPart2Title != null) {
            mTvLayoutPart2Title.setSelected(!isPart1Selected);
        }

        // 3. 处理下方分割线显示，只显示当前选中页对应的分割线
        if (mLineLayoutPart1 != null) {
            // Exactly one divider is visible at a time, the one under the selected page.
            mLineLayoutPart1.setVisibility(isPart1Selected ? View.VISIBLE : View.GONE);
        }
        if (mLineLayoutPart2 != null) {
            mLineLayoutPart2.setVisibility(isPart1Selected ? View.GONE : View.VISIBLE);
        }

        // 4. 调整 ViewPager2 的左右边距
        if (mVpOrderList != null) {
            ViewGroup.LayoutParams params = mVpOrderList.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                // Example at density 3: page 0 gives a 15px start and 3px end, page 1 gives 6px
                // and 15px.
                int marginStartDp = isPart1Selected ? 5 : 2; // 第一个是5，第二个是2
                int marginEndDp = isPart1Selected ? 1 : 5;   // 第一个是1，第二个是5
                int marginStart = dp2px(marginStartDp);
                int marginEnd = dp2px(marginEndDp);
                // Both margins are 0 only when `dp2px` found no context. In that case the current
                // margins are kept.
                if (marginStart > 0 || marginEnd > 0) {
                    marginParams.setMarginStart(marginStart);
                    marginParams.setMarginEnd(marginEnd);
                    // Setting the params again triggers a relayout with the new margins.
                    mVpOrderList.setLayoutParams(marginParams);
                }
            }
        }
    }

    /**
     * Helper: dp转px
     */
    private int dp2px(float dpValue) {
        Context context = getContext();
        // Returns 0 when detached, and callers treat this as zero margin.
        if (context == null) return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. Example: 5dp at density 3.1 gives 15.5 + 0.5, which
        // truncates to 16px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void getGuideInfo() {
        EasyHttp.get(this).api(new AppInitializerApi())
                .request(new OnHttpListener<HttpData<AppInitializerApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<AppInitializerApi.Bean> data) {

                    }

                    @Override
                    public void onFail(Exception e) {

                    }

                });
    }

    /**
     * 动态更新 ViewPager2 的左右边距
     */
    private void updateViewPagerMargin(int startDp, int endDp) {
        // Unlike `updateOrderTabUI`, this applies the margins even when both convert to 0.
        if (mVpOrderList == null) return;
        ViewGroup.LayoutParams params = mVpOrderList.getLayoutParams();
        // dp转px的转换
        int startPx = dp2px(startDp);
        int endPx = dp2px(endDp);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMarginStart(startPx);
            marginParams.setMarginEnd(endPx);
            mVpOrderList.setLayoutParams(params);
        }
    }


}
