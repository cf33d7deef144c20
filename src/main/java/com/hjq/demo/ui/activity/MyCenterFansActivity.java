/*
 * Shows the user's paged fan list, fetched from MyCenterFansListApi and narrowed by a search
 * keyword, a sort choice from a locally built first filter row, and a filter value from a second
 * row whose options come from MyFansFilterApi. initView binds the views and must create the
 * adapters in initRecylerView before listeners are attached and the sort options are filled.
 * initData then sends the filter-options request and the first page request side by side. Page
 * number, the more-pages flag and the three query fields are shared by every trigger: search,
 * filter taps and pull-to-refresh reset to page 1, load-more advances the page, and a failed load
 * steps it back.
 */
package com.hjq.demo.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.bean.mycenter.MyCenterFansFilterBean;
import com.hjq.demo.http.api.MyCenterFansListApi;
import com.hjq.demo.http.api.MyFansFilterApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.MyCenterFansAdapter;
import com.hjq.demo.ui.adapter.MyCenterFansFilter1Adapter;
import com.hjq.demo.ui.adapter.MyCenterFansFilter2Adapter;
import com.hjq.demo.util.ClipboardUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的中心-粉丝
 * */
public final class MyCenterFansActivity extends AppActivity {

    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRlvMyCenterFans,mRlvMyCenterFansFilter1,mRlvMyCenterFansFilter2;
    /**
     * One-based page sent to the server; 1 means the reply replaces the list, and any higher page
     * appends to it.
     */
    private int mPageNumber = 1;
    /**
     * Sent as the limit and also used to find the last page: a reply shorter than this ends
     * paging.
     */
    private int mPageSize = 10;
    private EditText mEtSearch;
    private TextView mBtnSearch;
    private LinearLayout mLlMyCenterFilter;
    private LinearLayout mLlList;
    private LinearLayout mLlEmpty;
    private MyCenterFansFilter1Adapter mMyCenterFansFilter1Adapter;
    private MyCenterFansFilter2Adapter mMyCenterFansFilter2Adapter;
    private MyCenterFansAdapter mMyCenterFansAdapter;
    /**
     * Cleared when a reply is empty or short, after which onLoadMore finishes at once without a
     * request; every reset to page 1 sets it again.
     */
    private boolean isLoadMore = true;
    private String level;
    private String type;
    /**
     * Empty or null means no sort parameters are sent; it is set by the first filter row.
     */
    private String sort_field;
    /**
     * Only sent together with a non-empty sort_field; nothing in this class changes it.
     */
    private String sort_order ="desc";
    /**
     * Value of the tapped option in the second filter row; empty or null leaves the filter out of
     * the request.
     */
    private String filter_value;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_fans;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRlvMyCenterFans = findViewById(R.id.rlv_my_center_fans);
        mEtSearch = findViewById(R.id.et_search);
        mBtnSearch = findViewById(R.id.btn_search);
        mLlMyCenterFilter = findViewById(R.id.ll_my_center_filter);
        mRlvMyCenterFansFilter1 = findViewById(R.id.rlv_my_center_fans_filter1);
        mRlvMyCenterFansFilter2 = findViewById(R.id.rlv_my_center_fans_filter2);
        mLlList = findViewById(R.id.ll_list);
        mLlEmpty = findViewById(R.id.ll_empty);
        if (mEtSearch != null){
            mEtSearch.setHint("搜索你想要的");
        }
        initListener();
        // initRecylerView must run before initRecylerViewListener and initMoniData, because both
        // use the adapters it creates; the listener method skips any adapter that is still null.
        initRecylerView();
        initRecylerViewListener();
        initRefreshListener();//下拉刷新上拉加载数据
        initMoniData();
    }

    @Override
    protected void initData() {
        // The two requests run concurrently, so the filter row may fill before or after the first
        // page arrives.
        getMyFansFilterOptions();
        loadNetData();
    }

    /**
     * Builds one list request from the current page and query fields and sends it; callers set
     * mPageNumber and isLoadMore before calling.
     */
    private void loadNetData() {
        // Page and limit go out as strings, e.g. page 3 with size 10 becomes "3" and "10".
        MyCenterFansListApi myCenterFansListApi = new MyCenterFansListApi()
                .setPage(Convert.toStr(mPageNumber))
                .setLimit(Convert.toStr(mPageSize))
                ;
        // The keyword is read from the search box on every call, so refreshes and load-more pages
        // also carry any text typed but not yet submitted; whitespace-only text sends no keyword.
        if (mEtSearch!=null&& StrUtil.isNotEmpty(mEtSearch.getText().toString().trim())){
            myCenterFansListApi.setKeyword(mEtSearch.getText().toString().trim());
        }
        if (StrUtil.isNotEmpty(filter_value)){
            myCenterFansListApi.setFilter_value(filter_value);
        }
        if (StrUtil.isNotEmpty(sort_field)){
            myCenterFansListApi.setSort_field(sort_field);
            myCenterFansListApi.setSort_order(sort_order);
        }
        EasyHttp.get(this)
                .api(myCenterFansListApi)
                .request(new HttpCallback<HttpData<MyCenterFansListApi.Bean>>(this) {

            @Override
            public void onSucceed(HttpData<MyCenterFansListApi.Bean> result) {
                // The spinners are stopped before any early return, so neither refresh nor
                // load-more keeps running.
                stopRefreshAndLoadMore();
                if (mMyCenterFansAdapter == null){ return; }
                // These four checks (missing result, missing body, missing or empty list) share
                // one outcome: paging stops, and only on page 1 is the empty view shown and the
                // list cleared; an empty later page keeps the rows already loaded.
                if (ObjectUtil.isEmpty(result)){
                    isLoadMore = false;
                    if (mPageNumber == 1){
                        mLlEmpty.setVisibility(View.VISIBLE);
                        mRlvMyCenterFans.setVisibility(View.GONE);
                        mMyCenterFansAdapter.setList(null);
                    }
                    return;
                }
                if (ObjectUtil.isEmpty(result.getData())){
                    isLoadMore = false;
                    if (mPageNumber == 1){
                        mLlEmpty.setVisibility(View.VISIBLE);
                        mRlvMyCenterFans.setVisibility(View.GONE);
                        mMyCenterFansAdapter.setList(null);
                    }
                    return;
                }
                if (ObjectUtil.isEmpty(result.getData().getData())){
                    isLoadMore = false;
                    if (mPageNumber == 1){
                        mLlEmpty.setVisibility(View.VISIBLE);
                        mRlvMyCenterFans.setVisibility(View.GONE);
                        mMyCenterFansAdapter.setList(null);
                    }
                    return;
                }
                if (result.getData().getData().size() == 0){
                    isLoadMore = false;
                    if (mPageNumber == 1){
                        mLlEmpty.setVisibility(View.VISIBLE);
                        mRlvMyCenterFans.setVisibility(View.GONE);
                        mMyCenterFansAdapter.setList(null);
                    }
                    return;
                }
                // A short page is the last one: with size 10, a reply of 7 rows is still shown but
                // sets isLoadMore false, so the next pull-up ends without a request.
                if (result.getData().getData().size() < mPageSize){
                    isLoadMore = false;
                }
                // Undo an earlier empty state before showing rows.
                if (mLlEmpty.isShown()){ mLlEmpty.setVisibility(View.GONE); }
                if (!mRlvMyCenterFans.isShown()){ mRlvMyCenterFans.setVisibility(View.VISIBLE); }
                // Page 1 replaces the adapter contents, while later pages append to them.
                if (mPageNumber == 1){
                    mMyCenterFansAdapter.setList(result.getData().getData());
                }else {
                    mMyCenterFansAdapter.addData(result.getData().getData());
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Step the page back so the next load-more asks for the same page again, and never
                // go below page 1; e.g. a failed page 4 leaves mPageNumber at 3, so the next
                // pull-up requests 4 again.
                if (mPageNumber > 1){
                    mPageNumber -= 1;
                }
                stopRefreshAndLoadMore();
                // The message is shown only when the exception has a non-empty one.
                if (ObjectUtil.isNotEmpty(e)){
                    if (StrUtil.isNotEmpty(e.getMessage())){
                        toast(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * RecylerView监听
     * */
    private void initRecylerViewListener() {
        if (mMyCenterFansAdapter!=null){
            mMyCenterFansAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Position indexes the adapter data directly; the detail screen opens only for
                    // a non-empty member_id, which is passed as a string.
                    MyCenterFansListApi.Bean.DataDTO dto = (MyCenterFansListApi.Bean.DataDTO) adapter.getData().get(position);
                    if (ObjectUtil.isNotEmpty(dto.getMember_id())){
                        MyCenterFansDetailActivity.startActivity(getContext(),Convert.toStr(dto.getMember_id()));
                    }
                }
            });
            mMyCenterFansAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    if (ObjectUtil.isEmpty(view)){ return; }
                    // tv_my_fans_copy is the only view registered for child clicks in
                    // initRecylerView, so it is the only id that reaches here.
                    if (view.getId() == R.id.tv_my_fans_copy){
                        MyCenterFansListApi.Bean.DataDTO dto = (MyCenterFansListApi.Bean.DataDTO) adapter.getData().get(position);
                        if (ObjectUtil.isEmpty(dto.getMobile())){
                            toast("手机号为空");
                            return;
                        }
                        if (ObjectUtil.isEmpty(dto.getMobile())){
                            toast("手机号为空");
                            return;
                        }
                        // Copies the mobile number; ClipboardUtil is given the success and failure
                        // messages to show.
                        ClipboardUtil.copyText(getContext(),dto.getMobile(),"复制手机号成功","复制手机号失败");
                    }
                }
            });
        }
        if (mMyCenterFansFilter1Adapter != null){
            mMyCenterFansFilter1Adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Single select: every item is updated so that only the tapped one stays
                    // marked, then the whole row is redrawn.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        MyCenterFansFilterBean dto = (MyCenterFansFilterBean) adapter.getData().get(i);
                        dto.setSelect(i==position);
                    }
                    mMyCenterFansFilter1Adapter.notifyDataSetChanged();
                    // Position 0 is the default order and clears sort_field so no sort parameters
                    // are sent; any other position sorts by commission_total, with sort_order
                    // still "desc".
                    if (position == 0){
                        sort_field = "";
                    }else {
                        sort_field = "commission_total";
                    }
                    // Any new sort restarts paging from page 1 with load-more enabled again.
                    mPageNumber = 1;
                    isLoadMore = true;
                    loadNetData();
                }
            });
        }
        if (mMyCenterFansFilter2Adapter != null) {
            mMyCenterFansFilter2Adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        MyFansFilterApi.Bean.DataDTO dto = (MyFansFilterApi.Bean.DataDTO) adapter.getData().get(i);
                        dto.setSelect(i == position);
                    }
                    mMyCenterFansFilter2Adapter.notifyDataSetChanged();
                    // The tapped option's value becomes the filter; an empty value drops the
                    // filter from the request.
                    filter_value = ((MyFansFilterApi.Bean.DataDTO)adapter.getData().get(position)).getValue();
                    mPageNumber = 1;
                    isLoadMore = true;
                    loadNetData();
                }
            });
        }
    }

    private void initListener() {
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input shows a toast and sends nothing, so the button
                // cannot be used to clear a search.
                if(StrUtil.isEmpty(mEtSearch.getText().toString().trim())){
                    toast("请输入搜索内容");
                    return;
                }
                mPageNumber = 1;
                isLoadMore = true;
                loadNetData();
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME done action searches and returns true to consume it; returning
                // false on empty input or on other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(StrUtil.isEmpty(mEtSearch.getText().toString().trim())){
                        toast("请输入搜索内容");
                        return false;
                    }
                    mPageNumber = 1;
                    isLoadMore = true;
                    loadNetData();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化模拟数据
     * */
    private void initMoniData() {
        List<MyCenterFansFilterBean> filter1 = new ArrayList<>();
        List<MyCenterFansFilterBean> filter2 = new ArrayList<>();
        //filter1 begin
        MyCenterFansFilterBean bean = new MyCenterFansFilterBean("默认排序", "1", 1);
        // The first sort option is preselected to match sort_field starting unset, which sends no
        // sort parameters.
        bean.setSelect(true);
        filter1.add(bean);
        filter1.add(new MyCenterFansFilterBean("累计收益", "2", 2));
        //filter1 end
        mMyCenterFansFilter1Adapter.setList(filter1);
    }

    private void initRecylerView() {
        // A missing RecyclerView stops setup here, so the later adapters are not created either:
        // without the fan list no adapter exists, and without the first filter row the second
        // filter adapter is skipped too.
        if (mRlvMyCenterFans == null)return;
        mMyCenterFansAdapter = new MyCenterFansAdapter();
        // Registering the copy view lets its clicks reach the child click listener.
        mMyCenterFansAdapter.addChildClickViewIds(R.id.tv_my_fans_copy);
        mRlvMyCenterFans.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRlvMyCenterFans.setAdapter(mMyCenterFansAdapter);
        if (mRlvMyCenterFansFilter1 == null)return;
        mMyCenterFansFilter1Adapter = new MyCenterFansFilter1Adapter();
        mRlvMyCenterFansFilter1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRlvMyCenterFansFilter1.setAdapter(mMyCenterFansFilter1Adapter);
        if (mRlvMyCenterFansFilter2 == null)return;
        mMyCenterFansFilter2Adapter = new MyCenterFansFilter2Adapter();
        mRlvMyCenterFansFilter2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRlvMyCenterFansFilter2.setAdapter(mMyCenterFansFilter2Adapter);
    }

    /**
     * 下拉刷新上拉加载数据
     * */
    private void initRefreshListener() {
        if (mRefreshLayout == null)return;
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When paging has ended, the load-more animation is finished at once and no
                // request is sent.
                if (!isLoadMore){mRefreshLayout.finishLoadMore();return;}
                // The page is advanced before the request; onFail steps it back if the request
                // fails.
                mPageNumber += 1;
                loadNetData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from page 1 and turns paging back on, keeping the
                // current keyword and filters.
                mPageNumber = 1;
                isLoadMore = true;
                loadNetData();
            }
        });
    }

    /**
     * Ends both the refresh and the load-more animation, because callers do not track which one
     * started the request.
     */
    private void stopRefreshAndLoadMore() {
        if (mRefreshLayout == null)return;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    /**
     * Loads the options for the second filter row; a missing or empty part of the reply leaves the
     * row empty.
     */
    private void getMyFansFilterOptions() {
        EasyHttp.get(this)
                .api(new MyFansFilterApi())
                .request(new HttpCallback<HttpData<MyFansFilterApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<MyFansFilterApi.Bean> result) {
                        if (ObjectUtil.isEmpty(result)) return;
                        if (ObjectUtil.isEmpty(result.getData())) return;
                        if (ObjectUtil.isEmpty(result.getData().getOptions())) return;
                        if (result.getData().getOptions().size() <= 0) return;
                        if (mMyCenterFansFilter2Adapter == null){return;}
                        // Only the highlight is set here; filter_value stays unset until a tap, so
                        // list requests carry no filter value until then.
                        result.getData().getOptions().get(0).setSelect(true);
                        mMyCenterFansFilter2Adapter.setList(result.getData().getOptions());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

}
