/*
 * Loads paged "recharge" bill records from NativeBillApi into a list, filtered by an optional
 * program id and an optional date range. The page, filter and flag fields are shared state: filter
 * dialogs and refresh gestures change them, buildApi reads them, and the response callbacks update
 * the list, the empty view and isLoadMore. A refresh or a filter change resets page to 1, so the
 * response replaces the list, while load-more raises page so the response is appended. Each
 * successful getIncomeData response posts a NativeBillRefreshEvent, and failures post nothing.
 */
package com.hjq.demo.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.demo.R;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.event.NativeBillRefreshEvent;
import com.hjq.demo.http.api.NativeBillApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.activity.CopyActivity;
import com.hjq.demo.ui.adapter.NativeBillIncomeOrderAdapter;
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

public final class ShortDramaNativeIncomeRechargeFragment extends AppFragment<CopyActivity> {

    private RelativeLayout mLlOrderFilters;
    private TextView mTvFilterTheater;
    private TextView mTvFilterTime;

    private SmartRefreshLayout mRefreshLayout;
    private WrapRecyclerView mRvOrderList;
    private NestedScrollView mLlEmpty;

    /**
     * Created in initRecylerView. Both response callbacks either replace its rows with setList or
     * append to them with addData.
     */
    NativeBillIncomeOrderAdapter shortDramaIncomeAdapter;
    /**
     * An empty value means no program filter, and buildApi then leaves program_id off the request.
     */
    private String mProgram_id = "";
    /**
     * One-based page number sent with limit. Refresh and every filter callback set it to 1, and
     * only onLoadMore increments it.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Starts as "0" and is sent as is until a date range is picked. The cancel callback sets both
     * times to "", which makes buildApi drop the time range entirely.
     */
    private String startTime = "0";
    private String endTime = "0";
    /**
     * Constant, so the type check in buildApi always passes and "recharge" is always sent.
     */
    private String type="recharge";
    /**
     * Turned off when a page comes back empty, and turned back on only by a refresh or a
     * date-range choice.
     */
    private boolean isLoadMore=true;

    public static ShortDramaNativeIncomeRechargeFragment newInstance() {
        return new ShortDramaNativeIncomeRechargeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_short_drama_income_recharge;
    }

    @Override
    protected void initView() {
        mLlOrderFilters=findViewById(R.id.ll_order_filters);
        mTvFilterTheater = findViewById(R.id.tv_filter_theater);
        mTvFilterTime = findViewById(R.id.tv_filter_time);
        mRefreshLayout=findViewById(R.id.refreshLayout);
        mRvOrderList=findViewById(R.id.rv_order_list);
        mLlEmpty=findViewById(R.id.ll_empty);
        mRvOrderList.setNestedScrollingEnabled(true);
        // The adapter and recycler are set up before the refresh listener is attached, so a
        // refresh or load-more request can never run before shortDramaIncomeAdapter exists.
        initListener();
        initRecylerView();
        initRefreshLayout();
    }



    private void initListener() {
        if (mTvFilterTheater != null) setOnClickListener(mTvFilterTheater);
        if (mTvFilterTime != null) setOnClickListener(mTvFilterTime);
    }

    private void initRefreshLayout() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After an empty page, further pull-ups only close the footer animation and send
                // no request.
                if(!isLoadMore){
                    stopLoadAndRefresh();
                    return;
                }
                // getIncomeData only turns the flag off on an empty page. Example with limit 10
                // and 23 server rows: pages 1 to 3 return 10, 10 and 3 rows, page 4 returns none,
                // and only then does isLoadMore become false.
                page++;
                getIncomeData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at the first page and re-enables load-more, so the whole list
                // is replaced with the current filters.
                page = 1;
                isLoadMore=true;
                getIncomeData();
            }
        });
    }

    /**
     * Finishes both animations whichever one is running, so the callbacks need not track whether a
     * refresh or a load-more started the request.
     */
    private void stopLoadAndRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    }

    private void initRecylerView() {
        shortDramaIncomeAdapter = new NativeBillIncomeOrderAdapter();
        mRvOrderList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRvOrderList.setAdapter(shortDramaIncomeAdapter);
    }

    /**
     * Nothing loads here. Inside this class, getIncomeData runs only from a refresh, load-more or
     * filter callback.
     */
    @Override
    protected void initData() {
    }


    @Override
    public void onClick(View view) {
        if (view == mTvFilterTheater) {
            // Each filter uses its own guard key, so a guarded tap on one filter does not block
            // the other. When shouldProceed returns false, no dialog is opened.
            if (!ClickGuard.shouldProceed("nativeFilterTheaterOrder", 1000)) {
                return;
            }
            showFilterTheaterDialog();
        }else if (view == mTvFilterTime) {
            if (!ClickGuard.shouldProceed("nativeFiltertimeOrder", 1000)) {
                return;
            }
            showFilterTimeDialog2();
        }
    }




    private void showFilterTheaterDialog() {
        DataSelectTheaterDialog.Builder builder = new DataSelectTheaterDialog.Builder(getContext(),getAttachActivity());
        builder.setOnSelectTheaterListener(new DataSelectTheaterDialog.OnSelectTheaterListener() {
            @Override
            public void onSelectTheater(String name, String id) {
                // An empty id leaves the previous program filter in place rather than clearing it.
                // Clearing happens only in onSelectAll.
                if(StrUtil.isNotEmpty(id)) mProgram_id=id;
                page=1;
                getIncomeData();
                // 设置筛选文本为选中的剧院名称
                if (mTvFilterTheater != null && StrUtil.isNotEmpty(name)) {
                    mTvFilterTheater.setText(name);
                }
            }

            @Override
            public void onSelectAll() {
                // 重置为默认文本
                if (mTvFilterTheater != null) {
                    mTvFilterTheater.setText("全部剧场");
                }
                // Clearing the id makes buildApi omit program_id, so records from all programs are
                // requested starting from page 1.
                mProgram_id="";
                page=1;
                getIncomeData();
            }
        });
        builder.show();
    }


    /**
     * Builds a fresh request from the current field values each time, so a filter changed just
     * before a call is already included.
     */
    private NativeBillApi buildApi() {
        NativeBillApi api = new NativeBillApi()
                .setPage(page)
                .setLimit(limit);
        if (StrUtil.isNotEmpty(mProgram_id)) {
            api.setProgram_id(mProgram_id);
        }
        if(ObjectUtil.isNotEmpty(type)){
            api.setType(type);
        }

        // The range is sent only when both ends are non-empty. It goes out as "0"/"0" before any
        // selection and is omitted after a cancel.
        if(ObjectUtil.isNotEmpty(startTime)&&ObjectUtil.isNotEmpty(endTime)){
            api.setStart_time(startTime).setEnd_time(endTime);
        }
        return api;
    }




    /**
     * The main loader, used by refresh, load-more and both filter dialogs. It decides between
     * replacing and appending by whether page equals 1 when the response arrives.
     */
    private void getIncomeData() {
        EasyHttp.get(this)
                .api(buildApi())
                .request(new HttpCallback<HttpData<NativeBillApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<NativeBillApi.Bean> httpData) {
                        // Finishing the animations first ensures they also stop when one of the
                        // empty branches below returns early.
                        stopLoadAndRefresh();
                        // Each empty case (no response, no data, no list, zero items) is handled
                        // alike. Load-more is turned off, and only on page 1 are the list cleared
                        // and the empty view shown. On later pages the rows already loaded stay
                        // visible.
                        if (ObjectUtil.isEmpty(httpData)) {
                            isLoadMore=false;
                            if (shortDramaIncomeAdapter != null&&page==1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            // Posted on every successful response, empty or not. onFail does not
                            // post it.
                            EventBus.getDefault().post(new NativeBillRefreshEvent(true));
                            return;
                        }
                        if (ObjectUtil.isEmpty(httpData.getData())) {
                            isLoadMore=false;
                            if (shortDramaIncomeAdapter != null&&page==1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            EventBus.getDefault().post(new NativeBillRefreshEvent(true));
                            return;
                        }
                        if (ObjectUtil.isEmpty(httpData.getData().getData())) {
                            isLoadMore=false;
                            if (shortDramaIncomeAdapter != null&&page==1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            EventBus.getDefault().post(new NativeBillRefreshEvent(true));
                            return;
                        }
                        if (httpData.getData().getData().size() <= 0) {
                            isLoadMore=false;
                            if (shortDramaIncomeAdapter != null&&page==1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            EventBus.getDefault().post(new NativeBillRefreshEvent(true));
                            return;
                        }
                        // Swaps the empty view back to the list when a later request returns rows.
                        if (mLlEmpty.isShown()) mLlEmpty.setVisibility(View.GONE);
                        if (!mRvOrderList.isShown()) mRvOrderList.setVisibility(View.VISIBLE);
                        if (shortDramaIncomeAdapter != null) {
                            // Page 1 replaces the rows, covering refresh and filter changes.
                            // Higher pages append the new rows after those already shown.
                            if (page==1) {
                                shortDramaIncomeAdapter.setList(httpData.getData().getData());
                            }else{
                                shortDramaIncomeAdapter.addData(httpData.getData().getData());
                            }
                        }
                        EventBus.getDefault().post(new NativeBillRefreshEvent(true));
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Any failure closes the animations. The list is cleared and the empty
                        // view shown only on page 1, and only when the exception carries a
                        // non-empty message.
                        super.onFail(e);
                        stopLoadAndRefresh();
                        if(ObjectUtil.isNotEmpty(e)&& StrUtil.isNotEmpty(e.getMessage())){
                            if (shortDramaIncomeAdapter != null&&page==1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                        }
                    }
                });
    }




    /**
     * A variant of getIncomeData that uses a plain OnHttpListener. It neither finishes the refresh
     * animations nor posts NativeBillRefreshEvent, and it always replaces the list instead of
     * appending.
     */
    private void getIncomeNoLoadData() {
        EasyHttp.get(this)
                .api(buildApi())
                .request(new OnHttpListener<HttpData<NativeBillApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<NativeBillApi.Bean> httpData) {
                        if (ObjectUtil.isEmpty(httpData)) {
                            isLoadMore=false;
                            if (shortDramaIncomeAdapter != null&&page==1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }
                        if (ObjectUtil.isEmpty(httpData.getData())) {
                            isLoadMore=false;
                            if (shortDramaIncomeAdapter != null&&page==1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }
                        if (ObjectUtil.isEmpty(httpData.getData().getData())) {
                            isLoadMore=false;
                            if (shortDramaIncomeAdapter != null&&page==1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }
                        if (httpData.getData().getData().size() <= 0) {
                            isLoadMore=false;
                            if (shortDramaIncomeAdapter != null&&page==1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }
                        // Unlike getIncomeData, a short page ends load-more at once. For example,
                        // 7 rows with a limit of 10 set isLoadMore to false.
                        if(httpData.getData().getData().size()<limit){
                            isLoadMore=false;
                        }
                        if (mLlEmpty.isShown()) mLlEmpty.setVisibility(View.GONE);
                        if (!mRvOrderList.isShown()) mRvOrderList.setVisibility(View.VISIBLE);
                        // Replaces the rows whatever the page number is, and does not check the
                        // adapter for null as the branches above do.
                        shortDramaIncomeAdapter.setList(httpData.getData().getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Empties the list only for a failure on page 1 that has a message,
                        // matching getIncomeData apart from not finishing the animations.
                        if(ObjectUtil.isNotEmpty(e)&& StrUtil.isNotEmpty(e.getMessage())){
                            if (shortDramaIncomeAdapter != null&&page==1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRvOrderList.setVisibility(View.GONE);
                                shortDramaIncomeAdapter.setList(new ArrayList<>());
                            }
                        }
                    }
                });
    }




    private void showFilterTimeDialog2() {
        DateRangePickerShortDialog.Builder builder = new DateRangePickerShortDialog.Builder(getActivity());

        builder.setOnDateRangeSelectedListener(new DateRangePickerShortDialog.OnDateRangeSelectedListener() {
            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {
                // 处理选中的时间范围
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // Both ends are formatted as yyyy-MM-dd in the default locale, and those strings
                // are sent as start_time and end_time.
                startTime = sdf.format(startDate.getTime());
                endTime = sdf.format(endDate.getTime());
                if(ObjectUtil.isNotEmpty(startTime)&&ObjectUtil.isNotEmpty(endTime)){
                    // The label joins the two formatted dates with "至".
                    mTvFilterTime.setText(startTime+"至"+endTime);
                }
                page=1;
                // A new range restarts from page 1 with load-more enabled, so an earlier empty
                // page does not block paging under the new range.
                isLoadMore=true;
                getIncomeData();
            }

            @Override
            public void onCancel() {
                // Empty strings make buildApi skip the time range, so a cancel reloads without any
                // date restriction rather than with the initial "0" values.
                startTime = "";
                endTime = "";
                if (mTvFilterTime != null) {
                    mTvFilterTime.setText("全部时间");
                }
                page=1;
                isLoadMore=true;
                getIncomeData();

            }
        });

        builder.show();
    }

}
