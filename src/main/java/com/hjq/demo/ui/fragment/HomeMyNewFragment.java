package com.hjq.demo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.app.TitleBarFragment;
import com.hjq.demo.event.MessageNoticeSuccessEvent;
import com.hjq.demo.http.api.GuideLinkApi;
import com.hjq.demo.http.api.HomeApi;
import com.hjq.demo.http.api.HomeManJuListApi;
import com.hjq.demo.http.api.HomeNavApi;
import com.hjq.demo.http.api.MyCenterMessageNoticeApi;
import com.hjq.demo.http.api.MyCenterMessageNoticeNumbsApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.GridSpacingItemDecorationNew;
import com.hjq.demo.manager.PushNotificationManager;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.CopyActivity;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.HomeVideoDetailActivity;
import com.hjq.demo.ui.activity.MyCenterMessageNoticeActivity;
import com.hjq.demo.ui.activity.MyCenterMessageNoticeDetailActivity;
import com.hjq.demo.ui.activity.MyCenterNoticeActivity;
import com.hjq.demo.ui.adapter.ImageNetAdapter;
import com.hjq.demo.ui.adapter.SketchAdapter;
import com.hjq.demo.ui.adapter.SketchManjuAdapter;
import com.hjq.demo.ui.dialog.NoticeDialog;
import com.hjq.demo.util.HomeApiHelper;
import com.hjq.demo.util.HorizontalSpaceItemDecoration;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.GetRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public final class HomeMyNewFragment extends TitleBarFragment<CopyActivity> {

    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout mLlSketchSearch;
    private TextView mEtSearch, mBtnSearch;
    private Banner mBannerHome;
    private ViewFlipper mViewFlipperHome;
    private RecyclerView mRlvHomeRecommend, mRlvHomeManju;
    private ImageView mIvHomeNewPeopleTech, mIvHomeSketchMaterial, mIvHomeNotice;
    //推荐列表标题
    private LinearLayout mLlHomeRecommendTitle;
    //漫剧列表标题
    private LinearLayout mLlHomeManjuTitle;

    //通知
    private LinearLayout mLlHomeNotice;
    private SketchAdapter mAdapter;
    private SketchManjuAdapter mAdapter1;

    //首页数据
    private HomeApi.Bean mHomeData;

    //引导页跳转
    private GuideLinkApi.Bean mGuideLinkBean, mGuideLinkBean1;
    private TextView mTvAllNotice, mTvHomeRecommendMore, mTvHomeManjuMore, mTvHomeRecommendTitle, mTvHomeManjuTitle;

    //是否已处理过消息弹框
    private boolean isShowNotice = false;
    
    // 两个列表的数据状态
    private boolean mHasShortData = false;
    /**
     * A has-data flag means something only after its loaded flag is true. Success and failure both
     * set the loaded flag, and initData and onRefresh reset all four together.
     */
    private boolean mHasManjuData = false;
    private boolean mShortDataLoaded = false;
    private boolean mManjuDataLoaded = false;
    
    // 用于取消待执行的布局更新任务，避免 Fragment 销毁后执行
    private Runnable mPendingLayoutRunnable;

    public static HomeMyNewFragment newInstance() {
        return new HomeMyNewFragment();
    }

    /**
     * EventBus throws when the same subscriber registers twice, hence the check. Registration
     * spans onCreate to onDestroy, not the view's lifetime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Log.d("MyMineFragment", "onStart: EventBus 注册成功");
        }
    }

    /**
     * The runnable is removed only while a view still exists. The runnable itself also returns
     * early once the view is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // 取消待执行的布局更新任务
        if (mPendingLayoutRunnable != null && getView() != null) {
            getView().removeCallbacks(mPendingLayoutRunnable);
            mPendingLayoutRunnable = null;
        }
        
        // 取消EventBus注册
        if (EventBus.getDefault().isRegistered(this)) {
            Log.d("MyMineFragment", "onStart: EventBus 取消注册");
            EventBus.getDefault().unregister(this);
        }
    }

    // EventBus事件订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageNoticeSuccessEvent event) {
        // Events arrive on the main thread because the unread request ends by changing the bell
        // icon. A null or unsuccessful event triggers nothing.
        if (ObjectUtil.isEmpty(event)) {
            return;
        }
        
        if (event.isSuccess()) {
            // 重新获取未读消息
            requestMessageUnreadCount();
        }
    }

    /**
     * initRecylerView must run before initRecylerViewListener. The click listeners attach only to
     * adapters that already exist and are skipped otherwise.
     */
    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mLlSketchSearch = findViewById(R.id.ll_sketch_search);
        mEtSearch = findViewById(R.id.et_search);
        mBtnSearch = findViewById(R.id.btn_search);
        mBannerHome = findViewById(R.id.banner_home);
        mViewFlipperHome = findViewById(R.id.viewFlipper_home);
        mRlvHomeRecommend = findViewById(R.id.rlv_home_recommend);
        mIvHomeNewPeopleTech = findViewById(R.id.iv_home_new_people_tech);
        mIvHomeSketchMaterial = findViewById(R.id.iv_home_sketch_material);
        mLlHomeRecommendTitle = findViewById(R.id.ll_home_recommend_title);
        mTvAllNotice = findViewById(R.id.tv_all_notice);
        mLlHomeNotice = findViewById(R.id.ll_home_notice);
        mIvHomeNotice = findViewById(R.id.iv_home_notice);
        mLlHomeManjuTitle = findViewById(R.id.ll_home_manju_title);
        mRlvHomeManju = findViewById(R.id.rlv_home_manju);
        mTvHomeRecommendMore = findViewById(R.id.tv_home_recommend_more);
        mTvHomeManjuMore = findViewById(R.id.tv_home_manju_more);
        mTvHomeRecommendTitle = findViewById(R.id.tv_home_recommend_title);
        mTvHomeManjuTitle = findViewById(R.id.tv_home_manju_title);
        initListener();
        initRefreshListener();
        initRecylerView();
        initRecylerViewListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 恢复轮播图自动切换
        if (mBannerHome != null) {
            mBannerHome.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止轮播图自动切换
        if (mBannerHome != null) {
            mBannerHome.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检查是否需要显示站内消息弹框
        Log.d("HomeMyFragment", "onResume called");
        checkAndShowInAppMessage();
    }

    private void initListener() {
        if (mIvHomeNewPeopleTech != null) {
            setOnClickListener(mIvHomeNewPeopleTech);
        }
        if (mIvHomeSketchMaterial != null) {
            setOnClickListener(mIvHomeSketchMaterial);
        }
        if (mLlSketchSearch != null) {
            setOnClickListener(mLlSketchSearch);
        }
        if (mEtSearch != null) {
            setOnClickListener(mEtSearch);
        }
        if (mTvAllNotice != null) {
            setOnClickListener(mTvAllNotice);
        }
        if (mLlHomeNotice != null) {
            setOnClickListener(mLlHomeNotice);
        }
    }

    @Override
    public void onClick(View view) {
        // Both ad images navigate only after a home response has stored mHomeData with a matching
        // ad whose url is non-empty. Before that, or without such an ad, a tap does nothing.
        if (view == mIvHomeNewPeopleTech) {
            if (ObjectUtil.isEmpty(mHomeData)) {
                return;
            }
            if (CollUtil.isEmpty(mHomeData.ads)) {
                return;
            }
            if (mHomeData.ads.size() <= 0) {
                return;
            }
            if (HomeApiHelper.hasStartedGuideAd(mHomeData)) {
                if (ObjectUtil.isEmpty(HomeApiHelper.getStartedGuideAd(mHomeData))) {
                    return;
                }
                if (StrUtil.isEmpty(HomeApiHelper.getStartedGuideAd(mHomeData).getUrl())) {
                    return;
                }

                BrowserActivity.start(getContext(), HomeApiHelper.getStartedGuideAd(mHomeData).getUrl());
            }
        } else if (view == mIvHomeSketchMaterial) {
            if (ObjectUtil.isEmpty(mHomeData)) {
                return;
            }
            if (CollUtil.isEmpty(mHomeData.ads)) {
                return;
            }
            if (mHomeData.ads.size() <= 0) {
                return;
            }
            if (HomeApiHelper.hasMaterialAd(mHomeData)) {
                if (ObjectUtil.isEmpty(HomeApiHelper.getMaterialAd(mHomeData))) {
                    return;
                }
                if (StrUtil.isEmpty(HomeApiHelper.getMaterialAd(mHomeData).getUrl())) {
                    return;
                }
                BrowserActivity.start(getContext(), HomeApiHelper.getMaterialAd(mHomeData).getUrl());
            }
        } else if (view == mLlSketchSearch || view == mEtSearch) {
            // The search row and its text field open the same page.
            HomeActivity.start(getContext(), HomeShortNewFragment.class);
        } else if (view == mTvAllNotice) {
            startActivity(MyCenterNoticeActivity.class);
        } else if (view == mLlHomeNotice) {
            // Without a login, the message entry ignores the tap.
            if (isLogin()) {
                startActivity(MyCenterMessageNoticeActivity.class);
            }
        }
    }


    private void initRecylerViewListener() {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> a, @NonNull View v, int p) {
                    // The cast assumes this adapter holds HomeApi RecommendBeanDao items. An item
                    // without an id is ignored, and the cover is passed only when it is non-empty.
                    HomeApi.Bean.RecommendBeanDao bean = (HomeApi.Bean.RecommendBeanDao) a.getData().get(p);
                    if (ObjectUtil.isEmpty(bean)) {
                        return;
                    }
                    if (ObjectUtil.isEmpty(bean.id)) {
                        return;
                    }
                    // 有封面图时一并传给详情页
                    if (StrUtil.isNotEmpty(bean.getCover())) {
                        HomeVideoDetailActivity.start(getContext(), bean.id, bean.getCover());
                    } else {
                        HomeVideoDetailActivity.start(getContext(), bean.id);
                    }
                }
            });
        }

        if (mAdapter1 != null) {
            mAdapter1.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> a, @NonNull View v, int p) {
                    // The cast assumes this adapter holds manju DataDTO items. The same id and
                    // cover rules apply as for the recommend list.
                    HomeManJuListApi.Bean.DataDTO item = (HomeManJuListApi.Bean.DataDTO) a.getData().get(p);
                    if (ObjectUtil.isEmpty(item)) {
                        return;
                    }
                    if (ObjectUtil.isEmpty(item.getId())) {
                        return;
                    }
                    // 有封面图时一并传给详情页
                    if (StrUtil.isNotEmpty(item.getCover())) {
                        HomeVideoDetailActivity.start(getContext(), item.getId(), item.getCover());
                    } else {
                        HomeVideoDetailActivity.start(getContext(), item.getId());
                    }
                }
            });
        }
    }

    /**
     * 初始化两个横向列表
     */
    private void initRecylerView() {
        // Both lists start as horizontal rows with one 8dp gap decoration each. Both sections
        // start hidden until updateLayoutVisibility has both answers.
        mAdapter = new SketchAdapter();
        mRlvHomeRecommend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRlvHomeRecommend.addItemDecoration(new HorizontalSpaceItemDecoration(dpToPx(8)));
        mRlvHomeRecommend.setAdapter(mAdapter);
        
        mAdapter1 = new SketchManjuAdapter();
        mRlvHomeManju.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRlvHomeManju.addItemDecoration(new HorizontalSpaceItemDecoration(dpToPx(8)));
        mRlvHomeManju.setAdapter(mAdapter1);

        // 初始化时隐藏所有模块的标题和列表
        setSectionVisibility(mLlHomeRecommendTitle, mRlvHomeRecommend, mTvHomeRecommendMore, false);
        setSectionVisibility(mLlHomeManjuTitle, mRlvHomeManju, mTvHomeManjuMore, false);
    }

    /**
     * Both loaded flags are cleared before the two requests go out. The layout pass then waits for
     * both fresh answers instead of mixing a new response with a flag left from an earlier load.
     * The adapters are used without null checks, so they must already exist from initView.
     */
    @Override
    protected void initData() {
        // 重置状态
        mHasShortData = false;
        mHasManjuData = false;
        mShortDataLoaded = false;
        mManjuDataLoaded = false;
        
        // 清空列表
        mAdapter.setList(new ArrayList<>());
        mAdapter1.setList(new ArrayList<>());
        
        requestHomeData();
        getManjuList();

        if (isLogin()) {
            // 请求未读消息数量
            requestMessageUnreadCount();
        }
    }

    private void getManjuList() {
        EasyHttp.get(this)
                .api(new HomeManJuListApi())
                .request(new HttpCallback<HttpData<HomeManJuListApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<HomeManJuListApi.Bean> data) {
                        // Every branch sets the list, to an empty one when the response, its body
                        // or its list is missing. Only a non-empty list counts as data.
                        boolean hasData = false;
                        if (ObjectUtil.isNotEmpty(data)) {
                            if (ObjectUtil.isNotEmpty(data.getData())) {
                                if (ObjectUtil.isNotEmpty(data.getData().getData())) {
                                    if (data.getData().getData().size() > 0) {
                                        mAdapter1.setList(data.getData().getData());
                                        hasData = true;
                                    } else {
                                        mAdapter1.setList(new ArrayList<>());
                                    }
                                } else {
                                    mAdapter1.setList(new ArrayList<>());
                                }
                            } else {
                                mAdapter1.setList(new ArrayList<>());
                            }
                        } else {
                            mAdapter1.setList(new ArrayList<>());
                        }
                        
                        // 设置漫剧标题文本
                        if (ObjectUtil.isNotEmpty(data) && ObjectUtil.isNotEmpty(data.getData()) && ObjectUtil.isNotEmpty(data.getData().getTitle())) {
                            mTvHomeManjuTitle.setText(data.getData().getTitle());
                        } else {
                            mTvHomeManjuTitle.setText("爆款漫剧");
                        }

                        mHasManjuData = hasData;
                        mManjuDataLoaded = true;
                        updateLayoutVisibility();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        mHasManjuData = false;
                        mManjuDataLoaded = true;
                        // 失败时确保列表为空
                        mAdapter1.setList(new ArrayList<>());
                        updateLayoutVisibility();
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast(e.getMessage());
                        }
                    }
                });
    }

    // 当两个接口都完成请求后，调整布局显示
    private void updateLayoutVisibility() {
        // This runs the layout decision only once both requests have reported, whether they
        // succeeded, came back empty or failed. Each callback that calls it sets its loaded flag
        // first. A path that skipped the flag would leave both sections hidden until the next
        // load. Without a view, nothing is posted.
        if (getView() == null) {
            return;
        }
        
        // 只有当两个接口都完成请求时才更新布局
        if (mShortDataLoaded && mManjuDataLoaded) {
            // 取消之前的待执行任务
            if (mPendingLayoutRunnable != null && getView() != null) {
                // Only one layout pass is pending at a time. If both responses land before the
                // earlier post has run, the older runnable is dropped so the sections are not
                // switched twice.
                getView().removeCallbacks(mPendingLayoutRunnable);
            }
            
            // 创建新的执行任务
            mPendingLayoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // 检查 Fragment 状态，避免在 Fragment 销毁后执行
                    if (getView() == null || getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    
                    // With both lists filled, both show as horizontal rows. With one list, only
                    // that one shows, as a 3-column grid with no 'more' link. With none,
                    // everything stays hidden. For example, 4 hot dramas and 2 manju items give
                    // two rows, and only the recommend 'more' link is shown.
                    if (mHasShortData && mHasManjuData) {
                        // 两个模块都有数据：分别显示，各占一排
                        setSectionVisible(mLlHomeRecommendTitle, mRlvHomeRecommend, mTvHomeRecommendMore, true);
                        setSectionVisible(mLlHomeManjuTitle, mRlvHomeManju, mTvHomeManjuMore, true);
                        
                        // 确保 RecyclerView 使用横向布局
                        applyHorizontalLayout(mRlvHomeRecommend);
                        applyHorizontalLayout(mRlvHomeManju);
                        
                        // 超过3条时显示更多按钮
                        if (mAdapter != null && mAdapter.getItemCount() > 3 && mTvHomeRecommendMore != null) {
                            mTvHomeRecommendMore.setVisibility(View.VISIBLE);
                        }
                        if (mAdapter1 != null && mAdapter1.getItemCount() > 3 && mTvHomeManjuMore != null) {
                            mTvHomeManjuMore.setVisibility(View.VISIBLE);
                        }
                    } else if (mHasShortData && !mHasManjuData) {
                        // 只有热门短剧：只显示热门模块，一行显示3个
                        setSectionVisible(mLlHomeRecommendTitle, mRlvHomeRecommend, mTvHomeRecommendMore, true);
                        setSectionVisibility(mLlHomeManjuTitle, mRlvHomeManju, mTvHomeManjuMore, false);
                        
                        applyGridLayout(mRlvHomeRecommend);
                    } else if (!mHasShortData && mHasManjuData) {
                        // 只有爆款漫剧：只显示爆款漫剧模块，一行显示3个
                        setSectionVisibility(mLlHomeRecommendTitle, mRlvHomeRecommend, mTvHomeRecommendMore, false);
                        setSectionVisible(mLlHomeManjuTitle, mRlvHomeManju, mTvHomeManjuMore, true);
                        
                        applyGridLayout(mRlvHomeManju);
                    } else {
                        // 都没数据：隐藏所有模块
                        setSectionVisibility(mLlHomeRecommendTitle, mRlvHomeRecommend, mTvHomeRecommendMore, false);
                        setSectionVisibility(mLlHomeManjuTitle, mRlvHomeManju, mTvHomeManjuMore, false);
                    }
                }
            };
            
            // 使用 post 延迟执行，确保在布局完成后更新
            getView().post(mPendingLayoutRunnable);
        }
    }

    /**
     * Showing a section always hides its 'more' link; callers turn it back on afterwards when a
     * list has more than 3 items. Passing false hides all three views.
     */
    private void setSectionVisible(LinearLayout title, RecyclerView recyclerView, TextView more, boolean hasData) {
        if (hasData) {
            // 有数据时显示标题和列表，隐藏"更多"按钮
            if (title != null) title.setVisibility(View.VISIBLE);
            if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
            if (more != null) more.setVisibility(View.GONE);
        } else {
            setSectionVisibility(title, recyclerView, more, false);
        }
    }
    
    /**
     * This applies one visibility to the title, the list and the 'more' link; null views are
     * skipped.
     */
    private void setSectionVisibility(LinearLayout title, RecyclerView recyclerView, TextView more, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (title != null) title.setVisibility(visibility);
        if (recyclerView != null) recyclerView.setVisibility(visibility);
        if (more != null) more.setVisibility(visibility);
    }
    
    /**
     * This restores the single-row list with 8dp gaps, used when both sections have data. The list
     * starts horizontal with one decoration from initRecylerView, so the first call returns early
     * and adds nothing.
     */
    private void applyHorizontalLayout(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        
        // 检查是否已经是横向布局
        RecyclerView.LayoutManager currentLayoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is a subclass of LinearLayoutManager, so a grid also reaches this
        // check. The grid here is vertical by default, so switching back from it still falls
        // through and rebuilds the horizontal list.
        if (currentLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) currentLayoutManager;
            if (llm.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // 已经是横向布局，避免重复添加 ItemDecoration
                return;
            }
        }
        
        // 清除所有 ItemDecoration，避免重复添加
        clearItemDecorations(recyclerView);
        
        // 设置横向布局
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // 添加横向间距装饰器
        recyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(dpToPx(8)));
    }
    
    /**
     * This is used when only one section has data: 3 columns, with 6dp gaps and 6dp bottom
     * spacing. It returns early when the list is already 3 columns, so repeated layout passes keep
     * exactly one grid decoration.
     */
    private void applyGridLayout(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        // 检查是否已经是GridLayoutManager且是3列
        RecyclerView.LayoutManager currentLayoutManager = recyclerView.getLayoutManager();
        if (currentLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) currentLayoutManager;
            if (gridLayoutManager.getSpanCount() == 3) {
                // 已经是3列布局，避免重复添加 ItemDecoration
                return;
            }
        }

        // 清除所有 ItemDecoration，避免重复添加
        clearItemDecorations(recyclerView);

        // 设置3列网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // 添加3列网格间距装饰器
        float spacingDp = 6; // 间距大小
        float bottomSpacingDp = 6; // 底部间距
        recyclerView.addItemDecoration(new GridSpacingItemDecorationNew(3, spacingDp, bottomSpacingDp, false, getContext()));
    }
    
    private void clearItemDecorations(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        
        // This removes index 0 and re-reads the count each time until none remain, so every
        // decoration goes, including any not added in this class. With 2 decorations the loop runs
        // twice and ends at 0.
        int count = recyclerView.getItemDecorationCount();
        while (count > 0) {
            recyclerView.removeItemDecorationAt(0);
            count = recyclerView.getItemDecorationCount();
        }
    }

    private void initRefreshListener() {
        if (mRefreshLayout == null) {
            return;
        }

        // 设置刷新和加载更多监听器
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            // There is no paging here; a load-more gesture only ends the indicator.
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                stopRefreshAndLoadMore();
            }

            // This does the same reset as initData, but the lists are not cleared, so old items
            // stay until each response replaces them. The refresh indicator is finished at once,
            // before any response arrives. The newest-message popup is requested again only while
            // no dialog has been answered in this fragment.
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // 重置状态
                mHasShortData = false;
                mHasManjuData = false;
                mShortDataLoaded = false;
                mManjuDataLoaded = false;
                
                requestHomeData();
                getManjuList();

                if (isLogin()) {
                    // 请求未读消息数量
                    requestMessageUnreadCount();
                }

                if (isLogin() && !isShowNotice) {
                    getMessageNoticeInfo();
                }

                stopRefreshAndLoadMore();
            }
        });
    }

    private void stopRefreshAndLoadMore() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    /**
     * dp转px
     *
     * @param dp dp值
     * @return px值
     */
    int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating. For
        // example, 8dp at density 1.33125 is 10.65, which gives 11 rather than 10.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 首页
     */
    public void requestHomeData() {
        EasyHttp.get(this)
                .api(new HomeApi())
                .request(new HttpCallback<HttpData<HomeApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<HomeApi.Bean> data) {
                        boolean hasData = false;
                        // An empty response still marks the short-drama side as loaded and runs
                        // the layout pass, so the manju side is not kept waiting. mHomeData keeps
                        // its previous value here, so the ad clicks use the last non-empty
                        // response.
                        if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData())) {
                            // 确保列表为空
                            mHasShortData = false;
                            mShortDataLoaded = true;
                            // 清空列表
                            if (mAdapter != null) {
                                mAdapter.setList(new ArrayList<>());
                            }
                            updateLayoutVisibility();
                            return;
                        }

                        // This is stored for the ad image clicks in onClick.
                        mHomeData = data.getData();
                        
                        // The banner adapter is replaced only when banners exist. An empty list
                        // leaves whatever banner was set before.
                        if (ObjectUtil.isNotEmpty(data.getData().getBanners()) && data.getData().getBanners().size() > 0) {
                            if (mBannerHome != null) {
                                mBannerHome.setAdapter(new ImageNetAdapter(data.getData().getBanners()));
                                mBannerHome.setIndicator(new CircleIndicator(getContext()));
                                mBannerHome.setIndicatorGravity(1); // 居中
                                initBannerListener();
                            }
                        }

                        if (ObjectUtil.isNotEmpty(data.getData().getNotifications()) && data.getData().getNotifications().size() > 0) {
                            if (mViewFlipperHome != null) {
                                // 先移除旧的通知，避免刷新后重复
                                mViewFlipperHome.removeAllViews();
                                // 循环添加通知消息到ViewFlipper中
                                for (int i = 0; i < data.getData().getNotifications().size(); i++) {
                                    String item = data.getData().getNotifications().get(i).getTitle();
                                    // 创建TextView来显示通知内容
                                    TextView textView = new TextView(getContext());
                                    textView.setText(item);
                                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    textView.setTextSize(14); // 设置文字大小
                                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_999)); // 设置文字颜色
                                    textView.setGravity(Gravity.CENTER_VERTICAL); // 设置文字垂直居中

                                    // 将TextView添加到ViewFlipper中
                                    mViewFlipperHome.addView(textView);
                                }
                            }
                        }
                        
                        // 设置推荐标题文本
                        if (ObjectUtil.isNotEmpty(data.getData()) && ObjectUtil.isNotEmpty(data.getData().getTitle())) {
                            mTvHomeRecommendTitle.setText(data.getData().getTitle());
                        } else {
                            mTvHomeRecommendTitle.setText("爆款短剧");
                        }
                        
                        // 根据是否有短剧数据，决定短剧区块的显示状态
                        if (ObjectUtil.isNotEmpty(data.getData().getHot_dramas()) && data.getData().getHot_dramas().size() > 0 && mAdapter != null) {
                            hasData = true;
                            mAdapter.setList(data.getData().getHot_dramas());
                        } else {
                            // 确保列表为空
                            hasData = false;
                            if (mAdapter != null) {
                                mAdapter.setList(new ArrayList<>());
                            }
                        }
                        mHasShortData = hasData;
                        mShortDataLoaded = true;
                        // The layout pass is requested before the ad images below are loaded. It
                        // is posted, so it runs after this callback returns.
                        updateLayoutVisibility();

                        // The ad images are set only when ads exist; with no ads, both images keep
                        // what they showed before. When ads exist but the matching entry or its
                        // image is missing, the bundled default image is loaded.
                        if (ObjectUtil.isNotEmpty(data.getData().getAds()) && data.getData().getAds().size() > 0) {
                            // 素材广告图处理
                            if (HomeApiHelper.hasMaterialAd(data.getData())) {
                                if (ObjectUtil.isNotEmpty(HomeApiHelper.getMaterialAd(data.getData()))) {
                                    HomeApi.Bean.BannerBeanDao item = HomeApiHelper.getMaterialAd(data.getData());
                                    if (ObjectUtil.isNotEmpty(item.getImage())) {
                                        Glide.with(getContext())
                                                .load(item.getImage())
                                                .into(mIvHomeSketchMaterial);
                                    } else {
                                        Glide.with(getContext())
                                                .load(R.mipmap.bg_home_material)
                                                .into(mIvHomeSketchMaterial);
                                    }
                                } else {
                                    Glide.with(getContext())
                                            .load(R.mipmap.bg_home_material)
                                            .into(mIvHomeSketchMaterial);
                                }
                            } else {
                                Glide.with(getContext())
                                        .load(R.mipmap.bg_home_material)
                                        .into(mIvHomeSketchMaterial);
                            }

                            // 新手教程图处理
                            if (HomeApiHelper.hasStartedGuideAd(data.getData())) {
                                if (ObjectUtil.isNotEmpty(HomeApiHelper.getStartedGuideAd(data.getData()))) {
                                    HomeApi.Bean.BannerBeanDao item = HomeApiHelper.getStartedGuideAd(data.getData());
                                    if (ObjectUtil.isNotEmpty(item.getImage())) {
                                        Glide.with(getContext())
                                                .load(item.getImage())
                                                .into(mIvHomeNewPeopleTech);
                                    } else {
                                        Glide.with(getContext())
                                                .load(R.mipmap.bg_home_course)
                                                .into(mIvHomeNewPeopleTech);
                                    }
                                } else {
                                    Glide.with(getContext())
                                            .load(R.mipmap.bg_home_course)
                                            .into(mIvHomeNewPeopleTech);
                                }
                            } else {
                                Glide.with(getContext())
                                        .load(R.mipmap.bg_home_course)
                                        .into(mIvHomeNewPeopleTech);
                            }
                        }
                    }
                    
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // 失败时确保列表为空
                        mHasShortData = false;
                        mShortDataLoaded = true;
                        if (mAdapter != null) {
                            mAdapter.setList(new ArrayList<>());
                        }
                        updateLayoutVisibility();
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast(e.getMessage());
                        }
                    }
                });
    }

    private void initBannerListener() {
        if (mBannerHome != null) {
            mBannerHome.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    if (ObjectUtil.isEmpty(data)) {
                        return;
                    }
                    // type 为空或 0 时不跳转
                    if (data instanceof HomeApi.Bean.BannerBeanDao) {
                        // Only BannerBeanDao items open a page, and only when type is set,
                        // non-zero, and url is non-empty.
                        HomeApi.Bean.BannerBeanDao item = (HomeApi.Bean.BannerBeanDao) data;
                        if (ObjectUtil.isEmpty(item.type)) {
                            return;
                        }
                        if (item.type == 0) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(item.url)) {
                            return;
                        }
                        BrowserActivity.start(getContext(), item.url);
                    }
                }
            });
        }
    }


    /**
     * 使用教学
     *
     * @param tech_id 未使用
     */
    private void requestHomeDataForTeach(int tech_id) {
        // On success this only refreshes mHomeData and leaves the list and loaded flag alone. Only
        // the empty and failure paths take part in the combined layout pass.
        EasyHttp.get(this)
                .api(new HomeApi())
                .request(new HttpCallback<HttpData<HomeApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<HomeApi.Bean> data) {

                        if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData())) {
                            // 确保列表为空
                            mHasShortData = false;
                            mShortDataLoaded = true;
                            // 清空列表，避免布局更新时显示旧数据
                            if (mAdapter != null) {
                                mAdapter.setList(new ArrayList<>());
                            }
                            // 更新布局（可能两个接口都完成了）
                            updateLayoutVisibility();
                            return;
                        }

                        mHomeData = data.getData();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                        // 失败时确保列表为空
                        mHasShortData = false;
                        mShortDataLoaded = true;
                        if (mAdapter != null) {
                            mAdapter.setList(new ArrayList<>());
                        }
                        updateLayoutVisibility();
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast(e.getMessage());
                        }
                    }
                });
    }

    private void safeOpenUrlInExternalBrowser(String url) {
        try {
            // Parsing and launching are both inside the try, so a malformed url or a failed launch
            // ends in a toast. resolveActivity returns null when no installed app handles
            // ACTION_VIEW for this uri, which leads to the other toast.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // 检查是否有应用可以处理这个 Intent
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                toast("错误：未找到可打开此链接的浏览器应用。");
            }
        } catch (Exception e) {
            toast("打开链接时发生未知错误，请检查链接格式。");
        }
    }

    private void getMessageNoticeInfo() {
        // 获取 Activity 并检查其状态
        final Activity activity = getActivity();
        // The activity is captured before the request so the dialog is built on it when the answer
        // arrives. The dialog method checks again that it is not finishing.
        if (activity == null || activity.isFinishing()) {
            Log.d("AppApplication", "Activity 无效，取消请求");
            return;
        }

        // Page 1 with limit 1 fetches only the newest message. This path never touches the in-app
        // check flag.
        EasyHttp.get(this)
                .api(new MyCenterMessageNoticeApi().setPage(1).setLimit(1))
                .request(new OnHttpListener<HttpData<MyCenterMessageNoticeApi.Bean>>() {

                    @Override
                    public void onSucceed(HttpData<MyCenterMessageNoticeApi.Bean> data) {
                        Log.d("AppApplication", "requestLatestMessage onSucceed");

                        // 只弹出最新的一条消息
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData().getData())) {
                            return;
                        }
                        if (data.getData().getData().size() <= 0) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData().getData().get(0))) {
                            return;
                        }
                        // Any is_read value other than 1 shows the dialog here, while
                        // handleLatestMessageResult shows it only for exactly 0.
                        if (data.getData().getData().get(0).getIs_read() == 1) {
                            return;
                        }

                        showMessageDialogDefault(activity, data.getData().getData().get(0));
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e("AppApplication", "requestLatestMessage onFail: " + e.getMessage(), e);
                    }
                });
    }

    /**
     * 检查并显示站内消息弹框
     * 在 onResume 中调用
     */
    private void checkAndShowInAppMessage() {
        // This runs on every onResume. With no pending check, it falls back to the plain
        // newest-message popup, which stops once a dialog has been answered in this fragment. With
        // a pending check, every exit here and in the request callbacks clears the flag, so one
        // pending check leads to at most one request.
        Log.d("AppApplication", "========== checkAndShowInAppMessage START ==========");

        // 检查是否需要检查站内消息
        boolean needCheck = AppApplication.needCheckInAppMessage();
        Log.d("AppApplication", "checkAndShowInAppMessage: needCheck=" + needCheck);

        if (!needCheck) {
            if (isLogin() && !isShowNotice) {
                getMessageNoticeInfo();
            }
            Log.d("AppApplication", "不需要检查站内消息");
            return;
        }

        // 检查登录状态
        boolean isLoggedIn = hasValidSession();
        Log.d("AppApplication", "checkAndShowInAppMessage: hasValidSession=" + isLoggedIn);
        if (!isLoggedIn) {
            Log.d("AppApplication", "用户未登录，不检查站内消息");
            AppApplication.clearNeedCheckInAppMessage();
            return;
        }

        // 请求最新消息
        Log.d("AppApplication", "请求 MyCenterMessageNoticeApi 获取最新消息");
        requestLatestMessage();
    }

    /**
     * 请求最新消息
     */
    private void requestLatestMessage() {
        Log.d("AppApplication", "========== requestLatestMessage START ==========");

        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            Log.d("AppApplication", "Activity 无效，取消请求");
            AppApplication.clearNeedCheckInAppMessage();
            return;
        }

        EasyHttp.get(this)
                .api(new MyCenterMessageNoticeApi().setPage(1).setLimit(1))
                .request(new OnHttpListener<HttpData<MyCenterMessageNoticeApi.Bean>>() {

                    @Override
                    public void onSucceed(HttpData<MyCenterMessageNoticeApi.Bean> data) {
                        Log.d("AppApplication", "requestLatestMessage onSucceed");
                        handleLatestMessageResult(activity, data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e("AppApplication", "requestLatestMessage onFail: " + e.getMessage(), e);
                        AppApplication.clearNeedCheckInAppMessage();
                    }
                });
    }

    /**
     * 处理最新消息结果
     */
    private void handleLatestMessageResult(Activity activity, HttpData<MyCenterMessageNoticeApi.Bean> data) {
        Log.d("AppApplication", "========== handleLatestMessageResult START ==========");

        // 只弹出最新的一条消息
        if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getData())
                || ObjectUtil.isEmpty(data.getData().getData()) || data.getData().getData().isEmpty()) {
            Log.d("AppApplication", "没有消息数据");
            AppApplication.clearNeedCheckInAppMessage();
            return;
        }

        MyCenterMessageNoticeApi.Bean.DataDTO dataDTO = data.getData().getData().get(0);
        if (ObjectUtil.isEmpty(dataDTO)) {
            Log.d("AppApplication", "dataDTO 为空");
            AppApplication.clearNeedCheckInAppMessage();
            return;
        }

        // This string form is what gets compared with the stored push id below, so both sides must
        // be built the same way.
        String currentMessageId = String.valueOf(dataDTO.getMessage_id());
        Log.d("AppApplication", "消息ID: " + currentMessageId + ", 标题: " + dataDTO.getTitle() + ", is_read: " + dataDTO.getIs_read());

        // 检查 is_read == 0
        Integer isRead = dataDTO.getIs_read();
        Log.d("AppApplication", "is_read: " + (isRead != null ? isRead : "null"));

        // Only an is_read of exactly 0 shows a dialog. A null or any other value counts as read.
        if (isRead != null && isRead == 0) {
            // 检查是否从通知栏点击进入
            if (PushNotificationManager.getInstance().isFromNotificationClick()) {
                Log.d("AppApplication", "从通知栏点击进入，不显示弹框，直接跳转详情页");
                String clickMessageId = PushNotificationManager.getInstance().getNotificationClickMessageId();
                if (StrUtil.isNotEmpty(clickMessageId)) {
                    MyCenterMessageNoticeDetailActivity.start(activity, clickMessageId, "");
                    PushNotificationManager.getInstance().clearNotificationClickState();
                }
                AppApplication.clearNeedCheckInAppMessage();
                return;
            }

            // 获取推送消息ID
            String lastPushMessageId = PushNotificationManager.getInstance().getLastPushMessageId();
            Log.d("AppApplication", "lastPushMessageId: " + lastPushMessageId + ", currentMessageId: " + currentMessageId);
            
            // 如果 lastPushMessageId 不为空且等于当前消息ID，说明是推送消息
            // 该推送消息已经点击过时，不显示弹框
            if (StrUtil.isNotEmpty(lastPushMessageId) && lastPushMessageId.equals(currentMessageId)) {
                // 如果是推送消息，检查是否已经点击过
                if (PushNotificationManager.getInstance().isNotificationClicked(currentMessageId)) {
                    Log.d("AppApplication", "推送对应的消息已点击过，不显示弹框");
                    AppApplication.clearNeedCheckInAppMessage();
                    return;
                }
            }
            
            // 显示消息弹框
            showMessageDialog(activity, dataDTO);
            // The push id is reset after the dialog so that a later newest message is not matched
            // against this push.
            AppApplication.clearNeedCheckInAppMessage();
            // 清除 lastPushMessageId
            PushNotificationManager.getInstance().setLastPushMessageId("");
            Log.d("AppApplication", "已清除 needCheckInAppMessage 标记和 lastPushMessageId");
        } else {
            Log.d("AppApplication", "消息已读或is_read无效，不显示弹框");
            AppApplication.clearNeedCheckInAppMessage();
        }
    }

    /**
     * 显示消息弹框
     * 点击确认或取消后本页面不再自动弹出
     */
    private void showMessageDialogDefault(Activity activity, MyCenterMessageNoticeApi.Bean.DataDTO dataDTO) {
        // Either button sets isShowNotice, which stops onResume and refresh from requesting this
        // popup again for the life of this fragment. Unlike showMessageDialog, it does not mark
        // the message as clicked.
        Log.d("AppApplication", "========== showMessageDialog START ==========");

        if (activity == null || activity.isFinishing()) {
            Log.d("AppApplication", "Activity 无效，不显示弹框");
            return;
        }

        try {
            String title = StrUtil.isNotEmpty(dataDTO.getTitle()) ? dataDTO.getTitle() : "";
            String summary = StrUtil.isNotEmpty(dataDTO.getSummary()) ? dataDTO.getSummary() : "";

            Log.d("AppApplication", "显示弹框 - title: " + title + ", content: " + summary);

            new NoticeDialog.Builder<>(activity)
                    .setTitle(title)
                    .setContent(summary)
                    .setConfirm("去查看")
                    .setCancel("取消")
                    .setListener(new NoticeDialog.OnNoticeDialogListener() {
                        @Override
                        public void onConfirm() {
                            Log.d("AppApplication", "用户点击确认");
                            isShowNotice = true;
                            // 如果有 message_id，直接跳转详情页
                            if (ObjectUtil.isNotEmpty(dataDTO.getMessage_id())) {
                                String messageId = String.valueOf(dataDTO.getMessage_id());
                                String typeName = StrUtil.isNotEmpty(dataDTO.getType_name()) ? dataDTO.getType_name() : "";
                                MyCenterMessageNoticeDetailActivity.start(activity, messageId, typeName);
                            }
                        }

                        @Override
                        public void onCancel() {
                            isShowNotice = true;
                            Log.d("AppApplication", "用户点击取消");
                        }
                    })
                    .show();

            Log.d("AppApplication", "弹框已显示");

        } catch (Exception e) {
            Log.e("AppApplication", "显示弹框异常: " + e.getMessage(), e);
        }
    }

    /**
     * Either button marks the message id as clicked, which is what makes the push check in
     * handleLatestMessageResult skip it later. It leaves isShowNotice unchanged. An exception
     * while building the dialog is only logged.
     */
    private void showMessageDialog(Activity activity, MyCenterMessageNoticeApi.Bean.DataDTO dataDTO) {
        Log.d("AppApplication", "========== showMessageDialog START ==========");

        if (activity == null || activity.isFinishing()) {
            Log.d("AppApplication", "Activity 无效，不显示弹框");
            return;
        }

        try {
            String title = StrUtil.isNotEmpty(dataDTO.getTitle()) ? dataDTO.getTitle() : "";
            String summary = StrUtil.isNotEmpty(dataDTO.getSummary()) ? dataDTO.getSummary() : "";

            Log.d("AppApplication", "显示弹框 - title: " + title + ", content: " + summary);

            new NoticeDialog.Builder<>(activity)
                    .setTitle(title)
                    .setContent(summary)
                    .setConfirm("去查看")
                    .setCancel("取消")
                    .setListener(new NoticeDialog.OnNoticeDialogListener() {
                        @Override
                        public void onConfirm() {
                            Log.d("AppApplication", "用户点击确认");
                            // 标记当前推送消息已点击
                            PushNotificationManager.getInstance().markNotificationClicked(String.valueOf(dataDTO.getMessage_id()));
                            // 如果有 message_id，直接跳转详情页
                            if (ObjectUtil.isNotEmpty(dataDTO.getMessage_id())) {
                                String messageId = String.valueOf(dataDTO.getMessage_id());
                                String typeName = StrUtil.isNotEmpty(dataDTO.getType_name()) ? dataDTO.getType_name() : "";
                                MyCenterMessageNoticeDetailActivity.start(activity, messageId, typeName);
                            }
                        }

                        @Override
                        public void onCancel() {
                            Log.d("AppApplication", "用户点击取消");
                            // 标记当前推送消息已点击
                            PushNotificationManager.getInstance().markNotificationClicked(String.valueOf(dataDTO.getMessage_id()));
                        }
                    })
                    .show();

            Log.d("AppApplication", "弹框已显示");

        } catch (Exception e) {
            Log.e("AppApplication", "显示弹框异常: " + e.getMessage(), e);
        }
    }

    /**
     * An empty position sends no request. A failure is ignored and the image keeps its current
     * content.
     */
    private void getGuideInfo1(String position) {
        // 校验
        if (StrUtil.isEmpty(position)) {
            return;
        }
        EasyHttp.get(this)
                .api(new GuideLinkApi().setPosition(position))
                .request(new OnHttpListener<HttpData<GuideLinkApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<GuideLinkApi.Bean> data) {
                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        mGuideLinkBean1 = data.getData();

                        if (ObjectUtil.isNotEmpty(mGuideLinkBean1.getImage())) {
                            Glide.with(getContext())
                                    .load(mGuideLinkBean1.getImage())
                                    .into(mIvHomeSketchMaterial);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    private void requestMessageUnreadCount() {
        // 只有在登录状态下才发送请求
        if (!hasValidSession()) {
            return;
        }

        EasyHttp.get(this)
                .api(new MyCenterMessageNoticeNumbsApi())
                .request(new com.hjq.http.listener.HttpCallback<com.hjq.demo.http.model.HttpData<MyCenterMessageNoticeNumbsApi.Bean>>(this) {

                    @Override
                    public void onSucceed(com.hjq.demo.http.model.HttpData<MyCenterMessageNoticeNumbsApi.Bean> data) {
                        // The bell is selected only for an unread count above 0. A missing body
                        // clears it, and a failed request leaves it as it was.
                        if (data != null && data.getData() != null) {
                            if (ObjectUtil.isNotEmpty(data.getData().getUnread()) && data.getData().getUnread() > 0) {
                                mIvHomeNotice.setSelected(true);
                            } else {
                                mIvHomeNotice.setSelected(false);
                            }
                        } else {
                            mIvHomeNotice.setSelected(false);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }


    private void getHomeNav() {
        EasyHttp.get(this)
                .api(new HomeNavApi())
                .request(new HttpCallback<HttpData<HomeNavApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<HomeNavApi.Bean> data) {
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new;
    }
}
