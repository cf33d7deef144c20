/*
 * Shows a paged three-column grid of short dramas that the user narrows with a type strip, a port
 * strip, four filter dialogs, a sort dialog and a search box. initView binds the views, registers
 * the listeners and builds the three lists, and initData fetches the type list, which preselects
 * the first type and its first port before the first page is requested. Every filter change stores
 * its value in a field and calls initParamsAndLoad, which resets paging and calls requestHomeData.
 * requestHomeData reads all filter fields and the search text into one query; page 1 replaces the
 * grid and later pages append to it. The fragment's pull-to-refresh, load-more, filter and search
 * paths all share mPage and mIsLoadMore.
 */
package com.hjq.demo.ui.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.TitleBarFragment;
import com.hjq.demo.bean.sketch.SketchFilterBean;
import com.hjq.demo.http.api.GetShortTypesApi;
import com.hjq.demo.http.api.ShortApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.GridSpacingItemDecorationNew;
import com.hjq.demo.ui.activity.HomeTestActivity;
import com.hjq.demo.ui.activity.HomeVideoDetailActivity;
import com.hjq.demo.ui.activity.LoginPhoneActivity;
import com.hjq.demo.ui.adapter.SketchShortAdapter;
import com.hjq.demo.ui.adapter.SketchType1Adapter;
import com.hjq.demo.ui.adapter.SketchType2Adapter;
import com.hjq.demo.ui.dialog.DataSelectTheaterDialog;
import com.hjq.demo.ui.dialog.ShortDramaAllProfitDialog;
import com.hjq.demo.ui.dialog.ShortDramaCategoriesDialog;
import com.hjq.demo.ui.dialog.ShortDramaHotSortDialog;
import com.hjq.demo.util.BackgroundSwitcher;
import com.hjq.demo.util.ClickGuard;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.view.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.utils.Log;

import java.util.List;

/**
 * Hosted by HomeTestActivity. The filter fields below are the only query state; the views only
 * show that state and raise the events that change it.
 */
public final class HomeShortNewFragment extends TitleBarFragment<HomeTestActivity> {

    /**
     * Takes no arguments, so every filter starts from its field default, with order set to "heat"
     * and all others empty.
     */
    public static HomeShortNewFragment newInstance() {
        return new HomeShortNewFragment();
    }


    private SketchShortAdapter mAdapter;
    private SketchType1Adapter mAdapter1;
    private SketchType2Adapter mAdapter2;
    /**
     * Taken from the selected port of the chosen type, or from the first port when a type is
     * chosen; when it is empty, no port is sent.
     */
    private String mPort;//平台端口
    /**
     * One-based page number. initParamsAndLoad resets it to 1, onLoadMore increments it before the
     * request, and onFail steps it back when it is above 1.
     */
    private int mPage = 1;
    /**
     * Page size sent with every request. It is also the end-of-data test: a page with fewer items
     * than this stops further load-more requests.
     */
    private int mLimit = 15;
    /**
     * Set to false when a page comes back shorter than mLimit; onLoadMore then shows a toast
     * instead of requesting. initParamsAndLoad sets it back to true.
     */
    private boolean mIsLoadMore = true;
    /**
     * Each string filter here is sent only when non-empty, so "" means the server applies no
     * filter for that field.
     */
    private String mProgram_id = "";   //   剧场id
    private String commission_type = ""; //分润类型
    private String name = "";  //	短剧名称
    private String frequency = "";  //分类
    /**
     * Non-empty from the start, so the very first list request already carries order=heat.
     */
    private String order = "heat";  //按热度、收益或高分排序
    private String sort = "";  //排序方式
    private String drama_type = "";  //短剧类型

    private ShapeTextView mTvSketchFilter1, mTvSketchFilter2, mTvSketchFilter3,mTvSketchFilter4;
    private TextView mIvSketchFilter4;
    private ImageView mIvSketchFilter1, mIvSketchFilter2, mIvSketchFilter3, mIvEmptyImg;
    private TitleBar mTitlebar;
    private LinearLayout mLlSketchSearch, mLlSketchFilter4;
    private RelativeLayout mRlSketchFilter;
    private ShapeLinearLayout mLlSketchFilter1, mLlSketchFilter2, mLlsketchFilter3;
    private TextView mBtnSearch;
    private ClearEditText mEtSearch;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRlvSketchList, mRlvSketchListType1, mRlvSketchListType2;
    private LinearLayout mLlTopTypes;
    private NestedScrollView mLlEmpty;
    private LinearLayout mLlSketchListType2;
    private BackgroundSwitcher.BgStyle currentStyle1 = BackgroundSwitcher.BgStyle.STYLE1;
    private BackgroundSwitcher.BgStyle currentStyle2 = BackgroundSwitcher.BgStyle.STYLE1;
    private BackgroundSwitcher.BgStyle currentStyle3 = BackgroundSwitcher.BgStyle.STYLE1;
    private BackgroundSwitcher.BgStyle currentStyle4 = BackgroundSwitcher.BgStyle.STYLE1;

    @Override
    protected int getLayoutId() {
        // Every view ID looked up in initView must exist in this layout; the helpers null-check
        // the fields, so a missing ID only disables its feature.
        return R.layout.fragment_home_short_new1;  // 使用布局文件
    }

    /**
     * Binds all views first, because each listener and adapter helper null-checks the fields it
     * touches and skips its work if they are still null.
     */
    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mLlSketchSearch = findViewById(R.id.ll_sketch_search);
        mEtSearch = findViewById(R.id.et_search);
        mBtnSearch = findViewById(R.id.btn_search);
        mRlSketchFilter = findViewById(R.id.rl_sketch_filter);
        mLlSketchFilter1 = findViewById(R.id.ll_sketch_filter1);
        mTvSketchFilter1 = findViewById(R.id.tv_sketch_filter1);
        mIvSketchFilter1 = findViewById(R.id.iv_sketch_filter1);
        mLlSketchFilter2 = findViewById(R.id.ll_sketch_filter2);
        mTvSketchFilter2 = findViewById(R.id.tv_sketch_filter2);
        mIvSketchFilter2 = findViewById(R.id.iv_sketch_filter2);
        mLlsketchFilter3 = findViewById(R.id.llsketch_filter3);
        mTvSketchFilter3 = findViewById(R.id.tv_sketch_filter3);
        mIvSketchFilter3 = findViewById(R.id.iv_sketch_filter3);
        mLlSketchFilter4 = findViewById(R.id.ll_sketch_filter4);
        mTvSketchFilter4 = findViewById(R.id.tv_sketch_filter4);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRlvSketchList = findViewById(R.id.rlv_sketch_list);
        mLlTopTypes = findViewById(R.id.ll_top_types);
        mRlvSketchListType1 = findViewById(R.id.rlv_sketch_list_type1);
        mRlvSketchListType2 = findViewById(R.id.rlv_sketch_list_type2);
        mLlEmpty = findViewById(R.id.ll_empty);
        mIvEmptyImg = findViewById(R.id.iv_empty_img);
        mLlSketchListType2 = findViewById(R.id.ll_sketch_list_type2);
        //事件注册
        initRefreshListener();
        // The order of the setup calls matters: initRecylerViewListener runs after initRecylerView
        // because it attaches listeners only to adapters that are already non-null. Swapping the
        // two would leave all three lists without click handlers.
        initListener();
        //初始化recylerView
        initRecylerView();
        //初始化recylerView点击事件
        initRecylerViewListener();

    }

    /**
     * 初始化recylerView
     */
    private void initRecylerView() {
        //短剧列表
        mAdapter = new SketchShortAdapter();
        // The span count of 3 here must match spanCount below, or the spacing decoration and the
        // grid would disagree about column positions.
        mRlvSketchList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // 创建并添加GridSpacingItemDecoration
        int spanCount = 3;  // 列数
        float horizontalSpacing = 6f;  // 水平间距
        float verticalSpacing = 12f;   // 垂直间距
        boolean includeEdge = false;  // 是否包含边缘
        // The spacing values are passed as floats together with the context, so any unit
        // conversion happens inside the decoration.
        mRlvSketchList.addItemDecoration(new GridSpacingItemDecorationNew(spanCount, horizontalSpacing, verticalSpacing, includeEdge, getContext()));
        mRlvSketchList.setAdapter(mAdapter);
        //短剧分类1
        mAdapter1 = new SketchType1Adapter();
        // Horizontal strip of drama types. initRecylerViewListener and getSketchTypesDataNoLoad
        // select one item in it at a time.
        mRlvSketchListType1.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRlvSketchListType1.setAdapter(mAdapter1);
        //短剧平台分类2
        mAdapter2 = new SketchType2Adapter();
        // Horizontal strip of ports for the currently selected type. Its whole list is replaced
        // whenever a different type is chosen.
        mRlvSketchListType2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRlvSketchListType2.setAdapter(mAdapter2);
    }

    /**
     * 初始化recylerView点击事件
     */
    private void initRecylerViewListener() {
        //短剧列表点击事件
        if (mAdapter != null) {
            // The cast is valid because this adapter is filled only from requestHomeData with
            // ShortApi.Bean.DataBean lists.
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    ShortApi.Bean.DataBean item = (ShortApi.Bean.DataBean) adapter.getData().get(position);
                    if (ObjectUtil.isEmpty(item)) {
                        return;
                    }
                    // Items without an id cannot open a detail page, so a tap on them is ignored.
                    if (ObjectUtil.isEmpty(item.id)) {
                        return;
                    }
                    //跳转短剧详情页
                    if (StrUtil.isNotEmpty(item.getCover())) {
                        // The overload with a cover is used only when the cover string is
                        // non-empty; otherwise the id-only overload is called.
                        HomeVideoDetailActivity.start(getContext(), item.id, item.getCover());
                    } else {
                        HomeVideoDetailActivity.start(getContext(), item.id);
                    }
                }
            });
        }
        //短剧分类1点击事件
        if (mAdapter1 != null) {
            // Single-select: after the tap, only the tapped type carries the selected flag.
            // drama_type and mPort are then derived from it, the port strip is shown or hidden,
            // and the list reloads from page 1.
            mAdapter1.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    List<?> data = adapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        GetShortTypesApi.Bean.DramaTypesDTO item = (GetShortTypesApi.Bean.DramaTypesDTO) data.get(i);
                        // For example, tapping position 2 in a list of four sets the flags to
                        // false, false, true, false. The full notify that follows redraws every
                        // chip.
                        item.setIs_selected(i == position);
                    }
                    mAdapter1.notifyDataSetChanged();
                    GetShortTypesApi.Bean.DramaTypesDTO item = (GetShortTypesApi.Bean.DramaTypesDTO) data.get(position);
                    // A type without a value clears drama_type, so the next request omits that
                    // parameter instead of reusing the previous type's value.
                    if (ObjectUtil.isNotEmpty(item) && ObjectUtil.isNotEmpty(item.getValue())) {
                        drama_type = String.valueOf(item.getValue());
                    } else {
                        drama_type = "";
                    }
                    // A null type, or a type without ports, clears mPort and hides the port strip.
                    // The list then reloads filtered only by drama_type.
                    if (ObjectUtil.isEmpty(item)) {
                        mPort = "";
                        mLlSketchListType2.setVisibility(View.GONE);
                        initParamsAndLoad();
                        return;
                    }
                    if (ObjectUtil.isEmpty(item.getPorts())) {
                        mPort = "";
                        mLlSketchListType2.setVisibility(View.GONE);
                        initParamsAndLoad();
                        return;
                    }
                    if (item.getPorts().size() > 0) {
                        mLlSketchListType2.setVisibility(View.VISIBLE);
                    }else{
                        mLlSketchListType2.setVisibility(View.GONE);
                    }
                    if (mAdapter2 != null) {
                        if (item.getPorts().size() > 0) {
                            for (int i = 0; i < item.getPorts().size(); i++) {
                                // Preselects the first port, which matches the default that
                                // getSketchTypesDataNoLoad applies on first load.
                                item.getPorts().get(i).setIs_selected(i == 0);
                            }
                        }
                        // mPort takes the first port's value, or "" if that port or its value is
                        // empty, so the reload uses the highlighted port.
                        if (ObjectUtil.isNotEmpty(item.getPorts().get(0)) && ObjectUtil.isNotEmpty(item.getPorts().get(0).getValue())) {
                            mPort = String.valueOf(item.getPorts().get(0).getValue());
                        } else {
                            mPort = "";
                        }
                        // Replaces the port strip's contents with the new type's ports, and the
                        // selection flags set above are carried along.
                        mAdapter2.setList(item.getPorts());
                        mAdapter2.notifyDataSetChanged();
                    }
                    // Reached with or without an adapter for the port strip, so choosing a type
                    // always reloads from page 1.
                    initParamsAndLoad();
                }
            });
        }
        //短剧分类2点击事件
        if (mAdapter2 != null) {
            // Same single-select pattern as the type strip. Here the port value must be greater
            // than zero to be used; zero or a negative value clears mPort, so the request is sent
            // without a port.
            mAdapter2.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    List<?> data = adapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        GetShortTypesApi.Bean.DramaTypesDTO.PortsDTO item = (GetShortTypesApi.Bean.DramaTypesDTO.PortsDTO) data.get(i);
                        item.setIs_selected(i == position);
                    }
                    mAdapter2.notifyDataSetChanged();
                    GetShortTypesApi.Bean.DramaTypesDTO.PortsDTO item = (GetShortTypesApi.Bean.DramaTypesDTO.PortsDTO) data.get(position);
                    if (ObjectUtil.isNotEmpty(item) && item.getValue() > 0) {
                        mPort = String.valueOf(item.getValue());
                    } else {
                        mPort = "";
                    }
                    initParamsAndLoad();
                }
            });
        }
    }



    /**
     * Only starts the type request. The first list request is issued from that request's
     * callbacks, so the grid loads after the type and port defaults have been set.
     */
    @Override
    protected void initData() {
        //获取短剧类型
        getSketchTypesDataNoLoad();
    }

    /**
     * Search can start from the keyboard's done action or from the search button. Emptying the box
     * reloads the list without a name filter.
     */
    private void initListener() {
        // 添加键盘动作监听
        if (mEtSearch != null) {
            mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 检查是否是完成键按下
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Returns false for blank text, so the done action is not consumed and
                        // nothing is loaded.
                        if (StrUtil.isEmpty(mEtSearch.getText().toString().trim())) {
                            toast("请输入搜索内容");
                            return false;
                        }
                        // Search requires login and then a bound invite code. If the user is not
                        // logged in, the login screen also opens.
                        if(!isLogin()){
                            toast("请先登录");
                            startActivity(LoginPhoneActivity.class);
                            return false;
                        }
                        if(!isBindInviteCode()){
                            toast("请先绑定验证码");
                            return false;
                        }
                        // The search text is not copied into a field. requestHomeData reads the
                        // edit box on each call, so later paging and filter reloads keep the
                        // current text as well.
                        initParamsAndLoad();
                        return true;
                    }
                    return false;
                }
            });
        }
        //筛选1
        if (mLlSketchFilter1 != null) {
            // The four filter panels and the search button are sent to this fragment's onClick
            // through the base class's setOnClickListener.
            setOnClickListener(mLlSketchFilter1);
        }
        //筛选2
        if (mLlSketchFilter2 != null) {
            setOnClickListener(mLlSketchFilter2);
        }
        //筛选3
        if (mLlsketchFilter3 != null) {
            setOnClickListener(mLlsketchFilter3);
        }
        //筛选4
        if (mLlSketchFilter4 != null) {
            setOnClickListener(mLlSketchFilter4);
        }
        //搜索
        if (mBtnSearch != null) {
            setOnClickListener(mBtnSearch);
        }
        // 添加TextWatcher来监听文本变化
        if (mEtSearch != null) {
            // Only afterTextChanged does any work: whenever the box becomes blank after trimming,
            // for example when it is cleared, the list reloads without a name, with no login
            // check.
            mEtSearch.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This also fires for whitespace-only edits, for example typing spaces into an
                    // empty box, and each one triggers a reload.
                    if (s.toString().trim().isEmpty()) {
                        initParamsAndLoad();
                    }
                }
            });
        }
    }

    /**
     * Each branch is throttled by ClickGuard with its own key and a 1000 ms window, so quick
     * repeat taps on one control are dropped while different controls do not block each other.
     */
    @Override
    public void onClick(@androidx.annotation.NonNull View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ll_sketch_filter1) {
            if (!ClickGuard.shouldProceed("sketchfilter1", 1000L)) {
                return;
            }
            //剧场
            showFilterTheaterDialog();
        } else if (id == R.id.ll_sketch_filter2) {
            if (!ClickGuard.shouldProceed("sketchfilter2", 1000L)) {
                return;
            }
            //分润类型
            showSketchFilter2Dialog();
        } else if (id == R.id.llsketch_filter3) {
            if (!ClickGuard.shouldProceed("sketchfilter3", 1000L)) {
                return;
            }
            //筛选3 选剧类
            showSketchFilter3Dialog();
        } else if (id == R.id.ll_sketch_filter4) {
            if (!ClickGuard.shouldProceed("sketchfilter4", 1000L)) {
                return;
            }
            //筛选4 热门排序
            showSketchFilter4Dialog();
        } else if (id == R.id.btn_search) {
            if (!ClickGuard.shouldProceed("search", 1000L)) {
                return;
            }
            // This tests the raw text without trimming. Whitespace-only input passes, and
            // requestHomeData then trims it and sends no name.
            if (StrUtil.isEmpty(mEtSearch.getText())) {
                return;
            }
            if(!isLogin()){
                toast("请先登录");
                startActivity(LoginPhoneActivity.class);
                return;
            }
            if(!isBindInviteCode()){
                toast("请先绑定验证码");
                return;
            }
            // initParamsAndLoad resets the same two values again, so this search reload starts
            // from page 1 either way.
            mPage = 1;
            mIsLoadMore = true;
            //搜索
            initParamsAndLoad();
        }
    }

    /**
     * Preselects the current order in the dialog. Only the "order" sorting type is acted on; any
     * other type returns without a change or a reload.
     */
    private void showSketchFilter4Dialog() {//热门排序
        // 创建Builder实例
        ShortDramaHotSortDialog.Builder builder = new ShortDramaHotSortDialog.Builder(getContext());
        if (StrUtil.isNotEmpty(order)) {
            builder.setSelectView(order);
        }
        // 设置回调监听器
        builder.setOnHotSortingSelectedListener(new ShortDramaHotSortDialog.OnHotSortingSelectedListener() {
            @Override
            public void onSortingSelected(String heatId, String heatType, String sortingType) {
                if (ObjectUtil.isEmpty(heatId)) {
                    return;
                }
                if (ObjectUtil.isEmpty(sortingType)) {
                    return;
                }
                switch (sortingType) {
                    case "order":
                        // Choosing a sort order clears sort, so the request carries only the new
                        // order value.
                        if (StrUtil.isNotEmpty(sort)) {
                            sort = "";
                        }
                        order = heatId;
                        // The label changes only when the dialog supplies a display name; order is
                        // updated either way.
                        if (StrUtil.isNotEmpty(heatType) && mTvSketchFilter4 != null) {
                            mTvSketchFilter4.setText(heatType);
                        }
                        //排序
                        initParamsAndLoad();
                        break;
                }
            }
        });
        // 显示Dialog
        builder.show();
    }

    /**
     * Common entry point for every fresh load. It resets paging and clears the refresh layout's
     * no-more-data state, so load-more works again after an earlier end of data.
     */
    private void initParamsAndLoad() {
        mPage = 1;
        mIsLoadMore = true;
        if (mRefreshLayout != null) {
            mRefreshLayout.setNoMoreData(false);
        }
        requestHomeData();
    }

    /**
     * The current category is preselected when one is set. Choosing a category stores its id and
     * reloads; cancelling clears the filter.
     */
    private void showSketchFilter3Dialog() {//短剧类型分类
        ShortDramaCategoriesDialog.Builder builder = new ShortDramaCategoriesDialog.Builder(getContext());
        if (StrUtil.isNotEmpty(frequency)) {
            builder.setPositionView(frequency);
        }
        // 设置分类选择回调
        builder.setOnCategorySelectedListener(new ShortDramaCategoriesDialog.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(SketchFilterBean category) {
                // Categories without an id are ignored, so the previous frequency and label stay
                // as they are.
                if (ObjectUtil.isEmpty(category)) {
                    return;
                }
                if (ObjectUtil.isEmpty(category.getId())) {
                    return;
                }
                //更新UI
                if (ObjectUtil.isNotEmpty(category.getName()) && mTvSketchFilter3 != null) {
                    mTvSketchFilter3.setText(category.getName());
                }
                frequency = category.id;
                //筛选分类 直接刷新
                initParamsAndLoad();
            }

            @Override
            public void onCategoryDialogCanceled() {
                // Cancelling only resets and reloads when a category was active, which avoids a
                // request when nothing changed.
                if (StrUtil.isNotEmpty(frequency)) {
                    frequency = "";
                    if (mTvSketchFilter3 != null) {
                        mTvSketchFilter3.setText("全部剧类");
                    }
                    initParamsAndLoad();
                }
            }
        });
// 显示弹窗
        builder.show();
    }

    /**
     * When a theater comes back with an empty id, the previous mProgram_id is kept but the list
     * still reloads. "Select all" clears the id, resets the label and clears the panel's selected
     * state.
     */
    private void showFilterTheaterDialog() {//剧场筛选
        DataSelectTheaterDialog.Builder builder = new DataSelectTheaterDialog.Builder(getContext(), getAttachActivity());
        // 设置选择监听器
        builder.setOnSelectTheaterListener(new DataSelectTheaterDialog.OnSelectTheaterListener() {
            @Override
            public void onSelectTheater(String theaterName, String theaterId) {
                if (StrUtil.isNotEmpty(theaterId)) {
                    mProgram_id = theaterId;
                }
                if (mTvSketchFilter1 != null && StrUtil.isNotEmpty(theaterName)) {
                    mTvSketchFilter1.setText(theaterName);
                }
                //筛选类型 直接刷新
                initParamsAndLoad();
            }

            @Override
            public void onSelectAll() {
                // Passes type 1 so that only the theater panel's container, text and icon lose
                // their selected state.
                changeFilterUI(1, false);
                if (mTvSketchFilter1 != null) {
                    mTvSketchFilter1.setText("全部剧场");
                }
                mProgram_id = "";
                //筛选类型 直接刷新
                initParamsAndLoad();
            }
        });
        builder.show();
    }

    /**
     * The chosen option's id is stored as a string. requestHomeData converts it to an int and
     * sends it only when it is numeric.
     */
    private void showSketchFilter2Dialog() {//分润类型
        ShortDramaAllProfitDialog.Builder builder = new ShortDramaAllProfitDialog.Builder(getContext());
        if (StrUtil.isNotEmpty(commission_type)) {
            builder.setSelectedPosition(commission_type);
        }
        builder.setOnAllProfitSelectedListener(new ShortDramaAllProfitDialog.OnAllProfitSelectedListener() {
            @Override
            public void onProfitOptionSelected(SketchFilterBean profitOption) {
                if (ObjectUtil.isEmpty(profitOption)) {
                    return;
                }
                // Options with an empty id are ignored, so the current commission filter and label
                // are left unchanged.
                if (StrUtil.isEmpty(profitOption.getId())) {
                    return;
                }
                if (StrUtil.isNotEmpty(profitOption.getName()) && mTvSketchFilter2 != null) {
                    mTvSketchFilter2.setText(profitOption.getName());
                }
                commission_type = profitOption.getId();
                //筛选类型 直接刷新
                initParamsAndLoad();
            }

            @Override
            public void onProfitDialogCanceled() {
                // As in the category dialog, cancelling resets the label and reloads only when a
                // commission filter was set.
                if (StrUtil.isNotEmpty(commission_type)) {
                    commission_type = "";
                    mTvSketchFilter2.setText("全部分润");
                    initParamsAndLoad();
                }
            }
        });
        builder.show();
    }

    /**
     * Types 1 to 3 set the selected state on a panel's container, text and icon. Type 4 has no
     * icon to update, and any other value does nothing.
     */
    private void changeFilterUI(int type, boolean isSelected) {
        switch (type) {
            case 1:
                if (mLlSketchFilter1 != null) {
                    mLlSketchFilter1.setSelected(isSelected);
                }
                if (mTvSketchFilter1 != null) {
                    mTvSketchFilter1.setSelected(isSelected);
                }
                if (mIvSketchFilter1 != null) {
                    mIvSketchFilter1.setSelected(isSelected);
                }
                break;
            case 2:
                if (mLlSketchFilter2 != null) {
                    mLlSketchFilter2.setSelected(isSelected);
                }
                if (mTvSketchFilter2 != null) {
                    mTvSketchFilter2.setSelected(isSelected);
                }
                if (mIvSketchFilter2 != null) {
                    mIvSketchFilter2.setSelected(isSelected);
                }
                break;
            case 3:
                if (mLlsketchFilter3 != null) {
                    mLlsketchFilter3.setSelected(isSelected);
                }
                if (mTvSketchFilter3 != null) {
                    mTvSketchFilter3.setSelected(isSelected);
                }
                if (mIvSketchFilter3 != null) {
                    mIvSketchFilter3.setSelected(isSelected);
                }
                break;
            case 4:
                if (mLlSketchFilter4 != null) {
                    mLlSketchFilter4.setSelected(isSelected);
                }
                if (mTvSketchFilter4 != null) {
                    mTvSketchFilter4.setSelected(isSelected);
                }
                break;
        }
    }

    /**
     * With no refresh layout, neither pull-to-refresh nor load-more is wired, and the list loads
     * only through filter changes and initData.
     */
    private void initRefreshListener() {
        // 设置刷新监听器
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
                // Once the last short page has arrived, a pull-up only shows a toast and marks the
                // footer as having no more data. A new filter or refresh clears that state.
                if (!mIsLoadMore) {
                    // 显示提示
                    toast(R.string.common_no_more_data);
                    mRefreshLayout.finishLoadMore(); // 完成加载更多操作，不改变任何数据
                    mRefreshLayout.finishLoadMoreWithNoMoreData();  // 标记没有更多数据
                    return;
                }
                // 处理加载更多逻辑
                mPage++;
                // mPage is incremented before the request. For example, if page 3 fails, onFail
                // sets mPage back to 2, and the next pull-up asks for page 3 again.
                requestHomeData();
            }

            @Override
            public void onRefresh(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
                // 处理下拉刷新逻辑
                initParamsAndLoad();
            }
        });
    }

    /**
     * 重置刷新和加载更多
     */
    private void stopRefreshAndLoadMore() {
        // Called on every response path. Both refresh and load-more are finished because the same
        // request serves pull-to-refresh, load-more and filter reloads.
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.finishRefresh();   //重置刷新
        mRefreshLayout.finishLoadMore();   //重置加载更多
    }

    /**
     * dp 转 px
     */
    int dpToPx(int dp) {
        // Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0,
        // which truncates to 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 短剧列表 首页数据
     */
    public void requestHomeData() {
        // Builds one query from page, limit and every non-empty filter field, so every load path
        // sends the same filter combination.
        ShortApi shortApi = new ShortApi()
                .setPage(mPage)
                .setLimit(mLimit);
        if (StrUtil.isNotEmpty(mProgram_id)) {
            shortApi.setProgram_id(mProgram_id);
        }
        if (StrUtil.isNotEmpty(mPort)) {
            shortApi.setPort(mPort);
        }
        if (StrUtil.isNotEmpty(drama_type)) {
            shortApi.setDrama_type(drama_type);
        }
        // Non-numeric commission values are skipped instead of converted. For example, "2" is sent
        // as 2 and "abc" is not sent.
        if (StrUtil.isNotEmpty(commission_type) && NumberUtil.isNumber(commission_type)) {
            shortApi.setCommission_type(Convert.toInt(commission_type));
        }
        // Trimmed text is sent as the name, so whitespace-only input sends no name.
        if (StrUtil.isNotEmpty(mEtSearch.getText().toString().trim())) {
            shortApi.setName(mEtSearch.getText().toString().trim());
        }
        if (StrUtil.isNotEmpty(frequency)) {
            shortApi.setFrequency(frequency);
        }
        if (StrUtil.isNotEmpty(order)) {
            shortApi.setOrder(order);
        }
        if (StrUtil.isNotEmpty(sort)) {
            shortApi.setSort(sort);
        }
        EasyHttp.get(this)
                .api(shortApi)
                .request(new HttpCallback<HttpData<ShortApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ShortApi.Bean> data) {
                        // The four empty-result checks below share one rule: finish the
                        // indicators, and on page 1 hide the grid, clear the adapter and show the
                        // empty view. On later pages the items already shown are kept.
                        if (mAdapter == null) {
                            stopRefreshAndLoadMore();  // 重置刷新
                            return;
                        }
                        if (ObjectUtil.isEmpty(data)) {
                            stopRefreshAndLoadMore();  // 重置刷新
                            if (mPage == 1) {
                                mRlvSketchList.setVisibility(View.GONE);
                                mAdapter.setList(null);
                                if (mLlEmpty != null) {
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            stopRefreshAndLoadMore();  // 重置刷新
                            if (mPage == 1) {
                                mRlvSketchList.setVisibility(View.GONE);
                                mAdapter.setList(null);
                                if (mLlEmpty != null) {
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData().data)) {
                            stopRefreshAndLoadMore();  // 重置刷新
                            if (mPage == 1) {
                                mRlvSketchList.setVisibility(View.GONE);
                                mAdapter.setList(null);
                                if (mLlEmpty != null) {
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                            return;
                        }
                        if (data.getData().data.size() == 0) {
                            stopRefreshAndLoadMore();  // 重置刷新
                            if (mPage == 1) {
                                mRlvSketchList.setVisibility(View.GONE);
                                mAdapter.setList(null);
                                if (mLlEmpty != null) {
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                            return;
                        }
                        // Non-empty page: page 1 replaces the list and later pages append to it.
                        stopRefreshAndLoadMore();  // 重置刷新
                        if (mPage == 1) {
                            mAdapter.setList(data.getData().data);
                            // The grid is shown again only when the empty view exists, because
                            // both visibility changes sit inside this check.
                            if (mLlEmpty != null) {
                                mRlvSketchList.setVisibility(View.VISIBLE);
                                mLlEmpty.setVisibility(View.GONE);
                            }
                        } else {
                            mAdapter.addData(data.getData().data);
                        }
                        // For example, with mLimit 15 a page of 9 items ends paging. A full page
                        // of 15 keeps paging on, so the next pull-up may return an empty page.
                        if (data.getData().data.size() < mLimit) {
                            mIsLoadMore = false;
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Rolls back the page increment made by onLoadMore so the same page is
                        // retried, and shows the exception message when there is one.
                        super.onFail(e);
                        stopRefreshAndLoadMore();  // 重置刷新
                        if (mPage > 1) {
                            mPage--;
                        }
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Applies the half-top drawable to the given view. It does nothing until a context and the
     * fourth filter panel exist, and lookup failures are logged instead of thrown.
     */
    public void setBackgroundHalf(View view) {
        if (view == null) {
            return;
        }
        if (getContext() == null || mLlSketchFilter4 == null) {
            return;
        }
        try {
            // 获取Drawable资源
            Drawable drawable = ContextCompat.getDrawable(getContext(),
                    R.drawable.bg_333333_half_top_radiu4);

            if (drawable != null) {
                // 设置背景
                view.setBackground(drawable);
            } else {
                Log.w("BackgroundSetter", "Drawable resource not found: R.drawable.bg_333333_half_top_radiu4");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("BackgroundSetter", "Resource not found" + e);
        } catch (Exception e) {
            Log.e("BackgroundSetter", "Failed to set background" + e);
        }
    }

    /**
     * Same guards and error handling as setBackgroundHalf, but it applies the half-white rounded
     * drawable.
     */
    public void setBackground(View view) {
        if (view == null) {
            return;
        }
        if (getContext() == null || mLlSketchFilter4 == null) {
            return;
        }
        try {
            // 获取Drawable资源
            Drawable drawable = ContextCompat.getDrawable(getContext(),
                    R.drawable.bg_halfwhite_radiu4);

            if (drawable != null) {
                // 设置背景
                view.setBackground(drawable);
            } else {
                Log.w("BackgroundSetter", "Drawable resource not found: R.drawable.bg_333333_half_top_radiu4");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("BackgroundSetter", "Resource not found" + e);
        } catch (Exception e) {
            Log.e("BackgroundSetter", "Failed to set background" + e);
        }
    }

    /**
     * Each outcome of this request, success or failure, ends in exactly one requestHomeData call,
     * so the grid always loads whether or not the type list arrives.
     */
    public void getSketchTypesDataNoLoad() {
        // 获取短剧类型
        GetShortTypesApi getShortTypesApi = new GetShortTypesApi();
        EasyHttp.get(this)
                .api(getShortTypesApi)
                .request(new OnHttpListener<HttpData<GetShortTypesApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<GetShortTypesApi.Bean> data) {
                        // With no response body, the strips keep their layout visibility and the
                        // list loads without any type or port filter.
                        if (ObjectUtil.isEmpty(data)) {
                            requestHomeData();
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            requestHomeData();
                            return;
                        }
                        // An empty type list hides both strips, and the list loads without a type
                        // filter.
                        if (ObjectUtil.isEmpty(data.getData().getDrama_types())) {
                            mLlTopTypes.setVisibility(View.GONE);
                            mLlSketchListType2.setVisibility(View.GONE);
                            requestHomeData(); // 刷新数据
                            return;
                        }
                        if (data.getData().getDrama_types().size() <= 0) {
                            mLlTopTypes.setVisibility(View.GONE);
                            mLlSketchListType2.setVisibility(View.GONE);
                            requestHomeData(); // 刷新数据
                            return;
                        }
                        mLlTopTypes.setVisibility(View.VISIBLE);
                        if (mAdapter1 != null) {
                            // The first type is flagged before setList so it is drawn highlighted,
                            // and drama_type comes from that same item.
                            data.getData().getDrama_types().get(0).setIs_selected(true);
                            mAdapter1.setList(data.getData().getDrama_types());
                        }
                        // 默认选中第一个值
                        GetShortTypesApi.Bean.DramaTypesDTO item = data.getData().getDrama_types().get(0);
                        if (ObjectUtil.isNotEmpty(item) && ObjectUtil.isNotEmpty(item.getValue())) {
                            drama_type = String.valueOf(item.getValue());
                        }
                        // If the first type has ports, the first one is selected and becomes mPort
                        // and the strip is shown; otherwise the port strip stays hidden and mPort
                        // is not set here.
                        if (mAdapter2 != null && ObjectUtil.isNotEmpty(item) && ObjectUtil.isNotEmpty(
                                item.getPorts())) {
                            if (item.getPorts().size() > 0) {
                                mLlSketchListType2.setVisibility(View.VISIBLE);
                                item.getPorts().get(0).setIs_selected(true);
                                if (ObjectUtil.isNotEmpty(item.getPorts().get(0)) && ObjectUtil.isNotEmpty(
                                        item.getPorts().get(0).getValue())) {
                                    mPort = String.valueOf(item.getPorts().get(0).getValue());
                                }
                            }else{
                                mLlSketchListType2.setVisibility(View.GONE);
                            }
                            mAdapter2.setList(item.getPorts());
                        }else{
                            mLlSketchListType2.setVisibility(View.GONE);
                        }
                        requestHomeData(); // 刷新数据
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure both strips are hidden and the list loads with only the
                        // default order filter.
                        mLlTopTypes.setVisibility(View.GONE);
                        mLlSketchListType2.setVisibility(View.GONE);
                        requestHomeData();
                    }
                });
    }
}
