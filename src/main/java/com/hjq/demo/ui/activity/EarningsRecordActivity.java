/*
 * Shows a paged list of earnings records filtered by a search keyword and a date range, fetched
 * with EasyHttp and rendered by EarningRecordAdapter. initView binds the views and then wires the
 * refresh, list and click listeners; initData seeds a seven-day range ending today and requests
 * the first page. The page and isLoadMore fields are shared by pull-to-refresh, load-more, the
 * search button and the date popup. Every reset path sets page to 1 and re-enables paging before
 * calling getData, while load-more increments page first. Tapping a record's footer fetches more
 * sub-rows for that record's date, starting after the rows it already holds, and hands them to the
 * adapter to insert under that record.
 */
package com.hjq.demo.ui.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.EarningRecordApi;
import com.hjq.demo.http.api.EarningRecordSubApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.SpaceItemDecoration;
import com.hjq.demo.ui.adapter.EarningRecordAdapter;
import com.hjq.demo.ui.popup.EarnRecordPopup;
import com.hjq.demo.util.ClickUtils;
import com.hjq.demo.util.ClipboardUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.hjq.widget.view.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * desc   : 收益记录
 */
public final class EarningsRecordActivity extends AppActivity {

    private TitleBar mTitlebar;
    private LinearLayout mLlLayoutSearch;
    private ClearEditText mEtSearch;
    private TextView mBtnSearch;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRlvEarnRecord;
    private NestedScrollView mLlEmpty;
    private ImageView mIvEmptyImg;
    private RelativeLayout mRlFilter;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvEarnRecord;
    /**
     * One-based page index sent to the list API: incremented by load-more, reset to 1 by refresh,
     * search or a new range, and stepped back by one when a later page fails.
     */
    private int page = 1;
    /**
     * Page size used for both the main list request and the sub-row request.
     */
    private int limit = 10;
    /**
     * Stays "0" only until initData replaces both bounds with yyyy-MM-dd strings; getData sends
     * the bounds whenever both are non-empty, which "0" also satisfies.
     */
    private String startTime = "0";
    private String endTime = "0";
    /**
     * Mode last confirmed in the date popup, passed back as its initial mode so reopening the
     * popup restores the previous choice.
     */
    private int currentFilterMode = 0;
    EarningRecordAdapter mEarningRecordAdapter;
    /**
     * This is cleared when a response brings no rows, and set again by refresh, search or a new
     * date range.
     */
    private boolean isLoadMore = true;
    private int record_limit = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_earnings_record;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mLlLayoutSearch = findViewById(R.id.ll_layout_search);
        mEtSearch = findViewById(R.id.et_search);
        mBtnSearch = findViewById(R.id.btn_search);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRlvEarnRecord = findViewById(R.id.rlv_earn_record);
        mLlEmpty = findViewById(R.id.ll_empty);
        mIvEmptyImg = findViewById(R.id.iv_empty_img);
        mRlFilter = findViewById(R.id.rl_filter);
        mTvStartTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mEtSearch.setHint("请输入视频ID/视频号ID/视频号名称/剧场名等");
        mTvEarnRecord = findViewById(R.id.tv_earn_record);

        // Order matters: initRecylerView creates the adapter that initListener then registers
        // listeners on, so swapping these two calls would register them on a null adapter.
        initRefreshListener();
        initRecylerView();
        initListener();
    }

    private void initRecylerView() {
        mEarningRecordAdapter = new EarningRecordAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EarningsRecordActivity.this, LinearLayoutManager.VERTICAL, false);
        mRlvEarnRecord.setLayoutManager(linearLayoutManager);

        mRlvEarnRecord.addItemDecoration(new SpaceItemDecoration(getContext()).setSpacingVertical(15));

        mRlvEarnRecord.setAdapter(mEarningRecordAdapter);
    }

    private void initListener() {
        setOnClickListener(mRlFilter, mBtnSearch);

        mEarningRecordAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (ObjectUtil.isEmpty(view)) {
                    return;
                }
                // Only the ll_show child toggles expansion; other child ids fall through without
                // effect.
                if (view.getId() == R.id.ll_show) {
                    EarningRecordApi.Bean.ListDTO output = (EarningRecordApi.Bean.ListDTO) adapter.getData().get(position);
                    if (ObjectUtil.isEmpty(output)) {
                        return;
                    }
                    // A null isShow counts as collapsed, so the first tap on a fresh row expands
                    // it.
                    if (ObjectUtil.isNotEmpty(output.isShow) && output.isShow()) {
                        output.setShow(false);
                    } else {
                        output.setShow(true);
                    }
                    // Redraws the whole list rather than only the tapped row.
                    mEarningRecordAdapter.notifyDataSetChanged();
                }
            }
        });

        mEarningRecordAdapter.setOnItemFooterClickListener((position, output) -> {
            if (ObjectUtil.isEmpty(output)) {
                return;
            }

            // The record's date is the key for the sub-row request, so a record without one cannot
            // load more rows and the tap is ignored.
            if (StrUtil.isEmpty(output.getDate())) {
                return;
            }

            getSubData(position, output);
        });

        mEarningRecordAdapter.setOnSubCopyClickListener((position, viewId, subOutput) -> {
            // The date views copy wxExportId and the video-date views copy wxFinderId; when the id
            // is missing an empty string is copied instead.
            if (viewId == R.id.iv_copy_date || viewId == R.id.tv_date) {
                ClipboardUtil.copyText(getContext(), StrUtil.isNotEmpty(subOutput.getWxExportId()) ? subOutput.getWxExportId() : "");
            } else if (viewId == R.id.iv_copy_video_date || viewId == R.id.tv_video_date) {
                ClipboardUtil.copyText(getContext(), StrUtil.isNotEmpty(subOutput.getWxFinderId()) ? subOutput.getWxFinderId() : "");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; a null view then stops here before the
        // identity checks.
        super.onClick(view);
        if (ObjectUtil.isEmpty(view)) {
            return;
        }
        if (view == mRlFilter) {
            showTimeSelectTimePopup();
        } else if (view == mBtnSearch) {
            // A rapid second tap on search is dropped, so one burst of taps sends one request.
            if (ClickUtils.isFastClick()) {
                return;
            }
            // Searching restarts at page 1 with paging re-enabled, so the results replace the list
            // and use whatever keyword is in the box at this moment.
            page = 1;
            isLoadMore = true;
            getData();
        }
    }

    @Override
    protected void initData() {
        //获取当前时间
        Calendar now = Calendar.getInstance();
        //获取当前时间
        String endTimeStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now.getTime());

        // 计算一周前的日期
        now.add(Calendar.DATE, -7);

        //获取一周前的时间
        String startTimeStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now.getTime());

        // The start is exactly seven days before the end, both formatted yyyy-MM-dd with the
        // device's default locale, and the labels show the same strings that are sent to the
        // server.
        startTime = startTimeStr;
        endTime = endTimeStr;

        mTvStartTime.setText(startTime);
        mTvEndTime.setText(endTime);

        // The first load relies on the field initialisers, page 1 and isLoadMore true.
        getData();
    }

    /**
     * 下拉刷新、加载更多
     */
    private void initRefreshListener() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The loading indicator is closed at once, before any request, so the gesture
                // never waits on the network; when paging is off, page stays unchanged and nothing
                // is requested.
                stopRefreshAndLoadMore();
                if (!isLoadMore) {
                    return;
                }

                page++;

                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                stopRefreshAndLoadMore();

                // Resetting page and isLoadMore here lets a refresh recover after an empty page
                // had switched paging off.
                page = 1;
                isLoadMore = true;

                getData();
            }
        });
    }

    private void stopRefreshAndLoadMore() {
        if (mRefreshLayout == null) {
            return;
        }

        // Both indicators are closed whichever gesture started, and the request callbacks call
        // this again once the response arrives.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    private void getSubData(int position, EarningRecordApi.Bean.ListDTO output) {
        // The count of sub-rows the record already holds is sent as both record_limit and start,
        // so the next batch begins after them; for example, 3 existing rows with limit 10 sends
        // start "3", record_limit 3 and limit 10.
        int size = 0;
        if (output.getList() != null) {
            size = output.getList().size();
        }
        EarningRecordSubApi api = new EarningRecordSubApi()
                .setDate(output.getDate())
                .setRecord_limit(size)
                .setStart(String.valueOf(size))
                .setLimit(limit);
        EasyHttp.get(EarningsRecordActivity.this)
                .api(api)
                .request(new HttpCallback<HttpData<EarningRecordSubApi.Bean>>(EarningsRecordActivity.this) {

                    @Override
                    public void onSucceed(HttpData<EarningRecordSubApi.Bean> data) {
                        // A response with no payload or an empty list changes nothing on screen.
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }

                        if (ObjectUtil.isEmpty(data.getData().getData())) {
                            return;
                        }

                        if (data.getData().getData().size() == 0) {
                            return;
                        }

                        // Each non-null DataDTO is copied field by field into ListSubDTO, the type
                        // the adapter holds for sub-rows; null entries are skipped.
                        List<EarningRecordApi.Bean.ListDTO.ListSubDTO> dataBeans = new ArrayList<>();
                        for (EarningRecordSubApi.Bean.DataDTO bean : data.getData().getData()) {
                            if (bean != null) {
                                EarningRecordApi.Bean.ListDTO.ListSubDTO dataBean = new EarningRecordApi.Bean.ListDTO.ListSubDTO();
                                dataBean.setId(bean.getId());
                                dataBean.setSite_id(bean.getSite_id());
                                dataBean.setProgram_id(bean.getProgram_id());
                                dataBean.setMember_id(bean.getMember_id());
                                dataBean.setWechat_id(bean.getWechat_id());
                                dataBean.setWxFinderId(bean.getWxFinderId());
                                dataBean.setWxExportId(bean.getWxExportId());
                                dataBean.setDate(bean.getDate());
                                dataBean.setIncome(bean.getIncome());
                                dataBean.setCreate_time(bean.getCreate_time());
                                dataBean.setLevel(bean.getLevel());
                                dataBean.setDrama_name(bean.getDrama_name());
                                dataBean.setDrama_cover(bean.getDrama_cover());
                                dataBean.setWx_finder_name(bean.getWx_finder_name());
                                dataBean.setTheater_name(bean.getTheater_name());
                                dataBean.setProgram_name(bean.getProgram_name());
                                dataBeans.add(dataBean);
                            }
                        }

                        // If every entry was null, nothing is inserted.
                        if (dataBeans.isEmpty()) {
                            return;
                        }

                        // Uses the position captured when the footer was tapped to place the new
                        // rows under that record.
                        mEarningRecordAdapter.addSubItems(position, dataBeans);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only delegates to the base callback; no state was changed before the
                        // request, so nothing needs rolling back.
                        super.onFail(e);
                    }
                });
    }

    private void getData() {
        // Built from the current page and limit; the keyword is trimmed and sent only when
        // non-blank.
        EarningRecordApi api = new EarningRecordApi()
                .setPage(page)
                .setLimit(limit);
        if (ObjectUtil.isNotEmpty(mEtSearch) && StrUtil.isNotEmpty(mEtSearch.getText().toString().trim())) {
            api.setKeyword(mEtSearch.getText().toString().trim());
        }
        if (ObjectUtil.isNotEmpty(startTime) && ObjectUtil.isNotEmpty(endTime)) {
            api.setStartTime(startTime).setEndTime(endTime);
        }

        EasyHttp.get(EarningsRecordActivity.this)
                .api(api)
                .request(new HttpCallback<HttpData<EarningRecordApi.Bean>>(EarningsRecordActivity.this) {

                    @Override
                    public void onSucceed(HttpData<EarningRecordApi.Bean> data) {
                        // Indicators are closed first so that every return below leaves them
                        // stopped.
                        stopRefreshAndLoadMore();
                        // The four empty checks share one rule: paging is switched off, and only
                        // on page 1 does the empty view replace the list and the adapter get
                        // cleared; on later pages the rows already loaded stay.
                        if (ObjectUtil.isEmpty(data)) {
                            isLoadMore = false;
                            if (mEarningRecordAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRlvEarnRecord.setVisibility(View.GONE);
                                mEarningRecordAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }

                        if (ObjectUtil.isEmpty(data.getData())) {
                            isLoadMore = false;
                            if (mEarningRecordAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRlvEarnRecord.setVisibility(View.GONE);
                                mEarningRecordAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }

                        // The total income label is updated before the list checks, so it changes
                        // even when the page has no rows, and falls back to "0.0000" when the
                        // field is empty.
                        if (ObjectUtil.isNotEmpty(data.getData().getTotal_income())) {
                            if (mTvEarnRecord != null) {
                                mTvEarnRecord.setText(data.getData().getTotal_income());
                            }
                        } else {
                            if (mTvEarnRecord != null) {
                                mTvEarnRecord.setText("0.0000");
                            }
                        }

                        if (ObjectUtil.isEmpty(data.getData().getList())) {
                            // Paging stops only on an empty page, not a short one: with limit 10,
                            // a page of 4 rows leaves paging on, the next load-more asks for the
                            // following page, gets no rows and then switches paging off.
                            isLoadMore = false;
                            if (mEarningRecordAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRlvEarnRecord.setVisibility(View.GONE);
                                mEarningRecordAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }

                        if (data.getData().getList().size() <= 0) {
                            isLoadMore = false;
                            if (mEarningRecordAdapter != null && page == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRlvEarnRecord.setVisibility(View.GONE);
                                mEarningRecordAdapter.setList(new ArrayList<>());
                            }
                            return;
                        }

                        // Rows arrived, so any empty view left from an earlier empty result is
                        // hidden and the list is shown again.
                        if (mLlEmpty.isShown()) {
                            mLlEmpty.setVisibility(View.GONE);
                        }
                        if (!mRlvEarnRecord.isShown()) {
                            mRlvEarnRecord.setVisibility(View.VISIBLE);
                        }

                        if (mEarningRecordAdapter != null) {
                            // Page 1 replaces the whole list, so a refresh, new search or new range
                            // drops old rows. Later pages append.
                            if (page == 1) {
                                mEarningRecordAdapter.setList(data.getData().getList());
                            } else {
                                mEarningRecordAdapter.addData(data.getData().getList());
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The base callback runs first, then the indicators are closed.
                        super.onFail(e);
                        stopRefreshAndLoadMore();
                        // The empty view replaces the list only for a page 1 failure whose
                        // exception carries a message; a failed later page leaves the loaded rows
                        // in place.
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            if (page == 1) {
                                if (mLlEmpty != null && mRlvEarnRecord != null && mEarningRecordAdapter != null) {
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                    mRlvEarnRecord.setVisibility(View.GONE);
                                    mEarningRecordAdapter.setList(new ArrayList<>());
                                }
                            }
                        }
                        // Undoes the increment made by load-more, for example page 3 failing sets
                        // page back to 2 so the next load-more asks for 3 again; isLoadMore is
                        // left as it was.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    private void showTimeSelectTimePopup() {
        // The popup is anchored to the search bar and sized from its screen position, so it is
        // only built while the activity is alive and the bar is attached; the fast-click check
        // drops repeated taps.
        if (isFinishing() || isDestroyed() || mLlLayoutSearch == null || !mLlLayoutSearch.isAttachedToWindow()) return;
        if (ClickUtils.isFastClick()) return;

        // The keyboard is hidden and focus cleared before the delayed popup is shown.
        hideKeyboard(mEtSearch);
        mEtSearch.clearFocus();

        // 1. 延时执行弹窗
        mLlLayoutSearch.postDelayed(() -> {
            // 在弹窗显示前再次检查页面状态
            if (isFinishing() || isDestroyed()) return;

            // The activity can finish during the 300 ms wait, so its state is checked again above;
            // any exception while measuring or showing is swallowed and no popup appears.
            try {
                // 2. 获取 mLlLayoutSearch 在屏幕上的绝对位置
                final int[] location = new int[2];
                mLlLayoutSearch.getLocationOnScreen(location);
                // Screen y of the search bar's bottom edge, the top of the space the popup drops
                // into.
                int layoutBottomY = location[1] + mLlLayoutSearch.getHeight();

                int yOff = 180;

                // 从 mLlLayoutSearch 底部到屏幕底部的总高度
                int totalHeightForPopup = getResources().getDisplayMetrics().heightPixels - layoutBottomY;
                // yOff is both the popup's offset and subtracted from its height, so the two
                // together fit below the bar: a 2000 px screen with the bar ending at 400 gives
                // 1600 - 180 = 1420; a bar ending at 1900 gives -80, which falls back to
                // WRAP_CONTENT.
                int popupHeight = totalHeightForPopup - yOff;

                // 如果剩余高度不足，则使用 WRAP_CONTENT
                if (popupHeight <= 0) {
                    popupHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                }

                // The popup opens with the current mode and range, so it shows what is already
                // applied.
                new EarnRecordPopup.Builder(getActivity())
                    .setHeight(popupHeight)
                    .setYOffset(yOff)
                    .setInitialMode(currentFilterMode, startTime, endTime)
                    .setOnDateConfirmListener((start, end, mode) -> {
                        // A confirmed choice replaces the stored mode and both bounds and updates
                        // the labels before reloading.
                        currentFilterMode = mode;
                        startTime = start;
                        endTime = end;
                        mTvStartTime.setText(startTime);
                        mTvEndTime.setText(endTime);
                        // A new range restarts from page 1 and allows paging again.
                        page = 1;
                        isLoadMore = true;
                        getData();
                    })
                    .showAsDropDown(mLlLayoutSearch);
            } catch (Exception e) {
                // 捕获异常，防止崩溃
            }
        }, 300); // 延时 300ms
    }
}
