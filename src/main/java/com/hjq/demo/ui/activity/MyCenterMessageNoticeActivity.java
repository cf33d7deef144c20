/*
 * Shows the user's message notices as a paged list. getList requests page mPageNumber with
 * mPageSize items, replaces the adapter's list for page 1 and appends to it for later pages.
 * Pull-to-refresh, a MessageNoticeSuccessEvent from the event bus and a successful mark-all-read
 * request each reset mPageNumber to 1 and isLoadMore to true before calling getList, while
 * load-more raises the page by one. mPageNumber and isLoadMore are shared between the listeners
 * and the request callbacks, which compare the captured page against them to drop stale replies
 * and to roll the counter back on failure. Tapping an item opens the detail screen.
 */
package com.hjq.demo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.MessageNoticeSuccessEvent;
import com.hjq.demo.http.api.MyCenterMessageNoticeApi;
import com.hjq.demo.http.api.MyCenterMessageNoticeReadAllApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.MyCenterMessageNoticeAdapter;
import com.hjq.demo.util.EventBusHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息通知
 */
public final class MyCenterMessageNoticeActivity extends AppActivity {

    private TitleBar mTitlebar;
    private RecyclerView mRlvMyCenterNotice;
    private LinearLayout mLlEmpty;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Created in initRecylerView; initRecylerViewListener sets the click listener on it, so it
     * must run after that call.
     */
    MyCenterMessageNoticeAdapter mAdapter;
    /**
     * Counts from 1; reset to 1 by refresh, the event handler and mark-all-read, and raised by one
     * on each load-more.
     */
    private int mPageNumber = 1;  // 当前页
    private int mPageSize = 10;   // 每页数据量

    /**
     * Set false once a page comes back empty, including an empty first page; after that, load-more
     * only shows a toast.
     */
    private boolean isLoadMore = true;   // 是否加载更多

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_message_notice;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the subscriber is removed when the screen
        // goes away.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageNoticeSuccessEvent event) {
        // Only a success event triggers a reload; an empty or unsuccessful event leaves the list
        // unchanged.
        if (ObjectUtil.isEmpty(event)) return;
        if (event.isSuccess()) {
            mPageNumber = 1;
            isLoadMore = true;
            getList();
        }
    }


    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRlvMyCenterNotice = findViewById(R.id.rlv_my_center_notice);
        mLlEmpty = findViewById(R.id.ll_empty);
        mRefreshLayout = findViewById(R.id.refreshLayout);

        // initRecylerView must come before initRecylerViewListener because the click listener is
        // set on mAdapter; the refresh listener only reaches mAdapter later, when a request
        // completes.
        initRefreshListener();
        initRecylerView();
        initRecylerViewListener();
    }

    private void initListener() {

    }

    private void initRecylerViewListener() {
        // 通知列表item点击
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MyCenterMessageNoticeApi.Bean.DataDTO dataDTO = mAdapter.getData().get(position);
                // Items without a message id are ignored; the type name becomes the title of the
                // detail screen.
                if (ObjectUtil.isEmpty(dataDTO)) return;
                if (ObjectUtil.isEmpty(dataDTO.getMessage_id())) return;
                MyCenterMessageNoticeDetailActivity.start(getActivity(), String.valueOf(dataDTO.getMessage_id()), dataDTO.getType_name());
            }
        });
    }

    /**
     * 当前消息全部已读
     */
    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
        // Marks every notice read on the server and then reloads the list from page 1.
        getSetAllNoticeRead();
    }

    private void initRecylerView() {
        mAdapter = new MyCenterMessageNoticeAdapter();
        mRlvMyCenterNotice.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRlvMyCenterNotice.setAdapter(mAdapter);
    }


    @Override
    protected void initData() {
        getList();
    }

    private void initRefreshListener() {
        if (mRefreshLayout == null) return;
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 如果没有更多数据了(isLoadMore)
                if (!isLoadMore) {
                    toast("没有更多数据了");
                    stopRefreshAndLoadMore();
                    return;
                }
                // 如果有更多数据
                mPageNumber++;
                getList();
                // Indicators are closed without waiting for the reply; onSucceed and onFail close
                // them again.
                stopRefreshAndLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageNumber = 1;
                isLoadMore = true;
                getList();
                stopRefreshAndLoadMore();
            }
        });
    }

    private void stopRefreshAndLoadMore() {
        if (mRefreshLayout == null) return;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }


    private void getList() {
        MyCenterMessageNoticeApi myCenterMessageNoticeApi = new MyCenterMessageNoticeApi();
        // Snapshot of the page this request asks for, compared with mPageNumber when the reply
        // arrives, since a refresh or load-more may have changed the counter in the meantime.
        final int page = mPageNumber;
        myCenterMessageNoticeApi.setPage(mPageNumber);
        myCenterMessageNoticeApi.setLimit(mPageSize);
        EasyHttp.get(this)
                .api(myCenterMessageNoticeApi)
                .request(new HttpCallback<HttpData<MyCenterMessageNoticeApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<MyCenterMessageNoticeApi.Bean> result) {
                        stopRefreshAndLoadMore();
                        // Drops a reply for a page beyond the current one. For example, if page 3
                        // was in flight when a refresh set mPageNumber back to 1, its items are
                        // not appended to the fresh list.
                        if (page > mPageNumber) return;
                        // 数据结果判空
                        List<MyCenterMessageNoticeApi.Bean.DataDTO> dataDTOList = null;
                        if (result != null && result.getData() != null) {
                            dataDTOList = result.getData().getData();
                        }
                        // True only for a non-null, non-empty item list; a null reply or null data
                        // counts as empty.
                        boolean isNoNull = dataDTOList != null && !dataDTOList.isEmpty();

                        // 如果是第一页
                        if (page == 1) {
                            if (isNoNull) {
                                mRlvMyCenterNotice.setVisibility(View.VISIBLE);
                                mLlEmpty.setVisibility(View.GONE);
                                mAdapter.setList(dataDTOList);
                            } else {
                                mRlvMyCenterNotice.setVisibility(View.GONE);
                                mLlEmpty.setVisibility(View.VISIBLE);
                                // Empty first page: clear the adapter, show the empty view and
                                // stop further load-more.
                                mAdapter.setList(null);
                                isLoadMore = false;
                            }
                        } else {
                            if (isNoNull) {
                                mAdapter.addData(dataDTOList);
                            } else {
                                // A later page with no items marks the end of the list; items
                                // already shown stay.
                                isLoadMore = false;
                                toast("没有更多数据了");
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        stopRefreshAndLoadMore();
                        // Rolls the counter back only if it still points at the failed page. A
                        // page 3 failure returns it to 2, so the next load-more asks for page 3
                        // again. Page 1 is never decremented, and a refresh made meanwhile
                        // (counter already 1) is not undone.
                        if (page > 1 && page == mPageNumber) {
                            mPageNumber--;
                        }
                    }
                });
    }

    private void getSetAllNoticeRead() {
        MyCenterMessageNoticeReadAllApi myCenterMessageNoticeApi = new MyCenterMessageNoticeReadAllApi();

        // json内容
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("type_id", 0);
        Map<String, Object> param = new HashMap<>();
        param.put("data", dataMap);
        // Sends {"data":{"type_id":0}} as the JSON body of the PUT request.
        RequestBody body = RequestBody.create(new Gson().toJson(param), MediaType.parse("application/json; charset=utf-8"));

        EasyHttp.put(this)
                .api(myCenterMessageNoticeApi)
                .body(body)
                .request(new OnHttpListener<HttpData<MyCenterMessageNoticeReadAllApi.Bean>>() {

                    @Override
                    public void onSucceed(HttpData<MyCenterMessageNoticeReadAllApi.Bean> result) {
                        // Reloads from page 1, as refresh and the event handler do, so the list is
                        // replaced rather than appended to.
                        mPageNumber = 1;
                        isLoadMore = true;
                        getList();
                    }

                    // A failure leaves the list as it is and shows the error message.
                    @Override
                    public void onFail(Exception e) {
                        toast(e.getMessage());
                    }

                });
    }
}
