/*
 * Fetches the signed-in user's info over HTTP when the screen starts and again on each
 * pull-to-refresh, then passes any non-empty result to displayUserInfo. initView binds the views
 * and attaches the refresh listener, and initData sends the first request. Load-more has nothing
 * to fetch and only closes its indicator. getVipDetailInfo sends a VIP detail request whose
 * callbacks do nothing beyond base handling.
 */
package com.hjq.demo.ui.activity;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.GetVipInfoDetailApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.util.LogUtils;

public final class MyCenterVipChange1Activity extends AppActivity {
    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRlvMyCenterVip;
    private ImageView mIvMyCenterVipLevel;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_vip1_change;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mIvMyCenterVipLevel = findViewById(R.id.iv_my_center_vip_level);

        //刷新
        initRefreshListener();

    }

    @Override
    protected void initData() {
        // Runs once at startup, so the user info loads without waiting for a pull.
        updateUserInfo();
    }

    private void updateUserInfo() {

        LogUtils.e("获取用户信息成功");
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this){
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> data) {
                        // Returns quietly when the response wrapper or its payload is null or
                        // empty, so displayUserInfo only receives a present Bean.
                        if(ObjectUtil.isEmpty(data)) return;
                        if(ObjectUtil.isEmpty(data.getData())) return;
                        //TODO 显示用户信息
                        displayUserInfo(data.getData());

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // super.onFail always runs first; a toast follows only when there is an
                        // exception with a non-empty message.
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage()))
                        {
                            toast(e.getMessage());
                        }
                    }
                });
    }

    private void initRefreshListener() {
        // If the layout has no refresh view, findViewById returned null and there is nothing to
        // attach the listener to.
        if(mRefreshLayout == null) return;
        // 设置刷新-加载监听
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Nothing is paged here, so a load-more gesture only closes its indicator.
                stopRefreshAndLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                updateUserInfo();
                // This runs right after the request is issued, not inside its callback, so the
                // indicator closes before the response arrives.
                stopRefreshAndLoadMore();
            }
        });
    }

    private void stopRefreshAndLoadMore() {
        if(mRefreshLayout == null) return;
        // 停止刷新和加载更多
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    /**
     * Sends a GET to the VIP detail endpoint; the success handler ignores the payload and failure
     * gets only the base handling.
     */
    private void getVipDetailInfo() {
        EasyHttp.get(this)
                .api(new GetVipInfoDetailApi())
                .request(new HttpCallback<HttpData<GetVipInfoDetailApi.Bean>>(this){

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }

                    @Override
                    public void onSucceed(HttpData<GetVipInfoDetailApi.Bean> data) {

                    }
                });
    }


    private void displayUserInfo(UserInfoApi.Bean data) {

    }
}
