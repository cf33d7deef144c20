/*
 * Shows the user's earnings records as a paged list, with a pull-to-refresh and load-more layout
 * and three filters: earnings type (all or own), theater, and a date range. Each filter change and
 * each refresh sets the page back to 1 and calls getIncomeData, which builds the request from the
 * current filter fields. Load-more moves the page forward, and a failed load-more moves it back.
 * initView must wire the refresh listener, click listeners and adapter before the first request is
 * sent, because the response callback does nothing but stop the spinners while the adapter is
 * null. The paging fields page, isLoadMore and isMoniLoad are shared between the click handlers,
 * the dialog callbacks and the refresh callbacks.
 */
package com.hjq.demo.ui.fragment;

import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.http.api.EarningsDataApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.activity.HomeTestActivity;
import com.hjq.demo.ui.adapter.MyDataTheaterIncomeAdapter;
import com.hjq.demo.ui.dialog.DataSelectTheaterDialog;
import com.hjq.demo.ui.dialog.DateDialog;
import com.hjq.demo.ui.dialog.DateRangePickerShortDialog;
import com.hjq.demo.util.ClickGuard;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * Host activity type for AppFragment; every view field below is filled once in initView and read
 * afterwards by the click, dialog and refresh handlers.
 */
public final class MyDataFragment extends AppFragment<HomeTestActivity> {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRlvDataThaterList;
    private TitleBar mTitlebar;
    private ConstraintLayout mClDataInfo;
    private LinearLayout mLlDataTypeIndicative;
    private TextView mTvDataType1;
    private LinearLayout mLlDataType2;
    private ImageView mIvDataChangeData;
    private TextView mTvDataType2;
    private View mViewDataDivideLine;
    private LinearLayout mLlDataAdIncome;
    private LinearLayout mLlDataRechargeIncome;
    private LinearLayout mLlDataFilterTheater;
    private TextView mTvDataFilterTheater;
    private LinearLayout mLlDataFilterTime;
    private TextView mTvDataFilterTime;
    private ImageView mIvDataFilterTime;
    private TextView mTvDataAdIncome;
    private TextView mTvDataRechargeIncome;

    //收益类型，1-全部 2-个人
    private int defaultDataType = 1;
    //筛选的剧场，1-全部 2-个人
    private int defaultFilterTheater = 1;
    //筛选的时间，1-全部 2-手动选择的时间段
    private int defaultFilterTime = 1;
    //时间筛选起始
    private String defaultFilterTimeStart;
    //时间筛选结束
    private String defaultFilterTimeEnd;

    //是否在 加载更多 模拟下拉刷新回调
    private boolean isMoniLoad = false;

    /**
     * Created in initRecylerView; the success callback checks it for null before touching the
     * list.
     */
    private MyDataTheaterIncomeAdapter mMyDataTheaterIncomeAdapter;
    /**
     * One-based page sent with each request; set to 1 on every filter change or refresh, raised by
     * load-more, and lowered again when a load-more fails.
     */
    private int page = 1;
    /**
     * Page size sent with every request; it is never changed.
     */
    private int limit = 10;
    /**
     * Gate for load-more: while false, onLoadMore only ends the loading animation and sends no
     * request. Each reset sets it back to true.
     */
    private boolean isLoadMore = true;
    //所属剧场标识 默认空
    private String mProgram_id = "";

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static MyDataFragment newInstance() {
        return new MyDataFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_data;
    }

    @Override
    protected void initView() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mTitlebar = findViewById(R.id.titlebar);
        mClDataInfo = findViewById(R.id.cl_data_info);//数据收益
        mLlDataTypeIndicative = findViewById(R.id.ll_data_type_indicative); //指示器容器
        mTvDataType1 = findViewById(R.id.tv_data_type1); //全部收益
        mLlDataType2 = findViewById(R.id.ll_data_type2); //个人收益
        mIvDataChangeData = findViewById(R.id.iv_data_change_data); //切换数据
        mTvDataType2 = findViewById(R.id.tv_data_type2); //个人收益
        mViewDataDivideLine = findViewById(R.id.view_data_divide_line); //分割线
        mLlDataAdIncome = findViewById(R.id.ll_data_ad_income); //广告收益
        mLlDataRechargeIncome = findViewById(R.id.ll_data_recharge_income); //充值收益
        mLlDataFilterTheater = findViewById(R.id.ll_data_filter_theater); //全部剧场筛选
        mLlDataFilterTime = findViewById(R.id.ll_data_filter_time); //全部时间筛选
        mRlvDataThaterList = findViewById(R.id.rlv_data_thater_list); //剧场列表
        mTvDataFilterTheater = findViewById(R.id.tv_data_filter_theater); //全部剧场
        mTvDataFilterTime = findViewById(R.id.tv_data_filter_time); //全部时间
        mTvDataAdIncome = findViewById(R.id.tv_data_ad_income); //广告收益金额
        mTvDataRechargeIncome = findViewById(R.id.tv_data_recharge_income); //充值收益金额
        mIvDataFilterTime = findViewById(R.id.iv_data_filter_time); //切换日期筛选

        //初始化刷新加载回调
        initRefreshListener();
        // Listeners and the adapter are set up before getIncomeData below, so the first response
        // finds a non-null adapter.
        initListener();
        initRecylerView();

        getIncomeData();
    }

    /**
     * Reads page, limit, mProgram_id, defaultDataType and the two date strings at call time. Each
     * optional filter is only added when set, so an unset filter is left out of the query rather
     * than sent empty.
     */
    private void getIncomeData() {
        //请求收益数据
        EarningsDataApi dataApi = new EarningsDataApi()
                .setPage(page) //默认传 1
                .setLimit(limit) //默认传 10
                ;

        //剧场标识
        if(StrUtil.isNotEmpty(mProgram_id)) {
            // An empty id, as set by the all-theaters choice, leaves the parameter out entirely,
            // which is how "all theaters" is expressed.
            dataApi.setProgram_id(mProgram_id);
        }

        //类型 1：全部收益;2:自己产生的收益
        if(ObjectUtil.isNotEmpty(defaultDataType) && defaultDataType>0) {
            // Maps 1 to "all" and 2 to "self"; any other value sends no type.
            switch (defaultDataType) {
                case 1:
                    dataApi.setType("all");
                    break;
                case 2:
                    dataApi.setType("self");
                    break;
            }
        }

        //开始时间 结束时间
        if(ObjectUtil.isNotEmpty(defaultFilterTimeStart) && ObjectUtil.isNotEmpty(defaultFilterTimeEnd)) {
            //开始时间 结束时间 yyyy-MM-dd
            dataApi.setStart_time(defaultFilterTimeStart)
                    .setEnd_time(defaultFilterTimeEnd);
        }
        // Asynchronous call; the callbacks below run later, after the user may have changed page
        // or filters again.
        EasyHttp.get(this)
                .api(dataApi)
                .request(new HttpCallback<HttpData<EarningsDataApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<EarningsDataApi.Bean> data) {

                        // If the list is not yet built, the spinners are stopped and the response
                        // is dropped.
                        if(mMyDataTheaterIncomeAdapter == null) {
                            stopRefreshAndLoadMore();
                            return;
                        }
                        // An empty response stops both spinners. On the first page it also clears
                        // the list, so rows from a previous filter do not stay; on later pages the
                        // rows already shown are kept.
                        if (ObjectUtil.isEmpty(data)) {
                            stopRefreshAndLoadMore();
                            if (page == 1) {
                                mMyDataTheaterIncomeAdapter.setList(null);
                            }
                        } else {
                            // Same handling when the wrapper is present but its payload is empty.
                            EarningsDataApi.Bean data1 = data.getData();
                            if (ObjectUtil.isEmpty(data1)) {
                                stopRefreshAndLoadMore();
                                if (page == 1) {
                                    mMyDataTheaterIncomeAdapter.setList(null);
                                }
                            }
                        }
                    }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                // A failed load-more gives its page back, so the next load-more asks for it again.
                                if (isMoniLoad && page > 1) {
                                    page--;
                                }
                                // A toast is shown only when there is a non-empty message to show.
                                if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                                    toast(e.getMessage());
                                }
                            }
                        }
                );
    }

    /**
     * Single vertical list of per-theater income rows.
     */
    private void initRecylerView() {
        mMyDataTheaterIncomeAdapter = new MyDataTheaterIncomeAdapter();
        mRlvDataThaterList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRlvDataThaterList.setAdapter(mMyDataTheaterIncomeAdapter);
    }

    /**
     * Empty; the first load is started from initView instead.
     */
    @Override
    protected void initData() {
    }

    private void initListener() {
        // Registered through AppFragment so taps reach onClick below; the theater filter is
        // registered by its container only, not by its label.
        setOnClickListener(mIvDataChangeData, mTvDataType2, mLlDataType2, mLlDataFilterTheater, mLlDataFilterTime, mTvDataFilterTime, mIvDataFilterTime);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each group lists the icon, the container and the label ids, so a tap on any of them acts
        // the same.
        switch (view.getId()) {
            //切换数据
            case R.id.iv_data_change_data:
            case R.id.ll_data_type2: //个人收益
            case R.id.tv_data_type2: //个人收益
                //切换收益类型，1-全部 2-个人
                changeTypeData();
                isLoadMore = true;
                page = 1;
                getIncomeData();
                break;
            //切换时间筛选
            case R.id.iv_data_filter_time:
            case R.id.ll_data_filter_time:
            case R.id.tv_data_filter_time:
                // The guard gets a per-action key and a 1000 ms window; the dialog opens only when
                // the guard returns true, so fast repeated taps do not stack dialogs.
                if(ClickGuard.shouldProceed("datafiltertime", 1000L)) {
                    showFilterTimeDialog2();

                }
                break;
            //筛选剧场
            case R.id.ll_data_filter_theater:
                if(ClickGuard.shouldProceed("datafiltertheater", 1000L)) {
                    // Flips the theater label and flag before the dialog opens; whatever the user
                    // picks in the dialog then overwrites the label text.
                    changeFilterUITheater();
                    showFilterTheaterDialog();
                }
        }
    }

    private void showFilterTheaterDialog() {
        // The builder takes both the context and the host activity.
        DataSelectTheaterDialog.Builder builder = new DataSelectTheaterDialog.Builder(getContext(), getAttachActivity());
        //设置事件监听器
        builder.setOnSelectTheaterListener(new DataSelectTheaterDialog.OnSelectTheaterListener() {
            @Override
            public void onSelectTheater(String theaterName, String programId) {
                // 用户选择了某个剧场
                mTvDataFilterTheater.setText(theaterName);
                //选中改为 蓝色
                mTvDataFilterTheater.setTextColor(Color.parseColor("#00DAFF"));
                // 更新剧场标识
                mProgram_id = programId;
                page = 1;
                isLoadMore = true;
                getIncomeData();
            }

            @Override
            public void onSelectAll() {
                // 用户选择了全部剧场
                mTvDataFilterTheater.setText("全部剧场");
                mTvDataFilterTheater.setTextColor(Color.parseColor("#FFFFFFFF"));
                // 取消筛选时，重置为空
                mProgram_id = "";
                page = 1;
                isLoadMore = true;
                getIncomeData();
            }
        });

        builder.show();
    }

    /**
     * 调用封装的二次调整日期筛选框
     */
    private void showFilterTimeDialog2() {
        // Shows the date-range picker; picking a range and cancelling both trigger a reload from
        // page 1.
        DateRangePickerShortDialog.Builder builder = new DateRangePickerShortDialog.Builder(getActivity());

        builder.setOnDateRangeSelectedListener(new DateRangePickerShortDialog.OnDateRangeSelectedListener() {
            @Override
            public void onDateRangeSelected(Calendar startCalendar, Calendar endCalendar) {
                // Both ends are formatted as a four-digit year, two-digit month and two-digit day
                // joined by hyphens, which is the form getIncomeData sends as start_time and
                // end_time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String startDate = sdf.format(startCalendar.getTime());
                String endDate = sdf.format(endCalendar.getTime());

                defaultFilterTimeStart = startDate;
                defaultFilterTimeEnd = endDate;

                // 更新UI
                if(ObjectUtil.isNotEmpty(defaultFilterTimeStart) && ObjectUtil.isNotEmpty(defaultFilterTimeEnd)) {
                    // The label joins the two dates with another hyphen, so it reads as the start
                    // date followed by the end date.
                    mTvDataFilterTime.setText(defaultFilterTimeStart + "-" + defaultFilterTimeEnd);
                    mTvDataFilterTime.setTextColor(Color.parseColor("#00DAFF"));
                    // Flag 2 marks a manual range; getIncomeData itself decides from the two
                    // strings, not from this flag.
                    defaultFilterTime = 2;
                }

                page = 1;
                isLoadMore = true;
                getIncomeData();
            }

            @Override
            public void onCancel() {
                // 用户取消选择，重置为默认状态
                defaultFilterTimeStart = "";
                defaultFilterTimeEnd = "";
                mTvDataFilterTime.setText("全部时间");
                mTvDataFilterTime.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                defaultFilterTime = 1;

                page = 1;
                isLoadMore = true;
                getIncomeData();
            }
        });

        builder.show();
    }

    /**
     * 显示数据筛选时间
     */
    private void showFilterTimeDialog() {
        // 日期选择对话框
        new DateDialog.Builder(getContext())
                .setTitle(getString(R.string.date_title))
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new DateDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day) {
                        toast(year + getString(R.string.common_year) + month + getString(R.string.common_month) + day + getString(R.string.common_day));

                        // 日历实例
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        // The dialog gives a one-based month, but Calendar.MONTH counts from zero,
                        // so a picked month of 3 is stored as 2.
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DATE, day);

                        // The time of day stays the current time taken from getInstance, so the
                        // timestamp is not midnight of the picked day.
                        toast("时间戳：" + calendar.getTimeInMillis());
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        toast("取消了");
                    }
                })
                .show();
    }

    /**
     * 切换剧场筛选状态UI
     */
    private void changeFilterUITheater() {
        if (defaultFilterTheater == 1) { //全部剧场
            mTvDataFilterTheater.setText("个人剧场");
            mTvDataFilterTheater.setTextColor(Color.parseColor("#00DAFF"));
            defaultFilterTheater = 2;

        } else {
            mTvDataFilterTheater.setText("全部剧场");
            mTvDataFilterTheater.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            defaultFilterTheater = 1;
        }
    }

    /**
     * 切换数据时间筛选状态UI
     */
    private void changeFilterUITime() {
        if (defaultFilterTime == 1) { //全部时间
            if(ObjectUtil.isNotEmpty(defaultFilterTimeStart) && ObjectUtil.isNotEmpty(defaultFilterTimeEnd)) {
                mTvDataFilterTime.setText(defaultFilterTimeStart + "-" + defaultFilterTimeEnd);
                mTvDataFilterTime.setTextColor(Color.parseColor("#00DAFF"));
                defaultFilterTime = 2;
            }
        } else {
            mTvDataFilterTime.setText("全部时间");
            mTvDataFilterTime.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            defaultFilterTime = 1;
        }
    }

    /**
     * 切换收益类型
     * 只需要切换全部收益与个人收益的说明文字即可
     */
    private void changeTypeData() {
        if (defaultDataType == 1) {
            mTvDataType1.setText("个人收益");
            mTvDataType2.setText("全部收益");
            defaultDataType = 2;

        } else {
            mTvDataType1.setText("全部收益");
            mTvDataType2.setText("个人收益");
            defaultDataType = 1;
        }
    }

    /**
     * 初始化刷新加载回调
     */
    private void initRefreshListener() {
        // Guards against a layout without the refresh view.
        if (null == mRefreshLayout) {
            return;
        }
        //设置监听器
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            // 上拉加载监听
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Set before the gate so that, if this request fails, onFail knows it came from
                // load-more and gives the page back.
                isMoniLoad = true;
                if (!isLoadMore) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishLoadMore();
                    }
                    return;
                }
                // The page is raised before the request is built, so the request asks for the next
                // page; the spinner is stopped right after sending, not when the response arrives.
                page++;
                getIncomeData();
                stopRefreshAndLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh clears the load-more mark, so a failed first-page reload does not
                // lower the page.
                isMoniLoad = false;
                isLoadMore = true;
                page = 1;
                getIncomeData();
                stopRefreshAndLoadMore();
            }
        });
    }

    /**
     * 停止刷新 和 加载更多
     */
    private void stopRefreshAndLoadMore() {

        // Safe to call before the layout exists, and from any callback.
        if (null == mRefreshLayout) {
            return;
        }
        // Both spinners are finished together, whichever one was running.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }
}
