/*
 * Shows a bottom dialog where the user picks one theater from two paged server lists, "all" and
 * "mine", and can filter either list by a name keyword. The Builder constructor finds the views,
 * wires the listeners and the three-column grid, then requests page 1 of the "all" list. Each tab
 * keeps its own page number, has-more flag and cached list, and the adapter shows the tab named by
 * type. requestHomeData sends the current tab, page and keyword, and tags each request with a
 * rising id so that only the newest response changes state. Clicking an item marks it as the only
 * selected one; the confirm icon passes its name and program id to the listener, and the
 * all-theater icon calls onSelectAll.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.http.api.ShortTheaterApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.GridSpacingItemDecoration;
import com.hjq.demo.ui.adapter.DataDialogSelectTheaterAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the listener interface and the builder; the dialog itself is built by
 * BaseDialog.Builder.
 */
public final class DataSelectTheaterDialog {
    /**
     * Receives the user's choice: either one theater from the confirm icon or the whole set from
     * the all-theater icon, and the dialog is dismissed right after either call.
     */
    public interface OnSelectTheaterListener {

        /**
         * 选择剧场
         * @param theaterName
         */
        void onSelectTheater(String theaterName,String theaterId);
        /**
         * Called only from the all-theater icon; without a listener that icon neither calls back
         * nor closes the dialog.
         */
        void onSelectAll();

    }

    /**
     * Also implements OnHttpListener so it can be passed to the HttpCallback constructor; the
     * result handling lives in that callback's own overrides.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> implements OnHttpListener<Object> {

        private DataDialogSelectTheaterAdapter mAdapter;
        private SmartRefreshLayout mRefreshLayout;
        private ClearEditText mEtSearch;
        private TextView mBtnSearch;
        private RecyclerView mRvMenuList;
        private ImageView mIvGuanbi;
        private ImageView mIvItemDataDialogAllTheater;
        private ImageView mIvItemDataDialogSure;
        private LinearLayout mLlDataDialogAllTheater;
        private ShapeTextView mTvDataDialogAllTheater;
        private View mDivideDataDialogAllTheater;
        private LinearLayout mLlDataDialogBindTheater;
        private ShapeTextView mTvDataDialogBindTheater;
        private View mDivideDataDialogBindTheater;

        /**
         * Page size sent to the server; a page shorter than this marks its tab as exhausted, e.g.
         * 15 items allow another load but 9 do not.
         */
        private final int mLimit = 15;
        /**
         * Page numbers per tab start at 1, are raised before a load-more request, reset by the
         * clear-and-reload methods and lowered again by rollbackPage.
         */
        private int mPage1 = 1;
        private int mPage2 = 1;
        private boolean mIsLoadMore1 = true; // 是否有更多数据 1 查看全部
        private boolean mIsLoadMore2 = true; // 是否有更多数据 2 查看我绑定的剧场
        /**
         * Per-tab caches of every page loaded so far, so switching back to a tab can show it again
         * without a request.
         */
        private List<ShortTheaterApi.Bean.DataBean> mList1 = new ArrayList<>();// 查看全部
        private List<ShortTheaterApi.Bean.DataBean> mList2 = new ArrayList<>();// 查看我绑定的剧场

        private static final String TYPE_ALL = "all"; // 查看全部
        private static final String TYPE_MINE = "mine"; // 查看我绑定的剧场

        /**
         * Current tab; decides which page, cache and flag the listeners and requestHomeData use,
         * and is sent as the request's type.
         */
        private String type = TYPE_ALL;
        /**
         * Weak so the dialog does not keep the activity alive; requests are skipped once it is
         * gone or finishing.
         */
        private WeakReference<BaseActivity> mActivityRef;
        /**
         * Raised for every request; a response whose captured id no longer matches this value is
         * stale.
         */
        private int mCurrentRequestId = 0;
        private OnSelectTheaterListener mOnSelectTheaterListener;


        /**
         * Order matters: initView fills the fields that later steps null-check, initRecyclerView
         * creates mAdapter before initRecyclerViewListener reads it, and requestHomeData runs last
         * to load page 1 of the "all" tab.
         */
        public Builder(Context context, BaseActivity activity) {
            super(context);
            mActivityRef = new WeakReference<>(activity);
            setContentView(R.layout.dialog_data_select_theater);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            initView();
            initListener();
            initRecyclerView();
            initRecyclerViewListener();
            requestHomeData();
        }

        private void initRecyclerViewListener() {
            if (mAdapter == null) return;
            // Single selection: the clicked position gets the flag and every other item loses it;
            // the cast assumes the adapter holds only DataBean items.
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    List<?> data = adapter.getData();
                    if (data == null || data.isEmpty()) {
                        return;
                    }
                    for (int i=0;i<data.size();i++){
                        ShortTheaterApi.Bean.DataBean bean = (ShortTheaterApi.Bean.DataBean) data.get(i);
                        bean.setSelect(i == position);
                    }
                    // The whole list is redrawn because the previously selected item can sit
                    // anywhere in it.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        public Builder setOnSelectTheaterListener(OnSelectTheaterListener listener) {
            this.mOnSelectTheaterListener = listener;
            return this;
        }

        /**
         * Replaces the adapter's items directly, leaving both caches, pages and flags untouched; a
         * null or empty list clears the adapter only if it currently holds items.
         */
        public Builder setData(List<ShortTheaterApi.Bean.DataBean> bindList, String type) {
            if(mAdapter == null) return this;
            if(bindList == null || bindList.isEmpty()) {
                if(mAdapter.getData()!=null&&!mAdapter.getData().isEmpty()){
                    mAdapter.setList(new ArrayList<>());
                }
                return this;
            }
            mAdapter.setList(bindList);
            return this;
        }

        private void initListener() {

            // Each view is registered through BaseDialog's setOnClickListener, so its clicks reach
            // onClick below.
            if (mIvGuanbi != null) setOnClickListener(mIvGuanbi);
            if (mBtnSearch != null) setOnClickListener(mBtnSearch);
            if (mIvItemDataDialogAllTheater != null) setOnClickListener(mIvItemDataDialogAllTheater);
            if (mIvItemDataDialogSure != null) setOnClickListener(mIvItemDataDialogSure);
            if (mLlDataDialogAllTheater != null) setOnClickListener(mLlDataDialogAllTheater);
            if (mLlDataDialogBindTheater != null) setOnClickListener(mLlDataDialogBindTheater);
            if (mTvDataDialogAllTheater != null) setOnClickListener(mTvDataDialogAllTheater);
            if (mTvDataDialogBindTheater != null) setOnClickListener(mTvDataDialogBindTheater);
            if (mEtSearch != null) mEtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only an emptied box triggers a reload, e.g. after the clear button, so the
                    // current tab returns to unfiltered page 1; typing text searches nothing until
                    // the search button is pressed.
                    if (StrUtil.isEmpty(mEtSearch.getText().toString().trim())) {
                        switch (type) {
                            case TYPE_ALL:
                                clearAndReloadData1();
                                break;
                            case TYPE_MINE:
                                clearAndReloadData2();
                                break;
                        }
                    }
                }
            });
        }
        private void initView() {
            mRefreshLayout = findViewById(R.id.srl_dialog_select_theater);
            mIvGuanbi = findViewById(R.id.iv_guanbi);
            mEtSearch = findViewById(R.id.et_search);
            mBtnSearch = findViewById(R.id.btn_search);
            mRvMenuList = findViewById(R.id.rv_menu_list);
            mIvItemDataDialogAllTheater = findViewById(R.id.iv_item_data_dialog_all_theater);
            mIvItemDataDialogSure = findViewById(R.id.iv_item_data_dialog_sure);
            mLlDataDialogAllTheater = findViewById(R.id.ll_data_dialog_all_theater);
            mTvDataDialogAllTheater = findViewById(R.id.tv_data_dialog_all_theater);
            mDivideDataDialogAllTheater = findViewById(R.id.divide_data_dialog_all_theater);
            mLlDataDialogBindTheater = findViewById(R.id.ll_data_dialog_bind_theater);
            mTvDataDialogBindTheater = findViewById(R.id.tv_data_dialog_bind_theater);
            mDivideDataDialogBindTheater = findViewById(R.id.divide_data_dialog_bind_theater);
            // Matches the initial type of TYPE_ALL; this view is not null-checked, unlike the
            // others.
            mTvDataDialogAllTheater.setSelected(true);
            initRefreshListener();
        }
        private void initRecyclerView() {
            if(mRvMenuList == null) return;
            mAdapter = new DataDialogSelectTheaterAdapter();
            mRvMenuList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            // 设置间距：横向间距 9dp，纵向间距 7dp，是否包含边缘间距 false
            // 注意：1dp 转换为像素需要进行密度转换
            int spacing9Dp = dpToPx(9);
            int spacing7Dp = dpToPx(7);
            // Spacing is given in pixels, so the dp values are converted first; three columns
            // matches the layout manager above.
            mRvMenuList.addItemDecoration(new GridSpacingItemDecoration(3, spacing9Dp, spacing7Dp, false));
            mRvMenuList.setAdapter(mAdapter);
            mRvMenuList.setClipToPadding(false);
        }
        private int dpToPx(int dp) {
            float scale = getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel, e.g. density 2.75 gives 9 dp as (int) 25.25 = 25 and 7
            // dp as (int) 19.75 = 19.
            return (int) (dp * scale + 0.5f);
        }
        private void initRefreshListener() {
            if (mRefreshLayout == null) return;
            mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // The page is raised before the request; rollbackPage lowers it again if that
                    // request fails or its result is dropped as stale.
                    switch (type) {
                        case TYPE_ALL:
                            if (!mIsLoadMore1) {
                                ToastUtils.show("没有更多数据了");
                                // The footer spinner still has to be finished even though no
                                // request is sent.
                                stopRefreshAndLoadMore();
                                break;
                            }
                            mPage1++;
                            requestHomeData();
                            break;
                        case TYPE_MINE:
                            if (!mIsLoadMore2) {
                                ToastUtils.show("没有更多数据了");
                                stopRefreshAndLoadMore();
                                break;
                            }
                            mPage2++;
                            requestHomeData();
                            break;
                    }
                }

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Pull-to-refresh reloads the current tab from page 1 and keeps any keyword in
                    // the search box.
                    switch (type) {
                        case TYPE_ALL:
                            clearAndReloadData1();
                            break;
                        case TYPE_MINE:
                            clearAndReloadData2();
                            break;
                    }
                }
            });
        }

        /**
         * Both are finished because either a refresh or a load-more may be in progress.
         */
        private void stopRefreshAndLoadMore() {
            if (mRefreshLayout == null) return;
            mRefreshLayout.finishRefresh(); // 停止刷新
            mRefreshLayout.finishLoadMore(); // 停止加载更多
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_guanbi) {
                dismiss();
            } else if (id == R.id.iv_item_data_dialog_all_theater) { // 全部剧场
                if (mOnSelectTheaterListener != null) {
                    mOnSelectTheaterListener.onSelectAll();
                    // Dismissed only inside the listener check, so without a listener the dialog
                    // stays open.
                    dismiss();
                }
            } else if (id == R.id.iv_item_data_dialog_sure) { // 确定
                handleConfirmClick();
            } else if (id == R.id.btn_search) { // 搜索剧场
                startSearch();
            } else if (id == R.id.ll_data_dialog_all_theater || id == R.id.tv_data_dialog_all_theater) {
                handleAllTheaterTabClick();
            } else if (id == R.id.ll_data_dialog_bind_theater || id == R.id.tv_data_dialog_bind_theater) {
                handleBindTheaterTabClick();
            }

        }

        /**
         * 处理确定按钮点击事件
         */
        private void handleConfirmClick() {
            // The selection flags live on the beans shown in the adapter. Switching tabs shows
            // copies of the cache lists that hold the same bean objects, so each tab keeps its own
            // selection and confirm uses the one in the visible tab.
            boolean isHasSelectTheater = isHasSelectTheater();
            if(!isHasSelectTheater){
                ToastUtils.show("请选择一个剧场");
                return;
            }
            ShortTheaterApi.Bean.DataBean dataBean = getSelectData();
            // Missing listener, name or program id ends the click silently, leaving the dialog
            // open.
            if (mOnSelectTheaterListener == null || dataBean == null || StrUtil.isEmpty(dataBean.getName()) || StrUtil.isEmpty(dataBean.getProgram_id())) {
                return;
            }
            mOnSelectTheaterListener.onSelectTheater(dataBean.getName(),dataBean.getProgram_id());
            dismiss();
        }

        /**
         * 处理全部剧场标签点击事件
         */
        private void handleAllTheaterTabClick() {
            // type is switched before loading, so replies still arriving for the other tab fill
            // only its cache and not the adapter.
            if (TYPE_ALL.equals(type)) {
                return; // 避免重复点击
            }
            type = TYPE_ALL;
            changeSelectTheaterTypeUI(true, false);
            // 加载数据
            if(mList1==null || mList1.isEmpty()){
                // An empty cache triggers a fresh page-1 load; otherwise the cache is shown
                // without a request, keeping that tab's page and has-more flag.
                clearAndReloadData1();
            }else{
                if(mAdapter!=null){
                    // A copy keeps the cache and the adapter's list separate, since later pages
                    // are appended to each of them.
                    mAdapter.setList(new ArrayList<>(mList1));
                }
            }
        }

        /**
         * 处理绑定剧场标签点击事件
         */
        private void handleBindTheaterTabClick() {
            // Mirror of the all-theater tab handler for the bound-theater tab.
            if (TYPE_MINE.equals(type)) {
                return; // 避免重复点击
            }
            type = TYPE_MINE;
            changeSelectTheaterTypeUI(false, true);
            // 加载数据
            if(mList2==null || mList2.isEmpty()){
                clearAndReloadData2();
            }else{
                if(mAdapter!=null){
                    mAdapter.setList(new ArrayList<>(mList2));
                }
            }
        }

        /**
         * 更新剧场类型选择项的UI样式
         *
         * @param isAll 是否通过点击“全部”来触发
         * @param isMine 是否通过点击“我的”来触发
         */
        private void changeSelectTheaterTypeUI(boolean isAll, boolean isMine) {
            // The inactive divider is INVISIBLE rather than GONE, so it keeps its space and the
            // row does not shift.
            if (mDivideDataDialogAllTheater != null) {
                mDivideDataDialogAllTheater.setVisibility(isAll ? View.VISIBLE : View.INVISIBLE);
            }
            if (mDivideDataDialogBindTheater != null) {
                mDivideDataDialogBindTheater.setVisibility(isMine ? View.VISIBLE : View.INVISIBLE);
            }
            if (mTvDataDialogAllTheater != null && mTvDataDialogBindTheater != null) {
                mTvDataDialogAllTheater.setSelected(isAll);
                mTvDataDialogBindTheater.setSelected(isMine);
                // The active tab text is 14 and the other 12, in the default sp unit of
                // setTextSize.
                if (isAll) {
                    mTvDataDialogAllTheater.setTextSize(14);
                    mTvDataDialogBindTheater.setTextSize(12);
                } else {
                    mTvDataDialogAllTheater.setTextSize(12);
                    mTvDataDialogBindTheater.setTextSize(14);
                }
            }
        }

        /**
         * 开始搜索剧场
         */
        private void startSearch() {
            // A missing box and an empty trimmed keyword both end with the same prompt.
            if (mEtSearch == null){
                ToastUtils.show("请输入搜索内容");
                return;
            }
            String keyword = mEtSearch.getText().toString().trim();
            if(StrUtil.isEmpty(keyword)){
                ToastUtils.show("请输入搜索内容");
                return;
            }
            if(StrUtil.isEmpty(type))return;
            // Only the current tab is reset; requestHomeData reads the keyword from the box
            // itself, and the other tab keeps results loaded under its earlier keyword.
            switch (type) {
                case TYPE_ALL:
                    clearAndReloadData1();
                    break;
                case TYPE_MINE:
                    clearAndReloadData2();
                    break;
            }
        }

        /**
         * Returns the first flagged bean in the visible list, or null when none is flagged; item
         * clicks keep at most one flagged.
         */
        private ShortTheaterApi.Bean.DataBean getSelectData() {
            if(mAdapter == null) return null;
            if(mAdapter.getData() == null || mAdapter.getData().isEmpty()) return null;
            for (ShortTheaterApi.Bean.DataBean bean:mAdapter.getData()){
                if(bean.isSelect()){
                    return bean;
                }
            }
            return null;
        }
        /**
         * Same scan as getSelectData, reduced to whether any visible bean is flagged.
         */
        private boolean isHasSelectTheater() {
            if(mAdapter == null) return false;
            if(mAdapter.getData() == null || mAdapter.getData().isEmpty()) return false;
            for (ShortTheaterApi.Bean.DataBean bean:mAdapter.getData()){
                if(bean.isSelect()){
                    return true;
                }
            }
            return false;
        }

        // 清空全部剧场数据并重新加载
        private void clearAndReloadData1() {
            // The adapter is not cleared here, so old items stay on screen until a page-1 reply
            // replaces them.
            mPage1 = 1;
            mIsLoadMore1 = true;
            if(mList1!=null){
                mList1.clear();
            }else{
                mList1 = new ArrayList<>();
            }
            requestHomeData();
        }

        // 清空绑定剧场数据并重新加载
        private void clearAndReloadData2() {
            // Same reset as clearAndReloadData1, for the bound-theater tab's page, flag and cache.
            mPage2 = 1;
            mIsLoadMore2 = true;
            if(mList2!=null){
                mList2.clear();
            }else{
                mList2 = new ArrayList<>();
            }
            requestHomeData();
        }


        /**
         * 请求首页数据
         */
        public void requestHomeData() {
            // With no usable activity the method returns before raising the request id, so nothing
            // is sent.
            BaseActivity activity = mActivityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // 保存当前请求类型
            final String requestType = type;
            // 获取当前请求的页码
            final int currentPage = TYPE_ALL.equals(requestType) ? mPage1 : mPage2;
            // 生成唯一ID，用于忽略过期请求的结果
            final int requestId = ++mCurrentRequestId;
            // 发起网络请求
            ShortTheaterApi api = new ShortTheaterApi()
                    .setPage(currentPage)
                    .setLimit(mLimit)
                    .setType(requestType);
            // 关键：判断搜索框是否有搜索内容
            if (mEtSearch != null && StrUtil.isNotEmpty(mEtSearch.getText().toString().trim())) {
                // The trimmed keyword is added for either tab; an empty box sends no name.
                api.setName(mEtSearch.getText().toString().trim());
            }

            // requestType, currentPage and requestId are captured before the call, so the reply is
            // judged by the state at request time. Example: "all" page 2 goes out with id 5, then
            // a search resets mPage1 to 1 and sends id 6; reply 5 is dropped, and mPage1 stays 1
            // because it no longer equals 2.
            EasyHttp.get(activity)
                    .api(api)
                    .request(new HttpCallback<HttpData<ShortTheaterApi.Bean>>(this) {
                        // A stale reply leaves the spinner running, since the newer request will
                        // finish it.
                        @Override
                        public void onSucceed(HttpData<ShortTheaterApi.Bean> result) {
                            // 检查是否为最新请求
                            if (requestId != mCurrentRequestId) {
                                // 不是最新请求，直接忽略结果
                                rollbackPage(requestType, currentPage);
                                return;
                            }

                            stopRefreshAndLoadMore();
                            if (mAdapter == null)return;

                            // Null result, null wrapper, null list and an empty list all go to
                            // handleEmptyData.
                            if(!ObjectUtil.isEmpty(result) && !ObjectUtil.isEmpty(result.getData()) && !ObjectUtil.isEmpty(result.getData().data) && !result.getData().data.isEmpty()) {
                                List<ShortTheaterApi.Bean.DataBean> dataBeans = result.getData().data;
                                // The reply is stored under the tab it was requested for, which
                                // may differ from the tab now shown.
                                switch (requestType) {
                                    case TYPE_ALL:
                                        handleSuccessData1(dataBeans, currentPage);
                                        break;
                                    case TYPE_MINE:
                                        handleSuccessData2(dataBeans, currentPage);
                                        break;
                                }
                                //    判断是否还有下一页
                                switch (requestType) {
                                    case TYPE_ALL:
                                        // A full page leaves the flag true; if the next page then
                                        // comes back empty, handleEmptyData turns the flag off.
                                        if (dataBeans.size() < mLimit) {
                                            mIsLoadMore1 = false;
                                        }
                                        break;
                                    case TYPE_MINE:
                                        if (dataBeans.size() < mLimit) {
                                            mIsLoadMore2 = false;
                                        }
                                        break;
                                }
                            }else{
                                // 处理数据为空的情况
                                handleEmptyData(requestType, currentPage);
                            }

                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // Rolling back makes the next load-more ask for the same page again;
                            // unlike onSucceed there is no id check, so a stale failure still
                            // stops the spinner and shows its message.
                            rollbackPage(requestType, currentPage);
                            stopRefreshAndLoadMore();
                            if(ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())){
                                ToastUtils.show(e.getMessage());
                            }

                        }
                    });
        }
        /**
         * Page 1 is never lowered, and a page is lowered only if it still equals the failed one,
         * so a reset or later increment is left alone. Example: mPage2 is 3 and page 3 fails, so
         * mPage2 becomes 2.
         */
        private void rollbackPage(String requestType, int currentPage) {
            if (currentPage <= 1) return;
            if (TYPE_ALL.equals(requestType) && mPage1 == currentPage) {
                mPage1--;
            } else if (TYPE_MINE.equals(requestType) && mPage2 == currentPage) {
                mPage2--;
            }
        }

        /**
         * An empty page 1 clears the tab's cache and, if that tab is shown, the adapter; an empty
         * later page keeps the items and only ends paging. mAdapter was null-checked by the
         * caller.
         */
        private void handleEmptyData(String requestType, int currentPage) {
            switch (requestType) {
                case TYPE_ALL:
                    if (currentPage == 1) {
                        if(mList1!=null){
                            mList1.clear();
                        }
                        if(TYPE_ALL.equals(type)){
                            mAdapter.setList(null);
                        }
                    }
                    mIsLoadMore1 = false;
                    break;
                case TYPE_MINE:
                    if (currentPage == 1) {
                        if(mList2!=null){
                            mList2.clear();
                        }
                        if(TYPE_MINE.equals(type)){
                            mAdapter.setList(null);
                        }
                    }
                    mIsLoadMore2 = false;
                    break;
            }
        }

        /**
         * Page 1 replaces the cache and later pages append to it; the adapter changes only while
         * this tab is shown, otherwise the cache is shown on the next switch.
         */
        private void handleSuccessData1(List<ShortTheaterApi.Bean.DataBean> dataBeans, int currentPage) {
            if (currentPage == 1) {
                mList1.clear();
                mList1.addAll(dataBeans);
                if(TYPE_ALL.equals(type)){
                    mAdapter.setList(new ArrayList<>(dataBeans));
                }
            } else {
                mList1.addAll(dataBeans);
                if(TYPE_ALL.equals(type)){
                    mAdapter.addData(dataBeans);
                }
            }
        }
        /**
         * Same as handleSuccessData1, for the bound-theater cache and tab.
         */
        private void handleSuccessData2(List<ShortTheaterApi.Bean.DataBean> dataBeans, int currentPage) {
            if (currentPage == 1) {
                mList2.clear();
                mList2.addAll(dataBeans);
                if(TYPE_MINE.equals(type)){
                    mAdapter.setList(new ArrayList<>(dataBeans));
                }
            } else {
                mList2.addAll(dataBeans);
                if(TYPE_MINE.equals(type)){
                    mAdapter.addData(dataBeans);
                }
            }
        }

        /**
         * Left empty; replies are handled by the HttpCallback created in requestHomeData.
         */
        @Override
        public void onSucceed(Object result) {

        }

        @Override
        public void onFail(Exception e) {

        }

    }
}
