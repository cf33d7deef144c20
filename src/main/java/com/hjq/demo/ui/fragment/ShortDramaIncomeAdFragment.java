/*
 * Shows a paged list of ad-type earnings records loaded from EarningsDataApi, with
 * pull-to-refresh, load-more, a theater filter and a date-range filter. The filter fields, page
 * and isLoadMore are shared state: the dialogs write them and both request methods read them to
 * build the query. Every filter change and every refresh sets page to 1 and isLoadMore to true
 * before calling getIncomeData. Page 1 replaces the adapter's list and later pages append to it.
 * An empty first page swaps the list for the empty view. The first load uses getIncomeNoLoadData,
 * which leaves the refresh animations alone and posts no ShortDramaIncomeRefreshEvent.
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
import com.hjq.demo.ui.adapter.ShortDramaIncomeAdapter;
import com.hjq.demo.ui.dialog.DataSelectTheaterDialog;
import com.hjq.demo.ui.dialog.DateRangePickerShortDialog;
import com.hjq.demo.util.ClickGuard;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.GetRequest;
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
 * Hosted by CopyActivity, which is the type getAttachActivity returns and which the theater dialog
 * receives.
 */
public final class ShortDramaIncomeAdFragment extends AppFragment<CopyActivity> {

    /**
     * Created in initRecylerView; the null checks in the callbacks stop list updates if it was
     * never created.
     */
    ShortDramaIncomeAdapter shortDramaIncomeAdapter;
    /**
     * Empty means no theater filter, and the request then leaves program_id out.
     */
    private String mProgram_id = "";
    /**
     * One-based page number: onLoadMore raises it, a failed getIncomeData on a later page lowers
     * it again, and refresh or any filter change resets it to 1.
     */
    private int page = 1;
    /**
     * Page size sent with every request; getIncomeNoLoadData also uses it to decide whether more
     * pages exist.
     */
    private int limit = 10;
    /**
     * Starts as "0", which is not empty, so early requests send start_time=0 and end_time=0.
     * Picking a range replaces both with yyyy-MM-dd text. Cancelling sets both to "", and from
     * then on the time parameters are left out.
     */
    private String startTime = "0";
    private String endTime = "0";
    /**
     * Non-empty constant, so every request from this fragment carries type=ads.
     */
    private String type = "ads";

    private RelativeLayout mLlOrderFilters;
    private TextView mTvFilterTheater;
    private TextView mTvFilterTime;

    private SmartRefreshLayout mRefreshLayout;
    private WrapRecyclerView mRvOrderList;
    private NestedScrollView mLlEmpty;
    // 添加一个标志位来控制是否可以加载更多
    private boolean isLoadMore = true;

    public static ShortDramaIncomeAdFragment newInstance() {
        return new ShortDramaIncomeAdFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_short_drama_income_ad;
    }

    /**
     * Views are looked up first because initListener and initRecylerView use them, and the refresh
     * listener is attached last.
     */
    @Override
    protected void initView() {
        mLlOrderFilters = findViewById(R.id.ll_order_filters);
        mTvFilterTheater = findViewById(R.id.tv_filter_theater);
        mTvFilterTime = findViewById(R.id.tv_filter_time);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvOrderList = findViewById(R.id.rv_order_list);

        mLlEmpty = findViewById(R.id.ll_empty);

        // 启用嵌套滚动，允许滚动事件传递给上级
        mRvOrderList.setNestedScrollingEnabled(true);

        initListener();
        initRecylerView();
        initRefreshLayout();
    }

    private void initRefreshLayout(){
        if(mRefreshLayout==null){
            return;
        }
        // 下拉刷新和加载更多监听
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 重置页码并重新加载数据
                page = 1;
                // Turns paging back on, so a list that had reached its end can page again after a
                // pull-down.
                isLoadMore=true;
                getIncomeData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When an earlier response ended paging, no request is made; the footer animation
                // is only stopped and page stays as it is.
                if(isLoadMore){
                    // The page is raised before the request is sent; if getIncomeData fails,
                    // onFail lowers it back.
                    page++;
                    getIncomeData();
                }else{
                    stopLoadAndRefresh();
                }
            }
        });
    }

    /**
     * Finishes both animations, so callers need not know whether a refresh or a load-more started
     * the request.
     */
    private void stopLoadAndRefresh(){
        if(mRefreshLayout!=null){
            // 完成加载
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Vertical, not reversed; the adapter starts empty until the first response fills it.
     */
    private void initRecylerView(){
        shortDramaIncomeAdapter = new ShortDramaIncomeAdapter();
        // 创建垂直方向的LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRvOrderList.setLayoutManager(layoutManager);
        mRvOrderList.setAdapter(shortDramaIncomeAdapter);
    }

    /**
     * Registering through AppFragment's setOnClickListener sends clicks on both filter labels to
     * onClick below.
     */
    private void initListener() {
        if(mTvFilterTheater!=null){
            setOnClickListener(mTvFilterTheater);
        }
        if(mTvFilterTime!=null){
            setOnClickListener(mTvFilterTime);
        }
    }

    @Override
    public void onClick(View view) {
        // 防快速点击，1秒节流
        if (view == mTvFilterTheater) {
            // Each filter passes its own key to ClickGuard, so the theater label and the time
            // label use separate keys.
            if (!ClickGuard.shouldProceed("datafilterTheaterad", 1000L)) {
                return;
            }
            // 剧场筛选逻辑
            showFilterTheaterDialog();
        } else if (view == mTvFilterTime) {
            if (!ClickGuard.shouldProceed("datafiltertimead", 1000L)) {
                return;
            }
            // 全部时间筛选时间逻辑
            showFilterTimeDialog2();
        }
    }

    /**
     * The first request uses the initial state: page 1, no theater, and both times set to "0".
     */
    @Override
    protected void initData() {
        // 首次加载收益数据
        getIncomeNoLoadData();
    }

    /**
     * 选择剧场弹窗
     */
    private void showFilterTheaterDialog(){
        // 传递Context和Activity实例作为参数
        DataSelectTheaterDialog.Builder builder = new DataSelectTheaterDialog.Builder(getContext(), getAttachActivity());
        // Both choices reset paging and reload through getIncomeData, so the refresh animations
        // are stopped and the event is posted.
        builder.setOnSelectTheaterListener(new DataSelectTheaterDialog.OnSelectTheaterListener() {
            @Override
            public void onSelectTheater(String theaterName, String programId) {
                // 设置剧场ID的逻辑
                if(StrUtil.isNotEmpty(programId)){
                    // An empty programId keeps the previous theater filter; the label below is
                    // likewise only changed for a non-empty name.
                    mProgram_id = programId;
                }

                if(mTvFilterTheater!=null && StrUtil.isNotEmpty(theaterName)){
                    mTvFilterTheater.setText(theaterName);
                }

                // 同时重置页码并重新加载数据
                page = 1;
                isLoadMore = true;
                getIncomeData();
            }
            @Override
            public void onSelectAll() {
                // 设置全部剧场的逻辑
                if(mTvFilterTheater!=null){
                    mTvFilterTheater.setText("全部剧场");
                }
                // Clearing the id makes getIncomeData leave program_id out, which queries all
                // theaters.
                mProgram_id = "";

                // 同时重置页码并重新加载数据
                page = 1;
                isLoadMore = true;
                getIncomeData();
            }
        });
        builder.show();
    }


    /**
     * 广告收益情况数据统计
     */
    private void getIncomeData(){
        GetRequest getRequest = EasyHttp.get(this);
        EarningsDataApi earningsDataApi = new EarningsDataApi();
        // The query is rebuilt from the current fields on each call, so a filter change takes
        // effect on the next request.
        earningsDataApi.setPage(page)
                .setLimit(limit);
        if(StrUtil.isNotEmpty(mProgram_id)){
            earningsDataApi.setProgram_id(mProgram_id);
        }

        if(ObjectUtil.isNotEmpty(type)){
            earningsDataApi.setType(type);
        }

        // 添加时间类型参数
        if(ObjectUtil.isNotEmpty(startTime) && ObjectUtil.isNotEmpty(endTime)){
            // Both values must be non-empty: "0"/"0" is sent, while "" after a cancel sends
            // neither value.
            earningsDataApi.setStart_time(startTime).setEnd_time(endTime);
        }
        // The HttpCallback receives this fragment; its onFail is run through super in the failure
        // branch below.
        getRequest.api(earningsDataApi)
                .request(new HttpCallback<HttpData<EarningsDataApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<EarningsDataApi.Bean> data) {
                        // 停止刷新和加载动画
                        stopLoadAndRefresh();

                        // The wrapper, the Bean and the list are checked for emptiness in that
                        // order. Each empty case ends paging and posts the event. Only on page 1
                        // does it show the empty view and clear the list; on later pages the rows
                        // already shown stay.
                        if(ObjectUtil.isEmpty(data)){
                            isLoadMore =false;
                            if(shortDramaIncomeAdapter!=null){
                                if(page==1){
                                    // 切换布局为空布局
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                    mRvOrderList.setVisibility(View.GONE);
                                    shortDramaIncomeAdapter.setList(new ArrayList<>());
                                }
                            }
                            EventBus.getDefault().post(new ShortDramaIncomeRefreshEvent(true));
                            return;
                        }
                        if(ObjectUtil.isEmpty(data.getData())){
                            isLoadMore =false;
                            if(shortDramaIncomeAdapter!=null){
                                if(page==1){
                                    // 切换布局为空布局
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                    mRvOrderList.setVisibility(View.GONE);
                                    shortDramaIncomeAdapter.setList(new ArrayList<>());
                                }
                            }
                            EventBus.getDefault().post(new ShortDramaIncomeRefreshEvent(true));
                            return;
                        }
                        if(ObjectUtil.isEmpty(data.getData().getData())){
                            isLoadMore =false;
                            if(shortDramaIncomeAdapter!=null){
                                if(page==1){
                                    // 切换布局为空布局
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                    mRvOrderList.setVisibility(View.GONE);
                                    shortDramaIncomeAdapter.setList(new ArrayList<>());
                                }
                            }
                            EventBus.getDefault().post(new ShortDramaIncomeRefreshEvent(true));
                            return;
                        }
                        // A non-empty page leaves isLoadMore unchanged, so paging stops only when
                        // a page comes back empty. For example, with 23 records and limit 10,
                        // pages 1 to 3 return 10, 10 and 3 rows, and the request for page 4 turns
                        // isLoadMore off.
                        if(data.getData().getData().size()>0){
                            // 根据条件切换布局
                            if(mLlEmpty.isShown()){
                                mLlEmpty.setVisibility(View.GONE);
                            }
                            if(!mRvOrderList.isShown()){
                                mRvOrderList.setVisibility(View.VISIBLE);
                            }
                            // 根据条件更新adapter布局
                            if(shortDramaIncomeAdapter!=null) {
                                // 添加第一页数据
                                if(page==1){
                                    // Replacing the list on page 1 drops the rows from the
                                    // previous filter or refresh.
                                    shortDramaIncomeAdapter.setList(data.getData().getData());
                                }else{
                                    shortDramaIncomeAdapter.addData(data.getData().getData());
                                }
                            }
                            // The event is posted on every successful response, whether rows
                            // arrived or not.
                            EventBus.getDefault().post(new ShortDramaIncomeRefreshEvent(true));
                        }else{
                            isLoadMore = false;
                            if(shortDramaIncomeAdapter!=null){
                                if(page==1){
                                    // 切换布局为空布局
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                    mRvOrderList.setVisibility(View.GONE);
                                    shortDramaIncomeAdapter.setList(new ArrayList<>());
                                }
                            }
                            EventBus.getDefault().post(new ShortDramaIncomeRefreshEvent(true));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // HttpCallback's own failure handling runs first, before the animations
                        // are stopped.
                        super.onFail(e);

                        // 在异常情况下也要停止刷新和加载动画
                        stopLoadAndRefresh();

                        // The empty view is shown only when the exception has a non-empty message
                        // and the first page failed.
                        if(ObjectUtil.isNotEmpty(e)){
                            if(StrUtil.isNotEmpty(e.getMessage())){
                                if(shortDramaIncomeAdapter!=null){
                                    if(page==1){
                                        // 切换布局为空布局
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                        mRvOrderList.setVisibility(View.GONE);
                                        shortDramaIncomeAdapter.setList(new ArrayList<>());
                                    }
                                }
                            }
                        }

                        // 加载更多失败时回退页码，下次仍请求同一页
                        if(page>1){
                            // For example, a failed load-more for page 3 sets page back to 2, so
                            // the next pull asks for page 3 again.
                            page--;
                        }
                    }
                });
    }

    /**
     * Sends the same query as getIncomeData, but through a plain OnHttpListener. It does not stop
     * animations or post the refresh event, and it also ends paging when the first page is shorter
     * than limit.
     */
    private void getIncomeNoLoadData(){
        GetRequest getRequest = EasyHttp.get(this);
        EarningsDataApi earningsDataApi = new EarningsDataApi();
        earningsDataApi.setPage(page)
                .setLimit(limit);
        if(StrUtil.isNotEmpty(mProgram_id)){
            earningsDataApi.setProgram_id(mProgram_id);
        }

        if(ObjectUtil.isNotEmpty(type)){
            earningsDataApi.setType(type);
        }

        // 添加时间类型参数
        if(ObjectUtil.isNotEmpty(startTime) && ObjectUtil.isNotEmpty(endTime)){
            earningsDataApi.setStart_time(startTime).setEnd_time(endTime);
        }
        getRequest.api(earningsDataApi)
                .request(new OnHttpListener<HttpData<EarningsDataApi.Bean>>() {

                    @Override
                    public void onSucceed(HttpData<EarningsDataApi.Bean> data) {
                        // Merges the three emptiness checks that getIncomeData performs one at a
                        // time.
                        if(isDataEmpty(data)){
                            isLoadMore =false;
                            if(shortDramaIncomeAdapter!=null){
                                if(page==1){
                                    // 切换布局为空布局
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                    mRvOrderList.setVisibility(View.GONE);
                                    shortDramaIncomeAdapter.setList(new ArrayList<>());
                                }
                            }
                            return;
                        }
                        if(data.getData().getData().size()>0){
                            // For example, 7 rows with limit 10 turns load-more off at once, while
                            // exactly 10 rows keeps it on.
                            if(data.getData().getData().size()<limit){
                                isLoadMore = false;
                            }

                            // 根据条件切换布局
                            if(mLlEmpty.isShown()){
                                mLlEmpty.setVisibility(View.GONE);
                            }
                            if(!mRvOrderList.isShown()){
                                mRvOrderList.setVisibility(View.VISIBLE);
                            }

                            // 根据条件更新adapter布局
                            shortDramaIncomeAdapter.setList(data.getData().getData());
                        }else{
                            isLoadMore = false;
                            if(shortDramaIncomeAdapter!=null){
                                if(page==1){
                                    // 切换布局为空布局
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                    mRvOrderList.setVisibility(View.GONE);
                                    shortDramaIncomeAdapter.setList(new ArrayList<>());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the first-page case changes the layout here; the page number is not
                        // adjusted on failure.
                        if(ObjectUtil.isNotEmpty(e)){
                            if(StrUtil.isNotEmpty(e.getMessage())){
                                if(shortDramaIncomeAdapter!=null){
                                    if(page==1){
                                        // 切换布局为空布局
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                        mRvOrderList.setVisibility(View.GONE);
                                        shortDramaIncomeAdapter.setList(new ArrayList<>());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 全部时间筛选时间弹窗
     */
    private void showFilterTimeDialog2() {
        // 使用简洁版日期范围选择对话框
        DateRangePickerShortDialog.Builder builder = new DateRangePickerShortDialog.Builder(getActivity());
        // Both choices reset paging and reload the list from page 1.
        builder.setOnDateRangeSelectedListener(new DateRangePickerShortDialog.OnDateRangeSelectedListener() {
            @Override
            public void onDateRangeSelected(Calendar startCalendar, Calendar endCalendar) {
                // 处理用户选择的日期范围
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // The chosen Calendars are turned into yyyy-MM-dd strings with the device locale,
                // and these strings are what the request sends.
                startTime = dateFormat.format(startCalendar.getTime());
                endTime = dateFormat.format(endCalendar.getTime());

                // 显示选择的日期范围
                if(ObjectUtil.isNotEmpty(startTime) && ObjectUtil.isNotEmpty(endTime)){
                    // The label joins the two dates with "至", for example start + "至" + end.
                    mTvFilterTime.setText(startTime + "至" + endTime);
                }

                // 重置页码并重新加载数据
                page = 1;
                isLoadMore = true;
                getIncomeData();
            }

            @Override
            public void onCancel() {
                // Empty strings, unlike the initial "0", make getIncomeData leave both time
                // parameters out.
                startTime="";
                endTime="";
                if(mTvFilterTime!=null){
                    mTvFilterTime.setText("全部时间");
                }

                // 重置页码并重新加载数据
                page = 1;
                isLoadMore = true;
                getIncomeData();
            }
        });
        builder.show();
    }

    /**
     * 返回数据是否为空的判断封装
     */
    private boolean isDataEmpty(HttpData<EarningsDataApi.Bean> data) {
        return ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData()) ||
                ObjectUtil.isEmpty(data.getData().getData()) || data.getData().getData().isEmpty();
    }
}
