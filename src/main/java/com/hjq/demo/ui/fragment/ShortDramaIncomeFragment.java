/*
 * Shows a short-drama income screen: a horizontally swiped row of income cards for four date
 * ranges, kept in step with a tab bar, above a two-page order list. Card data is read from
 * SharedPreferences first, so each range shows its last saved values, then fetched over HTTP and
 * written back to both the cache and the adapter. Income type, date-range index and the
 * user-scroll flag are shared state. The tab listener and the RecyclerView scroll listener both
 * route through loadIncomeData, and the flag stops each from driving the other back. An EventBus
 * event, received only between onStart and onStop, triggers a silent refresh of the current range.
 */
package com.hjq.demo.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.event.ShortDramaIncomeRefreshEvent;
import com.hjq.demo.http.api.AppInitializerApi;
import com.hjq.demo.http.api.ShortDramaIncomeInfoApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.activity.CopyActivity;
import com.hjq.demo.ui.adapter.ShortDramaIncomeInfoAdapter;
import com.hjq.demo.ui.adapter.ShortDramaOrderPagerAdapter;
import com.hjq.demo.ui.popup.ShortDramaIncomeType2Popup;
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
 * 短剧收益顶部
 */
public final class ShortDramaIncomeFragment extends AppFragment<CopyActivity> {

    /**
     * Every cache key starts with this, followed by the income type and a date-type name, e.g.
     * "cache_short_drama_income_all_last7".
     */
    private static final String CACHE_KEY_PREFIX = "cache_short_drama_income_";
    /**
     * Index order matches the four tabs added in initIncomeTab and the slots of cachedDataList, so
     * one index selects the tab, the card and the request parameter together.
     */
    private static final String[] DATE_TYPES = {"today", "last7", "last30", "total"};
    /**
     * Shared by every income request, so loadIncomeData and onDestroyView can cancel an in-flight
     * one by this tag.
     */
    private static final String TAG_INCOME_REQUEST = "income_request";

    public static ShortDramaIncomeFragment newInstance() {
        return new ShortDramaIncomeFragment();
    }

    private TitleBar mTitlebar;
    private CardView mCardIncomeSummary;
    private TextView mTvIncomeTitle;
    private TextView mTvIncomeScope;
    private TabLayout mTlIncomeTime;
    private RecyclerView mRlvIncomeInfo;
    private ConstraintLayout mClTitle;
    private ImageView mIvLayoutTitleBg;
    private LinearLayout mLlLayoutPart1Title;
    private View mSpaceTopLayoutPart1;
    private ShapeTextView mTvLayoutPart1Title;
    private View mLineLayoutPart1;
    private LinearLayout mLlLayoutPart2Title;
    private View mSpaceTopLayoutPart2;
    private ShapeTextView mTvLayoutPart2Title;
    private View mLineLayoutPart2;
    private TextView mTvFilterTheater;
    private TextView mTvFilterTime;
    private LinearLayout mLlOrderFilters;
    private ViewPager2 mVpOrderList;
    private AppBarLayout mAppbar;

    private ShortDramaOrderPagerAdapter mOrderPagerAdapter;
    private ViewPager2.OnPageChangeCallback mPageChangeCallback;

    /**
     * True while a finger-started card swipe is being handled; it keeps the tab listener from
     * scrolling the list back and limits the scroll listener to user drags.
     */
    private boolean isScrollByUser = false;
    /**
     * Sent as the request type and built into each cache key, so changing it switches to a
     * separate set of cached cards.
     */
    private String incomeType = "all";
    /**
     * Index into DATE_TYPES of the selected range; updated by tab selection and by card swipes.
     */
    private int currentDateTypeIndex = 0;
    /**
     * Holds one Bean per DATE_TYPES entry once initDataWithCache has run; it is empty before that,
     * which checkHasCache treats as no cache.
     */
    private final List<ShortDramaIncomeInfoApi.Bean> cachedDataList = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    private ShortDramaIncomeInfoAdapter mAdapter;
    /**
     * Cleared by the first response of the HttpCallback path, so later calls with needLoading take
     * the silent path.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_data_new;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);

        mCardIncomeSummary = findViewById(R.id.card_income_summary);
        mTvIncomeTitle = findViewById(R.id.tv_income_title);
        mTvIncomeScope = findViewById(R.id.tv_income_scope);
        mTlIncomeTime = findViewById(R.id.tl_income_time);
        mRlvIncomeInfo = findViewById(R.id.rlv_income_info);

        mClTitle = findViewById(R.id.cl_title);
        mIvLayoutTitleBg = findViewById(R.id.iv_layout_title_bg);
        mLlLayoutPart1Title = findViewById(R.id.ll_layout_part1_title);
        mSpaceTopLayoutPart1 = findViewById(R.id.space_top_layout_part1);
        mTvLayoutPart1Title = findViewById(R.id.tv_layout_part1_title);
        mLineLayoutPart1 = findViewById(R.id.line_layout_part1);
        mLlLayoutPart2Title = findViewById(R.id.ll_layout_part2_title);
        mSpaceTopLayoutPart2 = findViewById(R.id.space_top_layout_part2);
        mTvLayoutPart2Title = findViewById(R.id.tv_layout_part2_title);
        mLineLayoutPart2 = findViewById(R.id.line_layout_part2);
        mLlOrderFilters = findViewById(R.id.ll_order_filters);
        mTvFilterTheater = findViewById(R.id.tv_filter_theater);
        mTvFilterTime = findViewById(R.id.tv_filter_time);
        mVpOrderList = findViewById(R.id.vp_order_list);

        mAppbar = findViewById(R.id.appbar);

        setViewParams();

        initListener();
        initIncomeTab();
        initIncomeRecyclerView();
        initOrderViewPager();

        initDataWithCache();
    }

    private void setViewParams() {
        // Starting margins in dp for the order pager; page clicks and page changes adjust them
        // later.
        updateViewPagerMargin(5, 4);

        if (mAppbar != null) {
            mAppbar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
                int scrollRange = appBarLayout.getTotalScrollRange();
                // Counts the bar as hidden within 10 px of full collapse, e.g. with a range of
                // 300, any offset from -290 to -300.
                boolean isHidden = verticalOffset <= -scrollRange + 10;

                if (mCardIncomeSummary != null) {
                    if (isHidden) {
                        // Once collapsed, the summary card is made transparent rather than moved,
                        // and becomes opaque again as soon as the bar expands.
                        mCardIncomeSummary.setTranslationY(0);
                        mCardIncomeSummary.setAlpha(0f);
                    } else {
                        mCardIncomeSummary.setAlpha(1f);
                    }
                }

                View tlIncomeTime = findViewById(R.id.tl_income_time);
                if (tlIncomeTime != null) {
                    // Fades the tabs linearly with the scroll, e.g. offset -150 of a 300 range
                    // gives alpha 0.5, clamped at 0.
                    tlIncomeTime.setAlpha(Math.max(0f, 1f - (Math.abs(verticalOffset) * 1.0f / scrollRange)));
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Relies on initDataWithCache having filled cachedDataList; only a range with no cached
        // total gets the first-load request path.
        boolean hasCache = checkHasCache();
        loadIncomeData(currentDateTypeIndex, !hasCache);
        getGuideInfo();
    }


    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so the check keeps
        // repeated onStart calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * 收到刷新事件后，静默刷新当前档位的收益。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShortDramaIncomeRefreshEvent(ShortDramaIncomeRefreshEvent event) {
        // Ignores events that don't ask for a refresh, and events arriving after the fragment has
        // been detached.
        if (event == null || !event.isRefresh()) {
            return;
        }
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Passing false keeps the refresh silent, so a failure leaves the cached values on screen.
        loadIncomeData(currentDateTypeIndex, false);
    }

    @Override
    public void onDestroyView() {
        // The callback refers back to this fragment, so it is removed together with the view.
        if (mVpOrderList != null && mPageChangeCallback != null) {
            mVpOrderList.unregisterOnPageChangeCallback(mPageChangeCallback);
            mPageChangeCallback = null;
        }
        mOrderPagerAdapter = null;

        // Cancels the tagged income request, then the requests tagged with this fragment, such as
        // the guide request.
        EasyHttp.cancel(TAG_INCOME_REQUEST);
        EasyHttp.cancel(ShortDramaIncomeFragment.this);
        super.onDestroyView();
    }

    private void initListener() {
        setOnClickListener(mTvIncomeScope, mLlLayoutPart1Title, mLlLayoutPart2Title);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mTvIncomeScope) {
            showIncomeTypePopup();
        } else if (view == mLlLayoutPart1Title) {
            // Each header jumps the order pager and sets its side margins; onPageSelected then
            // restyles the headers.
            switchOrderPage(0);
            updateViewPagerMargin(5, 3);
        } else if (view == mLlLayoutPart2Title) {
            switchOrderPage(1);
            updateViewPagerMargin(3, 5);
        }
    }

    private void initDataWithCache() {
        cachedDataList.clear();

        // Uses the same preference file name as saveCache, whose keys must match the ones read
        // here.
        SharedPreferences sp = getActivity().getSharedPreferences("app_cache", android.content.Context.MODE_PRIVATE);

        // Builds exactly one entry per date type in DATE_TYPES order; a missing or unreadable
        // entry becomes an empty Bean, so indexes stay aligned.
        for (int i = 0; i < DATE_TYPES.length; i++) {
            String key = getCacheKey(i);
            String jsonStr = sp.getString(key, "");
            ShortDramaIncomeInfoApi.Bean bean = null;

            if (StrUtil.isNotEmpty(jsonStr)) {
                try {
                    bean = cn.hutool.json.JSONUtil.toBean(jsonStr, ShortDramaIncomeInfoApi.Bean.class);
                } catch (Exception e) {
                    // Bad JSON is only logged; the slot falls back to an empty Bean below.
                    e.printStackTrace();
                }
            }

            if (bean == null) {
                bean = new ShortDramaIncomeInfoApi.Bean();
            }

            cachedDataList.add(bean);
        }

        // Also runs after an income-type change, replacing every card with that type's cached
        // values before the fresh request returns.
        if (mAdapter != null) {
            mAdapter.setList(cachedDataList);
        }
    }

    private void saveCache(int position, ShortDramaIncomeInfoApi.Bean bean) {
        // Skipped silently once detached or for a null bean; serialization or write failures are
        // only logged.
        if (getActivity() == null || bean == null) {
            return;
        }

        try {
            SharedPreferences sp = getActivity().getSharedPreferences("app_cache", android.content.Context.MODE_PRIVATE);
            String key = getCacheKey(position);
            String jsonStr = cn.hutool.json.JSONUtil.toJsonStr(bean);
            // apply() writes asynchronously, so the UI thread doesn't wait on disk I/O.
            sp.edit().putString(key, jsonStr).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkHasCache() {
        if (cachedDataList.isEmpty()) {
            return false;
        }

        // A slot counts as cached only when its total income is non-empty; the empty placeholder
        // Beans from initDataWithCache fail this test.
        ShortDramaIncomeInfoApi.Bean bean = cachedDataList.get(currentDateTypeIndex);
        return bean != null && StrUtil.isNotEmpty(bean.getTotal_income());
    }

    private String getCacheKey(int dateTypeIndex) {
        if (dateTypeIndex < 0 || dateTypeIndex >= DATE_TYPES.length) {
            // Out-of-range indexes fall back to the raw number, e.g. index 7 with type "all" gives
            // "cache_short_drama_income_all_7".
            return CACHE_KEY_PREFIX + incomeType + "_" + dateTypeIndex;
        }

        return CACHE_KEY_PREFIX + incomeType + "_" + DATE_TYPES[dateTypeIndex];
    }

    private void showIncomeTypePopup() {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (mTvIncomeScope == null) {
            return;
        }

        new ShortDramaIncomeType2Popup.Builder(getActivity())
                .setSelectItem(incomeType)
                .setOnProfitSelectedListener((bean) -> {
                    if (!isAdded()) {
                        return;
                    }

                    // The label updates on any named selection, but data reloads only when the id
                    // differs from the current type.
                    if (StrUtil.isNotEmpty(bean.name) && mTvIncomeScope != null) {
                        mTvIncomeScope.setText(bean.name);
                    }

                    if (StrUtil.isNotEmpty(bean.id) && !bean.id.equals(incomeType)) {
                        incomeType = bean.id;
                        // Shows that type's cached cards first, then fetches the current range
                        // silently under the new type.
                        initDataWithCache();
                        loadIncomeData(currentDateTypeIndex, false);
                    }
                })
                .showAsDropDownMatchWidth(mTvIncomeScope, mTvIncomeScope);
    }

    private void initIncomeTab() {
        if (mTlIncomeTime == null) {
            return;
        }

        mTlIncomeTime.addTab(mTlIncomeTime.newTab().setText("今日预估"));
        mTlIncomeTime.addTab(mTlIncomeTime.newTab().setText("近7天"));
        mTlIncomeTime.addTab(mTlIncomeTime.newTab().setText("近30天"));
        mTlIncomeTime.addTab(mTlIncomeTime.newTab().setText("累计收益"));

        mTlIncomeTime.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // A tapped tab scrolls the cards to match; when the change comes from a card
                // swipe, the list is already there.
                if (!isScrollByUser) {
                    scrollIncomeToPosition(position);
                }
                onTabChanged(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the selected tab again refetches that range.
                onTabChanged(tab.getPosition());
            }
        });
    }

    /**
     * Shared by tab selection and reselection; indexes outside DATE_TYPES are ignored.
     */
    private void onTabChanged(int position) {
        if (position < 0 || position >= DATE_TYPES.length) {
            return;
        }

        if (currentDateTypeIndex != position) {
            currentDateTypeIndex = position;
        }

        loadIncomeData(position, false);
    }

    private void initIncomeRecyclerView() {
        if (mRlvIncomeInfo == null || getActivity() == null) {
            return;
        }

        if (mRlvIncomeInfo.getItemAnimator() != null) {
            // Removes the change animation, so cards updated through notifyItemChanged redraw
            // without a fade.
            mRlvIncomeInfo.getItemAnimator().setChangeDuration(0);
        }

        mAdapter = new ShortDramaIncomeInfoAdapter();

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRlvIncomeInfo.setLayoutManager(layoutManager);
        mRlvIncomeInfo.setAdapter(mAdapter);

        mRlvIncomeInfo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (rv.getParent() != null) {
                    // Asks every parent not to intercept on each touch, so an enclosing scrolling
                    // container doesn't take the horizontal swipe; returning false leaves the
                    // RecyclerView's own handling in place.
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // Snaps to one card per swipe, so the first completely visible item identifies the range
        // on screen.
        snapHelper.attachToRecyclerView(mRlvIncomeInfo);

        mRlvIncomeInfo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrollByUser = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only a drag started by the user syncs the tab; programmatic scrolls reach
                    // idle with the flag false.
                    if (isScrollByUser) {
                        int position = getCurrentRecyclerPosition();
                        syncTabAndLoadData(position);
                    }
                    isScrollByUser = false;
                }
            }
        });
    }

    /**
     * Moves the tab to the swiped-to card, records it as the current range and fetches it.
     */
    private void syncTabAndLoadData(int position) {
        if (position == -1 || position >= DATE_TYPES.length) {
            return;
        }

        if (mTlIncomeTime != null && position < mTlIncomeTime.getTabCount()) {
            TabLayout.Tab tab = mTlIncomeTime.getTabAt(position);
            if (tab != null && mTlIncomeTime.getSelectedTabPosition() != position) {
                // Raised before select() so onTabSelected skips scrolling the list, which already
                // shows this card; the scroll listener clears the flag afterwards.
                isScrollByUser = true;
                tab.select();
            }
        }

        if (currentDateTypeIndex != position) {
            currentDateTypeIndex = position;
        }

        // If select() already led onTabChanged to start a request, this call cancels it by tag and
        // sends the same one again.
        loadIncomeData(position, false);
    }

    private int getCurrentRecyclerPosition() {
        if (layoutManager == null) {
            return -1;
        }

        // Falls back to the first partly visible item while a snap is in progress; the result is
        // -1 when nothing is laid out.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == -1) {
            position = layoutManager.findFirstVisibleItemPosition();
        }

        return position;
    }

    private void scrollIncomeToPosition(int position) {
        if (mAdapter == null || mRlvIncomeInfo == null || layoutManager == null) {
            return;
        }

        if (position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Neighbouring cards animate, e.g. first visible 1 and target 2; farther jumps, such as 0
        // to 3, move instantly.
        if (Math.abs(position - firstVisibleItem) <= 1) {
            mRlvIncomeInfo.smoothScrollToPosition(position);
        } else {
            mRlvIncomeInfo.scrollToPosition(position);
        }
    }

    private void loadIncomeData(int position, boolean needLoading) {
        if (!isAdded() || getActivity() == null || position < 0 || position >= DATE_TYPES.length) {
            return;
        }

        // Only the latest income request stays in flight, so quick tab or type changes don't leave
        // older requests running.
        EasyHttp.cancel(TAG_INCOME_REQUEST);

        String dateType = DATE_TYPES[position];

        ShortDramaIncomeInfoApi api = new ShortDramaIncomeInfoApi();
        api.setType(incomeType);
        api.setDate_type(dateType);

        HttpCallback<HttpData<ShortDramaIncomeInfoApi.Bean>> callback =
                new HttpCallback<HttpData<ShortDramaIncomeInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ShortDramaIncomeInfoApi.Bean> result) {
                        isFirstLoad = false;
                        handleDataSuccess(position, result);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        isFirstLoad = false;
                        handleDataError(e);
                    }
                };

        // Only a first load with no cache uses HttpCallback; every other load, including refreshes
        // and tab changes, uses a bare listener whose failures are ignored.
        if (needLoading && isFirstLoad) {
            EasyHttp.get(this).tag(TAG_INCOME_REQUEST).api(api).request(callback);
        } else {
            EasyHttp.get(this).tag(TAG_INCOME_REQUEST).api(api).request(new OnHttpListener<HttpData<ShortDramaIncomeInfoApi.Bean>>() {
                @Override
                public void onSucceed(HttpData<ShortDramaIncomeInfoApi.Bean> result) {
                    // position is the captured argument, so the response fills the slot it was
                    // requested for, even if the selection has moved since.
                    handleDataSuccess(position, result);
                }

                @Override
                public void onFail(Exception e) {
                }
            });
        }
    }

    private void handleDataSuccess(int position, HttpData<ShortDramaIncomeInfoApi.Bean> result) {
        if (!isAdded() || mAdapter == null) {
            return;
        }

        if (result == null || result.getData() == null) {
            return;
        }

        ShortDramaIncomeInfoApi.Bean data = result.getData();

        // Saved under the key for the incomeType current at this moment, before the list is
        // updated.
        saveCache(position, data);

        if (position >= 0 && position < cachedDataList.size()) {
            cachedDataList.set(position, data);

            int currentPos = getCurrentRecyclerPosition();
            // The visible card is redrawn with the Bean as payload; other slots are replaced in
            // the adapter data without notification and show the new values when next bound.
            if (currentPos == position) {
                mAdapter.notifyItemChanged(position, data);
            } else {
                mAdapter.getData().set(position, data);
            }
        }
    }

    private void handleDataError(Exception e) {
        if (!isAdded()) {
            return;
        }
        // Only exceptions with a non-empty message produce a toast.
        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
            toast(e.getMessage());
        }
    }

    private void initOrderViewPager() {
        if (mVpOrderList == null) {
            return;
        }

        mOrderPagerAdapter = new ShortDramaOrderPagerAdapter(this);
        mVpOrderList.setAdapter(mOrderPagerAdapter);

        mVpOrderList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // onPageSelected fires for both swipes and switchOrderPage, so the header styling follows
        // either.
        mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (!isAdded()) {
                    return;
                }
                updateOrderTabUI(position);
            }
        };

        mVpOrderList.registerOnPageChangeCallback(mPageChangeCallback);
    }

    private void switchOrderPage(int index) {
        if (mVpOrderList == null || mOrderPagerAdapter == null) {
            return;
        }

        if (index < 0 || index >= mOrderPagerAdapter.getItemCount()) {
            return;
        }

        // Skips a redundant switch; the smooth switch below fires onPageSelected, which restyles
        // the headers.
        if (mVpOrderList.getCurrentItem() == index) {
            return;
        }

        mVpOrderList.setCurrentItem(index, true);
    }

    private void updateOrderTabUI(int index) {
        boolean isFirst = (index == 0);

        if (mIvLayoutTitleBg != null) {
            // The background is marked selected for the second page and unselected for the first.
            mIvLayoutTitleBg.setSelected(!isFirst);
        }

        if (mTvLayoutPart1Title != null) {
            mTvLayoutPart1Title.setSelected(isFirst);
        }
        if (mTvLayoutPart2Title != null) {
            mTvLayoutPart2Title.setSelected(!isFirst);
        }

        if (mLineLayoutPart1 != null) {
            mLineLayoutPart1.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        }
        if (mLineLayoutPart2 != null) {
            mLineLayoutPart2.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        }

        if (mVpOrderList != null && mVpOrderList.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mVpOrderList.getLayoutParams();

            // The first page uses 5 dp start and 1 dp end margins, the second 2 dp and 5 dp.
            int startMarginDp = isFirst ? 5 : 2;
            int endMarginDp = isFirst ? 1 : 5;

            int startMargin = dp2px(startMarginDp);
            int endMargin = dp2px(endMarginDp);

            // Both margins are 0 only when dp2px found no context, in which case the layout is
            // left as it was.
            if (startMargin > 0 || endMargin > 0) {
                layoutParams.setMarginStart(startMargin);
                layoutParams.setMarginEnd(endMargin);
                mVpOrderList.setLayoutParams(layoutParams);
            }
        }
    }

    private int dp2px(float dpValue) {
        Context context = getContext();
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25,
        // truncated to 14.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Requests app initializer data tied to this fragment, so the owner-based cancel in
     * onDestroyView stops it.
     */
    private void getGuideInfo() {
        EasyHttp.get(this)
                .api(new AppInitializerApi())
                .request(new OnHttpListener<HttpData<AppInitializerApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<AppInitializerApi.Bean> result) {
                        if (ObjectUtil.isEmpty(result)) {
                            return;
                        }
                        AppInitializerApi.Bean data = result.getData();
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    /**
     * Unlike updateOrderTabUI, applies the margins even when dp2px returns 0 for lack of a
     * context.
     */
    private void updateViewPagerMargin(int targetStartMarginDp, int targetEndMarginDp) {
        if (mVpOrderList == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = mVpOrderList.getLayoutParams();

        int targetStartMarginPx = dp2px(targetStartMarginDp);
        int targetEndMarginPx = dp2px(targetEndMarginDp);

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.setMarginStart(targetStartMarginPx);
            marginParams.setMarginEnd(targetEndMarginPx);
            mVpOrderList.setLayoutParams(layoutParams);
        }
    }
}
