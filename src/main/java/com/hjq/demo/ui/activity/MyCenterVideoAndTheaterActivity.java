/*
 * Shows a searchable, paged list filled from AddToWhitelistApi; each request sends the page, the
 * page size and the trimmed text of the search field. The fields page and isLoadMore are shared by
 * search, pull-to-refresh and load-more. Search and refresh reset to page 1, load-more moves
 * forward one page, and a failed request steps back one page. A page-1 result replaces the list
 * and later pages are appended. An empty result stops load-more and, on page 1, swaps the list for
 * the empty layout.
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

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.AddToWhitelistApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.MyCenterVideoAndTheaterAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 我的+---视频号*视频号*-视频号***
 */
public final class MyCenterVideoAndTheaterActivity extends AppActivity {

    private TitleBar mTitlebar;
    private EditText mEtSearch;
    private TextView mBtnSearch;
    private RecyclerView mRlvMyCenterNotice;
    private MyCenterVideoAndTheaterAdapter mMyCenterVideoAndTheaterAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The 1-based page sent with the next request; it moves up on load-more and back down when a
     * load-more request fails.
     */
    private int page = 1;
    /**
     * Sent as the page size with every request.
     */
    private int limit = 10;
    /**
     * Set to false once any response is empty; load-more then only shows a toast until a search or
     * refresh sets it back to true.
     */
    private boolean isLoadMore = true;
    private LinearLayout mLlLayoutSearch;
    private LinearLayout mLlList;
    private LinearLayout mLlEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_video_and_theater;
    }

    @Override
    protected void initView() {

        mTitlebar = findViewById(R.id.titlebar);
        mEtSearch = findViewById(R.id.et_search);
        mBtnSearch = findViewById(R.id.btn_search);
        mRlvMyCenterNotice = findViewById(R.id.rlv_my_center_notice);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mLlLayoutSearch = findViewById(R.id.ll_layout_search);
        mLlList = findViewById(R.id.ll_list);
        mLlEmpty = findViewById(R.id.ll_empty);
        if (mEtSearch != null) {
            mEtSearch.setHint("输入视频号/剧场名搜一搜");
        }
        // Listeners are attached first, then the adapter is created; onSucceed calls the adapter
        // in its empty branches without a null check, so it must exist before any response
        // arrives.
        initListener();
        initRefreshListener();
        initRecylerView();
    }

    private void initRecylerView() {
        mMyCenterVideoAndTheaterAdapter = new MyCenterVideoAndTheaterAdapter();
        mRlvMyCenterNotice.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRlvMyCenterNotice.setAdapter(mMyCenterVideoAndTheaterAdapter);
    }

    private void initListener() {
        if (mBtnSearch != null) {
            setOnClickListener(mBtnSearch);
        }
        if (mEtSearch != null) {
            mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action runs a search; returning false for other actions leaves
                    // them to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // 处理搜索操作
                        String searchText = mEtSearch.getText().toString().trim();
                        if (StrUtil.isEmpty(searchText)) {
                            toast("请输入搜索内容");
                            // Empty text does not consume the action and sends no request.
                            return false;
                        }
                        // A new search starts again from page 1; getAddToWhiteList reads the
                        // keyword from the field again.
                        page = 1;
                        isLoadMore = true;
                        getAddToWhiteList();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Same steps as the keyboard Done action: empty text shows a toast, otherwise page 1 is
        // requested.
        if (view == mBtnSearch) {
            //搜索
            String searchText = mEtSearch.getText().toString().trim();
            if (StrUtil.isEmpty(searchText)) {
                toast("请输入搜索内容");
                return ;
            }
            page = 1;
            isLoadMore = true;
            getAddToWhiteList();
            return ;
        }
    }

    @Override
    protected void initData() {
        // The first load requests page 1 with whatever text the field holds, which can be empty.
        getAddToWhiteList();
    }

    private void initRefreshListener() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No request is made; the indicator is closed at once so it does not keep
                // spinning.
                if (!isLoadMore) {
                    toast("没有更多数据了");
                    stopRefreshAndLoadMore();
                    return ;
                }
                // 分页加载下一页
                page = page + 1;
                getAddToWhiteList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 重新从第一页开始加载
                page = 1;
                // Clears the end-of-data flag so load-more works again after a refresh.
                isLoadMore = true;
                getAddToWhiteList();
            }
        });
    }

    private void stopRefreshAndLoadMore() {
        if (mRefreshLayout == null) {
            return;
        }
        // Both are finished because either the refresh or the load-more indicator may be running.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    /**
     * 添加到白名单
     */
    private void getAddToWhiteList() {
        AddToWhitelistApi addToWhitelistApi = new AddToWhitelistApi();
        addToWhitelistApi.setPage(page);
        addToWhitelistApi.setPagesize(limit);
        // The keyword is read when each request is sent, so load-more uses the field's current
        // text, not the text of the earlier search.
        if (mEtSearch != null) {
            if (mEtSearch.getText() != null) {
                addToWhitelistApi.setKeyword(mEtSearch.getText().toString().trim());
            }
        }
        EasyHttp.get(this)
                .api(addToWhitelistApi)
                .request(new HttpCallback<HttpData<AddToWhitelistApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AddToWhitelistApi.Bean> data) {
                        // Closes the indicators first, whatever the response contains.
                        stopRefreshAndLoadMore();
                        // This check and the next three treat a missing response, body, list or an
                        // empty list the same way: they stop load-more, and only on page 1 clear
                        // the list and show the empty layout. Later pages keep the items already
                        // loaded.
                        if (ObjectUtil.isEmpty(data)) {
                            isLoadMore = false;
                            if (page == 1) {
                                // 显示空布局
                                mLlEmpty.setVisibility(View.VISIBLE);
                                // isShown is false if the view or any ancestor is hidden, so GONE
                                // is set only while the list is actually shown.
                                if (mRlvMyCenterNotice.isShown()) {
                                    mRlvMyCenterNotice.setVisibility(View.GONE);
                                }
                                mMyCenterVideoAndTheaterAdapter.setList(null);
                            }
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            isLoadMore = false;
                            if (page == 1) {
                                // 显示空布局
                                mLlEmpty.setVisibility(View.VISIBLE);
                                if (mRlvMyCenterNotice.isShown()) {
                                    mRlvMyCenterNotice.setVisibility(View.GONE);
                                }
                                mMyCenterVideoAndTheaterAdapter.setList(null);
                            }
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData().getData())) {
                            isLoadMore = false;
                            if (page == 1) {
                                // 显示空布局
                                mLlEmpty.setVisibility(View.VISIBLE);
                                if (mRlvMyCenterNotice.isShown()) {
                                    mRlvMyCenterNotice.setVisibility(View.GONE);
                                }
                                mMyCenterVideoAndTheaterAdapter.setList(null);
                            }
                            return;
                        }
                        if (data.getData().getData().size() <= 0) {
                            isLoadMore = false;
                            if (page == 1) {
                                // 显示空布局
                                mLlEmpty.setVisibility(View.VISIBLE);
                                if (mRlvMyCenterNotice.isShown()) {
                                    mRlvMyCenterNotice.setVisibility(View.GONE);
                                }
                                mMyCenterVideoAndTheaterAdapter.setList(null);
                            }
                            return;
                        }
                        // A non-empty page always hides the empty layout and makes sure the list
                        // is visible.
                        mLlEmpty.setVisibility(View.GONE);
                        if (!mRlvMyCenterNotice.isShown()) {
                            mRlvMyCenterNotice.setVisibility(View.VISIBLE);
                        }
                        if (mMyCenterVideoAndTheaterAdapter != null) {
                            // Example: page 1 returns 10 items, page 2 adds 4 for 14 rows, and an
                            // empty page 3 sets isLoadMore false while the 14 rows stay. A short
                            // page alone, such as the 4 items, does not stop load-more.
                            if (page == 1) {
                                mMyCenterVideoAndTheaterAdapter.setList(data.getData().getData());
                            } else {
                                mMyCenterVideoAndTheaterAdapter.addData(data.getData().getData());
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure closes the indicators and steps a load-more page back;
                        // isLoadMore and the list stay as they were.
                        super.onFail(e);
                        stopRefreshAndLoadMore();
                        if (page > 1) {
                            page = page - 1;
                        }
                    }
                });

    }


    private void initMoniData() {
    }


}
