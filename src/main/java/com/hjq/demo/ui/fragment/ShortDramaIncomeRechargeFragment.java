/*
 * Shows a paged list of recharge order earnings that can be filtered by theater and by date range.
 * initView wires up the filter clicks, the list adapter and the pull-to-refresh layout, then makes
 * a first request through getIncomeNoLoadData. After that, pulls, load-more and filter changes all
 * go through getIncomeData. Both methods build an EarningsDataApi request from the shared fields
 * page, limit, mProgram_id, type, startTime and endTime. Their callbacks either replace the
 * adapter rows on page 1, append rows on later pages, or show the empty view instead of the list.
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
import com.hjq.demo.event.ShortDramaIncomeRefreshEvent;
import com.hjq.demo.http.api.EarningsDataApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.activity.CopyActivity;
import com.hjq.demo.ui.adapter.ShortDramaIncomeOrderAdapter;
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
 * The generic argument ties this fragment to CopyActivity as its host, so getAttachActivity
 * returns that type when the theater dialog is built.
 */
public final class ShortDramaIncomeRechargeFragment extends AppFragment<CopyActivity> {
    // UI组件
    private RelativeLayout mLlOrderFilters;
    private TextView mTvFilterTheater;
    private TextView mTvFilterTime;
    private SmartRefreshLayout mRefreshLayout;
    private WrapRecyclerView mRvOrderList;
    private NestedScrollView mLlEmpty;

    // 数据相关
    ShortDramaIncomeOrderAdapter shortDramaIncomeAdapter;
    /**
     * An empty value means no program_id is set on the request, so results are not limited to one
     * theater.
     */
    private String mProgram_id = "";
    /**
     * One-based page number sent with every request. Load-more raises it by one, and a failed
     * request past page 1 lowers it back.
     */
    private int page = 1;
    /**
     * Page size sent with every request. The first load also compares the returned row count
     * against it to decide whether more pages exist.
     */
    private int limit = 10;
    /**
     * Both bounds start as the non-empty "0", so the first requests send them. Cancelling the date
     * dialog sets them to empty, which leaves both out of later requests.
     */
    private String startTime = "0";
    private String endTime = "0";
    /**
     * This value is non-empty, so every request carries it as the type parameter.
     */
    private String type = "orders";

    /**
     * This gates onLoadMore. It is cleared once a response brings no rows, and set again on
     * pull-to-refresh or when the theater or the date range changes.
     */
    private boolean isLoadMore = true;

    public static ShortDramaIncomeRechargeFragment newInstance() {
        return new ShortDramaIncomeRechargeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_short_drama_income_recharge;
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

        // The order matters: the click listeners, the adapter and the refresh listener all exist
        // before the first request. The first load's success path calls setList on the adapter
        // without a null check.
        initListener();
        initRecylerView();
        initRefreshLayout();

        // The first page is fetched through the variant that neither finishes the refresh
        // indicators nor posts the refresh event, because no pull is in progress yet.
        getIncomeNoLoadData();
    }

    @Override
    protected void initData() {
    }

    private void initListener() {
        if(mTvFilterTheater != null) setOnClickListener(mTvFilterTheater);
        if(mTvFilterTime != null) setOnClickListener(mTvFilterTime);
    }

    private void initRefreshLayout() {
        if(mRefreshLayout == null) return;
        // 设置下拉刷新和上拉加载
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With load-more disabled, no request is sent and so no callback would end the
                // indicator. It is finished here instead, so the footer does not spin forever.
                if(!isLoadMore){
                    stopLoadAndRefresh();
                    return;
                }
                page++;
                getIncomeData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull always restarts from the first page, so the success callback replaces the
                // rows rather than appending to them.
                page = 1;
                isLoadMore = true;
                getIncomeData();
            }
        });
    }

    /**
     * Both indicators are finished together, so one helper serves whichever of the two gestures
     * started the request.
     */
    private void stopLoadAndRefresh() {
        if(mRefreshLayout != null){
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    }

    private void initRecylerView() {
        shortDramaIncomeAdapter = new ShortDramaIncomeOrderAdapter();
        mRvOrderList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvOrderList.setAdapter(shortDramaIncomeAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view == mTvFilterTheater) {
            // The two filters use separate guard keys, so a quick tap on one does not block the
            // other.
            if (!ClickGuard.shouldProceed("datafilterTheaterOrder", 1000)) {
                return;
            }
            // 打开剧场筛选弹窗
            showFilterTheaterDialog();
        } else if (view == mTvFilterTime) {
            if (!ClickGuard.shouldProceed("datafiltertimeOrder", 1000)) {
                return;
            }
            // 打开时间筛选弹窗
            showFilterTimeDialog2();
        }
    }

    /**
     * 显示剧场筛选弹窗
     */
    private void showFilterTheaterDialog() {
        // The dialog gets both a context and the host activity; the fragment only supplies the
        // selection callbacks.
        DataSelectTheaterDialog.Builder dia = new DataSelectTheaterDialog.Builder(getContext(), getAttachActivity());
        dia.setOnSelectTheaterListener(new DataSelectTheaterDialog.OnSelectTheaterListener() {
            @Override
            public void onSelectTheater(String theaterName, String theaterId) {
                // 记录选中的剧场 id
                if (StrUtil.isNotEmpty(theaterId)) {
                    mProgram_id = theaterId;
                }
                if(mTvFilterTheater != null && StrUtil.isNotEmpty(theaterName)) mTvFilterTheater.setText(theaterName);
                // 刷新
                page = 1;
                isLoadMore = true;
                getIncomeData();
            }

            /**
             * 全部剧场
             */
            @Override
            public void onSelectAll() {
                if(mTvFilterTheater != null) mTvFilterTheater.setText("全部剧场");
                // Clearing the id leaves program_id out of the reload, so every theater is included.
                mProgram_id = "";
                page = 1;
                isLoadMore = true;
                getIncomeData();
            }

        });
        dia.show();
    }

    /**
     * Builds the request from the current fields, so callers set page, the theater and the dates
     * before calling. Optional parameters are attached only when non-empty.
     */
    private void getIncomeData(){
        EarningsDataApi api = new EarningsDataApi().setPage(page).setLimit(limit);
        if (StrUtil.isNotEmpty(mProgram_id)) {
            api.setProgram_id(mProgram_id);
        }

        if (ObjectUtil.isNotEmpty(type)) {
            api.setType(type);
        }

        // The range is sent only when both ends are non-empty. After the date dialog is cancelled,
        // both are empty and the request covers all dates.
        if(ObjectUtil.isNotEmpty(startTime) && ObjectUtil.isNotEmpty(endTime)){
            api.setStart_time(startTime).setEnd_time(endTime);
        }

        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<EarningsDataApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<EarningsDataApi.Bean> data) {
                        // The indicators are finished before any branch returns, so each success
                        // path ends the pull or load-more gesture.
                        stopLoadAndRefresh();

                        // data empty
                        if(ObjectUtil.isEmpty(data)){
                            isLoadMore = false;
                            if(shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }

                            // The refresh event is posted on every success branch, empty or not,
                            // always with true.
                            EventBus.getDefault().post(new ShortDramaIncomeRefreshEvent(true));
                            return;
                        }

                        // data.getData() empty
                        if(ObjectUtil.isEmpty(data.getData())){
                            isLoadMore = false;
                            if(shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }

                            EventBus.getDefault().post(new ShortDramaIncomeRefreshEvent(true));
                            return;
                        }

                        // data.getData().getData() empty
                        if(ObjectUtil.isEmpty(data.getData().getData())){
                            isLoadMore = false;
                            if(shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }

                            EventBus.getDefault().post(new ShortDramaIncomeRefreshEvent(true));
                            return;
                        }

                        // data.getData() size <=0
                        if(data.getData().getData().size() <= 0){
                            isLoadMore = false;
                            if(shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }

                            EventBus.getDefault().post(new ShortDramaIncomeRefreshEvent(true));
                            return;
                        }

                        if(mLlEmpty.isShown()) mLlEmpty.setVisibility(View.GONE);
                        if(!mRvOrderList.isShown()) mRvOrderList.setVisibility(View.VISIBLE);
                        if(shortDramaIncomeAdapter != null){
                            // Page 1 replaces the rows, so a refresh or a filter change discards
                            // old results. Later pages append to them.
                            if(page == 1){
                                shortDramaIncomeAdapter.setList(data.getData().getData());
                            } else {
                                shortDramaIncomeAdapter.addData(data.getData().getData());
                            }
                        }

                        EventBus.getDefault().post(new ShortDramaIncomeRefreshEvent(true));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        stopLoadAndRefresh();

                        // The empty view is shown only when the exception carries a message and
                        // the failed request was for page 1.
                        if(ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())){
                            if(shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                        }
                        // Undoes the increment from onLoadMore, so the next load-more asks for the
                        // same page again. For example, a failed request for page 3 sets page back
                        // to 2, and the next pull-up requests 3 again.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Same request as getIncomeData, but with a bare listener. It does not finish the refresh
     * indicators, post the refresh event, or append rows, and it always replaces the list.
     */
    private void getIncomeNoLoadData(){
        EarningsDataApi api = new EarningsDataApi().setPage(page).setLimit(limit);
        if (StrUtil.isNotEmpty(mProgram_id)) {
            api.setProgram_id(mProgram_id);
        }

        if (ObjectUtil.isNotEmpty(type)) {
            api.setType(type);
        }

        if(ObjectUtil.isNotEmpty(startTime) && ObjectUtil.isNotEmpty(endTime)){
            api.setStart_time(startTime).setEnd_time(endTime);
        }

        EasyHttp.get(this)
                .api(api)
                .request(new OnHttpListener<HttpData<EarningsDataApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<EarningsDataApi.Bean> data) {
                        // data empty
                        if(ObjectUtil.isEmpty(data)){
                            isLoadMore = false;
                            if(shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }

                        // data.getData() empty
                        if(ObjectUtil.isEmpty(data.getData())){
                            isLoadMore = false;
                            if(shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }

                        // data.getData().getData() empty
                        if(ObjectUtil.isEmpty(data.getData().getData())){
                            isLoadMore = false;
                            if(shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }

                        // data.getData() size <=0
                        if(data.getData().getData().size() <= 0){
                            isLoadMore = false;
                            if(shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }

                        // 如果返回的数据量小于limit,说明没有更多数据了
                        if(data.getData().getData().size() < limit){
                            isLoadMore = false;
                        }

                        if(mLlEmpty.isShown()) mLlEmpty.setVisibility(View.GONE);
                        if(!mRvOrderList.isShown()) mRvOrderList.setVisibility(View.VISIBLE);
                        // setList replaces any rows shown before, matching a first-page load.
                        shortDramaIncomeAdapter.setList(data.getData().getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure, the empty view is shown only when the exception has a
                        // message and page is 1; otherwise the list is left unchanged.
                        if(ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())){
                            if(shortDramaIncomeAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                        }
                    }
                });
    }

    /**
     * True when any level of the response is empty. The || chain short-circuits, so each nested
     * getter is reached only after the level above it has passed the check.
     */
    private boolean isDataEmpty(HttpData<EarningsDataApi.Bean> data) {
        return ObjectUtil.isEmpty(data)
                || ObjectUtil.isEmpty(data.getData())
                || ObjectUtil.isEmpty(data.getData().getData())
                || data.getData().getData().isEmpty();
    }

    /**
     * 显示时间筛选弹窗
     */
    private void showFilterTimeDialog2() {
        DateRangePickerShortDialog.Builder dia = new DateRangePickerShortDialog.Builder(getActivity());
        dia.setOnDateRangeSelectedListener(new DateRangePickerShortDialog.OnDateRangeSelectedListener() {
            @Override
            public void onDateRangeSelected(Calendar start, Calendar end) {
                // 格式化选择的日期范围
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                startTime = sdf.format(start.getTime());
                endTime = sdf.format(end.getTime());

                if(ObjectUtil.isNotEmpty(startTime) && ObjectUtil.isNotEmpty(endTime)) {
                    // The label shows both formatted bounds joined by 至.
                    mTvFilterTime.setText(startTime + "至" + endTime);
                }

                // 刷新
                page = 1;
                isLoadMore = true;
                getIncomeData();
            }

            @Override
            public void onCancel() {
                // Empty bounds make getIncomeData leave out start_time and end_time. Cancelling
                // therefore means all dates, as the label says, rather than keeping the earlier
                // range.
                startTime = "";
                endTime = "";
                if(mTvFilterTime != null) mTvFilterTime.setText("全部时间");

                // Cancelling reloads just like a new selection does, from page 1 with load-more
                // re-enabled.
                page = 1;
                isLoadMore = true;
                getIncomeData();
            }
        });
        dia.show();
    }
}
