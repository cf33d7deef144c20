/*
 * Shows a paged list of ad bill income rows loaded through NativeBillApi, with a theater filter, a
 * date-range filter, pull-to-refresh and load-more. Filter dialogs and refresh gestures write into
 * shared fields (theater id, dates, page, isLoadMore), reset or advance the page, and then call
 * getIncomeData. getIncomeData builds its request from those fields through buildApi at call time.
 * The first load instead goes through getIncomeNoLoadData from initData. Each response either
 * replaces the list (page 1) or appends to it, and an empty first page swaps the list for the
 * empty view.
 */
package com.hjq.demo.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.demo.R;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.event.NativeBillRefreshEvent;
import com.hjq.demo.http.api.NativeBillApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.activity.CopyActivity;
import com.hjq.demo.ui.adapter.NativeBillIncomeAdapter;
import com.hjq.demo.ui.dialog.DataSelectTheaterDialog;
import com.hjq.demo.ui.dialog.DateRangePickerShortDialog;
import com.hjq.demo.util.ClickGuard;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 原创广告账单
 */
public final class ShortDramaNativeIncomeAdFragment extends AppFragment<CopyActivity> {
    private RelativeLayout mLlOrderFilters;
    private TextView mTvFilterTheater;
    private TextView mTvFilterTime;
    private WrapRecyclerView mRvOrderList;
    private NestedScrollView mLlEmpty;
    /**
     * Theater filter. Empty means buildApi leaves program_id out of the request; the theater
     * dialog sets it, and choosing "all" clears it back to empty.
     */
    private String mProgram_id = "";
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Created in initRecylerView; the response handlers call setList on page 1 and addData on
     * later pages.
     */
    NativeBillIncomeAdapter shortDramaIncomeAdapter;
    /**
     * page is 1-based and each request asks for `limit` rows of that page. Load-more increments it
     * before requesting, and a failed load-more moves it back.
     */
    private int page = 1, limit = 10;
    /**
     * Both start as "0", which is non-empty, so the first request sends both. The date picker
     * overwrites them with yyyy-MM-dd strings, and cancelling sets them to empty so buildApi drops
     * both.
     */
    private String startTime = "0", endTime = "0";
    /**
     * Never emptied here, so buildApi always sends it.
     */
    private String type = "ads";
    //是否可以继续加载更多 true 可加载
    private boolean isLoadMore = true;

    public static ShortDramaNativeIncomeAdFragment newInstance() {
        return new ShortDramaNativeIncomeAdFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_short_drama_income_native_ad;
    }

    @Override
    protected void initView() {
        mLlOrderFilters = findViewById(R.id.ll_order_filters);
        mTvFilterTheater = findViewById(R.id.tv_filter_theater);
        mTvFilterTime = findViewById(R.id.tv_filter_time);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvOrderList = findViewById(R.id.rv_order_list);
        mLlEmpty = findViewById(R.id.ll_empty);
        mRvOrderList.setNestedScrollingEnabled(true);
        // The adapter is created and attached here so that the response handlers' setList and
        // addData calls have a target.
        initListener();
        initRecylerView();
        initRefreshLayout();
    }


    /**
     * 初始化下拉刷新控件
     */
    private void initRefreshLayout() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down restarts at the first page and re-enables paging, so the response
                // replaces the list rather than appending to it.
                page = 1;
                // 重置加载更多状态
                isLoadMore = true;
                getIncomeData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // 检查是否可以继续加载更多
                if (!isLoadMore) {
                    // An earlier response ended paging, so the footer is finished and no request
                    // is sent; page stays where it was.
                    stopLoadAndRefresh();
                    return;
                }

                // 有数据可能还有更多，继续加载底部更多数据
                page++;
                getIncomeData();

            }
        });
    }

    /**
     * 结束加载和刷新
     */
    private void stopLoadAndRefresh() {
        // Finishes both indicators because the response callbacks do not track whether a refresh
        // or a load-more started the request.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    }

    private void initRecylerView() {
        shortDramaIncomeAdapter = new NativeBillIncomeAdapter();
        mRvOrderList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvOrderList.setAdapter(shortDramaIncomeAdapter);
    }


    private void initListener() {
        if (mTvFilterTheater != null) {
            setOnClickListener(mTvFilterTheater);
        }
        if (mTvFilterTime != null) {
            setOnClickListener(mTvFilterTime);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by comparing the view reference with the two filter labels.
        if (view == mTvFilterTheater) {
            // Each filter asks ClickGuard with its own key and 1000L; when the guard returns false
            // the click is dropped and no dialog opens.
            if (!ClickGuard.shouldProceed("nativeFilterTheaterad", 1000L)) {
                return;
            }
            showFilterTheaterDialog();
        } else if (view == mTvFilterTime) {
            if (!ClickGuard.shouldProceed("nativeFiltertimead", 1000L)) {
                return;
            }
            showFilterTimeDialog2();
        }
    }

    @Override
    protected void initData() {
        getIncomeNoLoadData();
    }

    private void showFilterTheaterDialog() {
        DataSelectTheaterDialog.Builder builder = new DataSelectTheaterDialog.Builder(getContext(), getAttachActivity());
        builder.setOnSelectTheaterListener(new DataSelectTheaterDialog.OnSelectTheaterListener() {
            @Override
            public void onSelectTheater(String theaterName, String theaterId) {
//选择了剧场
//获取当前账单数据
                if (StrUtil.isNotEmpty(theaterId)) {
                    mProgram_id = theaterId;
                }
                // An empty name leaves the current label text unchanged.
                if (mTvFilterTheater != null && StrUtil.isNotEmpty(theaterName)) {
//修改UI顶部剧场名字
                    mTvFilterTheater.setText(theaterName);
                }
                page = 1;
                // 重置加载更多状态
                isLoadMore = true;
                getIncomeData();
            }

            @Override
            public void onSelectAll() {
                // 全部
                if (mTvFilterTheater != null) {
                    //修改UI顶部剧场名字
                    mTvFilterTheater.setText("全部剧场");
                }
                // Clearing the id removes program_id from the next request, so the results cover
                // every theater.
                mProgram_id = "";
                page = 1;
                // 重置加载更多状态
                isLoadMore = true;
                getIncomeData();
            }
        });
        builder.show();
    }

    /**
     * Reads the shared fields when it is called, so callers must set page and the filters first.
     * Optional parameters are added only when they are non-empty.
     */
    private NativeBillApi buildApi() {
        NativeBillApi api = new NativeBillApi()
                .setPage(page)
                .setLimit(limit);

        if (StrUtil.isNotEmpty(mProgram_id)) {
            api.setProgram_id(mProgram_id);
        }

        if (ObjectUtil.isNotEmpty(type)) {
            api.setType(type);
        }

        // The dates are sent only as a pair; if either is empty, neither start_time nor end_time
        // is set.
        if (ObjectUtil.isNotEmpty(startTime) && ObjectUtil.isNotEmpty(endTime)) {
            api.setStart_time(startTime);
            api.setEnd_time(endTime);
        }
        return api;
    }

    //获取广告账单数据
    private void getIncomeData() {
        // Used for pull-to-refresh, load-more and every filter change. Every success and failure
        // path first finishes the refresh and load-more indicators.
        EasyHttp.get(this)
                .api(buildApi())
                .request(new HttpCallback<HttpData<NativeBillApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<NativeBillApi.Bean> data) {
                        stopLoadAndRefresh();
                        // This check and the three after it treat a missing wrapper, missing
                        // payload, missing list or zero-length list as the end of the data. Each
                        // one turns off paging and stops there.
                        if (ObjectUtil.isEmpty(data)) {
                            isLoadMore = false;
                            // The empty view replaces the list only on the first page; on a later
                            // page the rows already shown stay visible.
                            if (shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            // Posted after every successful response, including empty ones, but
                            // not from onFail.
                            EventBus.getDefault().post(new NativeBillRefreshEvent(true));
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            isLoadMore = false;
                            if (shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            EventBus.getDefault().post(new NativeBillRefreshEvent(true));
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData().getData())) {
                            isLoadMore = false;
                            if (shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            EventBus.getDefault().post(new NativeBillRefreshEvent(true));
                            return;
                        }
                        if (data.getData().getData().size() <= 0) {
                            isLoadMore = false;
                            if (shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            EventBus.getDefault().post(new NativeBillRefreshEvent(true));
                            return;
                        }
                        // Restores the list after an earlier empty result had swapped in the empty
                        // view.
                        if (mLlEmpty.isShown()) {
                            mLlEmpty.setVisibility(View.GONE);
                        }
                        if (!mRvOrderList.isShown()) {
                            mRvOrderList.setVisibility(View.VISIBLE);
                        }
                        if (shortDramaIncomeAdapter != null) {
                            // Page 1 replaces the rows (refresh or a new filter), and later pages
                            // append to them.
                            if (page == 1) {
                                shortDramaIncomeAdapter.setList(data.getData().getData());
                            } else {
                                shortDramaIncomeAdapter.addData(data.getData().getData());
                            }
                        }
                        EventBus.getDefault().post(new NativeBillRefreshEvent(true));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        stopLoadAndRefresh();
                        // The empty view is shown only when the exception carries a non-empty
                        // message and the failed request was for the first page.
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            if (shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                        }
                        // Rolls back the load-more increment. If page 3 fails, page returns to 2,
                        // so the next load-more asks for page 3 again; page 1 is never
                        // decremented.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    //获取广告账单数据
    private void getIncomeNoLoadData() {
        // Initial load called from initData. It uses a plain OnHttpListener, does not finish the
        // refresh indicators or post NativeBillRefreshEvent, and also ends paging when a page
        // comes back short.
        EasyHttp.get(this)
                .api(buildApi())
                .request(new OnHttpListener<HttpData<NativeBillApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<NativeBillApi.Bean> data) {
                        if (ObjectUtil.isEmpty(data)) {
                            isLoadMore = false;
                            if (shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            isLoadMore = false;
                            if (shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData().getData())) {
                            isLoadMore = false;
                            if (shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }
                        if (data.getData().getData().size() <= 0) {
                            isLoadMore = false;
                            if (shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }
                        // A short page means there is nothing after it. For example, 7 rows with
                        // limit 10 sets isLoadMore to false, so the next load-more finishes
                        // without making a request.
                        if (data.getData().getData().size() < limit) {
                            isLoadMore = false;
                        }
                        if (mLlEmpty.isShown()) {
                            mLlEmpty.setVisibility(View.GONE);
                        }
                        if (!mRvOrderList.isShown()) {
                            mRvOrderList.setVisibility(View.VISIBLE);
                        }
                        // Always replaces the rows and does not look at page, unlike
                        // getIncomeData.
                        shortDramaIncomeAdapter.setList(data.getData().getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Unlike getIncomeData, failure here leaves page untouched and does not
                        // finish the indicators.
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            if (shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                        }
                    }
                });
    }

    /**
     * 选择日期范围时间
     */
    private void showFilterTimeDialog2() {
        DateRangePickerShortDialog.Builder builder = new DateRangePickerShortDialog.Builder(getActivity());
        builder.setOnDateRangeSelectedListener(new DateRangePickerShortDialog.OnDateRangeSelectedListener() {
            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {
                // 处理日期范围选择
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // Dates are sent as yyyy-MM-dd strings with ASCII digits.
                String formattedStartDate = sdf.format(startDate.getTime());
                String formattedEndDate = sdf.format(endDate.getTime());
                // Stored as yyyy-MM-dd strings, which buildApi sends as start_time and end_time on
                // this and later requests.
                startTime = formattedStartDate;
                endTime = formattedEndDate;
                if (ObjectUtil.isNotEmpty(startTime) && ObjectUtil.isNotEmpty(endTime)) {
                    // The label joins the two formatted dates with 至.
                    mTvFilterTime.setText(startTime + "至" + endTime);
                }
                page = 1;
                // 重置加载更多状态
                isLoadMore = true;
                getIncomeData();
            }

            @Override
            public void onCancel() {
//全部时间
                startTime = "";
                endTime = "";
                if (mTvFilterTime != null) {
                    mTvFilterTime.setText("全部时间");
                }
                // Both date outcomes reset to the first page and re-enable paging before
                // reloading, just as the theater filter does.
                page = 1;
                // 重置加载更多状态
                isLoadMore = true;
                getIncomeData();
            }
        });

        builder.show();
    }
}
