/*
 * Shows a paged three-column grid of short-drama items fetched through ShortApi, narrowed by
 * theater, profit-share type, category, sort order and search text. Each filter dialog callback or
 * search action stores its choice in a field and calls initParamsAndLoad, which resets paging to
 * page 1 and calls requestHomeData. requestHomeData builds one query from every non-empty filter
 * field plus the trimmed search box text. Page 1 replaces the adapter list and later pages append
 * to it. Pull-to-refresh restarts from page 1, pull-up asks for the next page, and tapping an item
 * opens the detail screen with its id.
 */
package com.hjq.demo.ui.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.hjq.demo.http.api.ShortApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.GridSpacingItemDecorationNew;
import com.hjq.demo.ui.activity.HomeTestActivity;
import com.hjq.demo.ui.activity.HomeVideoDetailActivity;
import com.hjq.demo.ui.adapter.SketchShortAdapter;
import com.hjq.demo.ui.dialog.DataSelectTheaterDialog;
import com.hjq.demo.ui.dialog.ShortDramaAllProfitDialog;
import com.hjq.demo.ui.dialog.ShortDramaCategoriesDialog;
import com.hjq.demo.ui.dialog.ShortDramaHotSortDialog;
import com.hjq.demo.util.BackgroundSwitcher;
import com.hjq.demo.util.ClickGuard;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.utils.Log;

/**
 * Fragment shown inside HomeTestActivity. Its filter state lives in the fields declared further
 * down, and every network reload reads those fields at request time.
 */
public final class HomeShortFragment extends TitleBarFragment<HomeTestActivity> {

    /**
     * Created in initRecylerView. It is never replaced, so the response handler and the item click
     * listener always work on this one instance.
     */
    private SketchShortAdapter mAdapter;

    public static HomeShortFragment newInstance() {
        return new HomeShortFragment();
    }
    private TitleBar mTitlebar;
    private LinearLayout mLlSketchSearch;
    private EditText mEtSearch;
    private TextView mBtnSearch;
    private RelativeLayout mRlSketchFilter;
    private ShapeLinearLayout mLlSketchFilter1;
    private ShapeTextView mTvSketchFilter1;
    private ImageView mIvSketchFilter1;
    private ShapeLinearLayout mLlSketchFilter2;
    private ShapeTextView mTvSketchFilter2;
    private ImageView mIvSketchFilter2;
    private ShapeLinearLayout mLlsketchFilter3;
    private ShapeTextView mTvSketchFilter3;
    private ImageView mIvSketchFilter3;
    private LinearLayout mLlSketchFilter4;
    private ShapeTextView mTvSketchFilter4;
    private TextView mIvSketchFilter4;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRlvSketchList;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_short;
    }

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

        // The views must be looked up before these calls, because each helper checks its views for
        // null and silently skips them. initRecylerView has to run before initRecylerViewListener,
        // since the listener is only attached when mAdapter already exists.
        initRefreshListener();
        initListener();
        initRecylerView();
        initRecylerViewListener();
    }

    private void initRecylerView(){
        mAdapter = new SketchShortAdapter();
        // Three columns; the decoration below is also built for 3 spans, so both values must
        // change together.
        mRlvSketchList.setLayoutManager(new GridLayoutManager(getContext(),3));
        mRlvSketchList.addItemDecoration(new GridSpacingItemDecorationNew(3,6,12,false,getContext()));
        mRlvSketchList.setAdapter(mAdapter);
    }
    private void initRecylerViewListener(){
        if(mAdapter != null)
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // The adapter's rows come from requestHomeData's response, so each entry is
                    // cast to ShortApi.Bean.DataBean.
                    Object rawdata = adapter.getData().get(position);
                    ShortApi.Bean.DataBean bean = (ShortApi.Bean.DataBean) rawdata;


                    // Items with no id are ignored, because the detail screen is opened by id.
                    if(ObjectUtil.isEmpty(bean)) return;
                    if(ObjectUtil.isEmpty(bean.id)) return;
                    // The cover is passed only when it is non-empty; otherwise the id-only
                    // overload of start is used.
                    if(StrUtil.isNotEmpty(bean.getCover())){
                        HomeVideoDetailActivity.start(getContext(),bean.id,bean.getCover());
                    }else{
                        HomeVideoDetailActivity.start(getContext(),bean.id);
                    }


                }
            });
    }
    private void initListener(){

        if(mEtSearch != null){
            mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's Done action starts a search. An empty or whitespace-only
                    // query shows a hint and returns false, so the key event is not consumed.
                    if(actionId == EditorInfo.IME_ACTION_DONE){
                        if(StrUtil.isEmpty(mEtSearch.getText().toString().trim())){
                            toast("请输入搜索内容");
                            return false;
                        }
                        initParamsAndLoad();
                        return true;
                    }

                    return false;
                }
            });
        }
        // These views are routed to this fragment's onClick, which tells them apart by view id.
        if(mLlSketchFilter1 != null)
            setOnClickListener(mLlSketchFilter1);
        if(mLlSketchFilter2 != null)
            setOnClickListener(mLlSketchFilter2);
        if(mLlsketchFilter3 != null)
            setOnClickListener(mLlsketchFilter3);
        if(mLlSketchFilter4 != null)
            setOnClickListener(mLlSketchFilter4);
        if(mBtnSearch != null)
            setOnClickListener(mBtnSearch);

        // 添加 EditText 内容改变监听器
        if(mEtSearch != null)
            mEtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // 不需要实现
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 不需要实现
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 当输入框内容为空时
                    if (s.toString().trim().isEmpty()) {
                        initParamsAndLoad();
                    }
                }
            });
    }
    @Override
    protected void initData() {
        requestHomeData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each branch passes its own key to ClickGuard with a 1000 value, and a false result drops
        // the click. Filters are therefore gated independently of each other.
        int id = v.getId();
        if(id == R.id.btn_search){
            if(ClickGuard.shouldProceed("search",1000) == false) return;
            // Unlike the Done-key path, this check is not trimmed, so a query made only of spaces
            // still proceeds to a request.
            if(StrUtil.isEmpty(mEtSearch.getText())) return;

            mPage = 1;
            mIsLoadMore = true;
            initParamsAndLoad();
        }else if(id == R.id.ll_sketch_filter1){
            if(ClickGuard.shouldProceed("sketchfilter1",1000) == false) return;

            showFilterTheaterDialog();
        }else if(id ==R.id.ll_sketch_filter2){
            if(ClickGuard.shouldProceed("sketchfilter2",1000) == false) return;
            showSketchFilter2Dialog();
        }else if(id ==R.id.llsketch_filter3){
            if(ClickGuard.shouldProceed("sketchfilter3",1000) == false) return;

            showSketchFilter3Dialog();
        }else if(id ==R.id.ll_sketch_filter4){
            if(ClickGuard.shouldProceed("sketchfilter4",1000) == false) return;

            showSketchFilter4Dialog();
        }
    }

    private void showSketchFilter4Dialog(){
        // 热搜排序
        ShortDramaHotSortDialog.Builder builder = new ShortDramaHotSortDialog.Builder(getContext());
        // The current order is passed to the dialog to preselect it. The default "heat" means that
        // option starts preselected.
        if(StrUtil.isNotEmpty(order)){
            builder.setSelectView(order);
        }
        builder.setOnHotSortingSelectedListener(new ShortDramaHotSortDialog.OnHotSortingSelectedListener() {
            @Override
            public void onSortingSelected(String id, String name, String type) {
                if(ObjectUtil.isEmpty(id)) return;
                // Only the "order" type changes state. Choosing an order clears sort, so an
                // earlier sort value is not sent with the new order.
                if(ObjectUtil.isNotEmpty(type)){
                    switch (type) {
                        case "order":
                            if(StrUtil.isNotEmpty(sort)) sort = "";
                            order = id;
                            if(StrUtil.isNotEmpty(name) && mTvSketchFilter4 != null)
                                mTvSketchFilter4.setText(name);
                            initParamsAndLoad();
                            break;
                    }
                }

            }
        });
        builder.show();

    }

    /**
     * Central reset before any reload. It returns to page 1, re-enables paging, and clears the
     * refresh layout's no-more-data footer, which an earlier short page may have set, before
     * requesting.
     */
    private void initParamsAndLoad(){
        mPage = 1;
        mIsLoadMore = true;
        if (mRefreshLayout != null) {
            mRefreshLayout.setNoMoreData(false);
        }
        requestHomeData();
    }
    private void showSketchFilter3Dialog() {
        ShortDramaCategoriesDialog.Builder builder = new ShortDramaCategoriesDialog.Builder(getContext());
        // Preselects the current category id in the dialog.
        if(StrUtil.isNotEmpty(frequency)){
            builder.setPositionView(frequency);
        }
        builder.setOnCategorySelectedListener(new ShortDramaCategoriesDialog.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(SketchFilterBean sketchFilterDataBean) {
                if(ObjectUtil.isEmpty(sketchFilterDataBean)) return;
                if(ObjectUtil.isEmpty(sketchFilterDataBean.getId())) return;

                if(ObjectUtil.isNotEmpty(sketchFilterDataBean.getName()) && mTvSketchFilter3 != null)
                    mTvSketchFilter3.setText(sketchFilterDataBean.getName());

                frequency = sketchFilterDataBean.getId();
                initParamsAndLoad();
            }

            @Override
            public void onCategoryDialogCanceled() {
                // Cancelling resets to "all categories" and reloads only when a category was
                // actually set, so cancelling with nothing chosen causes no extra request.
                if(StrUtil.isNotEmpty(frequency)){
                    frequency = "";
                    if(mTvSketchFilter3 != null)
                        mTvSketchFilter3.setText("全部剧类");
                    initParamsAndLoad();
                }
            }
        });
        builder.show();
    }
    private void showFilterTheaterDialog() {
        DataSelectTheaterDialog.Builder theaterBuilder = new DataSelectTheaterDialog.Builder(getContext(),getAttachActivity());
        theaterBuilder.setOnSelectTheaterListener(new DataSelectTheaterDialog.OnSelectTheaterListener() {

            @Override
            public void onSelectTheater(String id, String name) {
                // A non-empty name is stored as the program filter, and a non-empty id is shown on
                // the label. Empty values keep the previous filter or label, but a reload still
                // happens.
                if(StrUtil.isNotEmpty(name)){
                    mProgram_id = name;
                }
                if(mTvSketchFilter1 != null && StrUtil.isNotEmpty(id))
                    mTvSketchFilter1.setText(id);
                initParamsAndLoad();
            }

            @Override
            public void onSelectAll() {
                // Choosing "all" deselects the theater filter's layout, text and icon, then clears
                // mProgram_id so the next request carries no program filter.
                changeFilterUI(1,false);
                if(mTvSketchFilter1 != null)
                    mTvSketchFilter1.setText("全部剧场");
                mProgram_id = "";
                initParamsAndLoad();
            }

        });
        theaterBuilder.show();
    }

    private void showSketchFilter2Dialog(){
        // 全部分润
        ShortDramaAllProfitDialog.Builder builder = new ShortDramaAllProfitDialog.Builder(getContext());

        // Preselects the current profit-share type in the dialog.
        if(StrUtil.isNotEmpty(commission_type)){
            builder.setSelectedPosition(commission_type);
        }

        builder.setOnAllProfitSelectedListener(new ShortDramaAllProfitDialog.OnAllProfitSelectedListener() {


            @Override
            public void onProfitOptionSelected(SketchFilterBean option) {
                if(ObjectUtil.isEmpty(option)) return;
                if(StrUtil.isEmpty(option.getId())) return;

                if(StrUtil.isNotEmpty(option.getName()) && mTvSketchFilter2 != null)
                    mTvSketchFilter2.setText(option.getName());

                // The option id is stored as a string. requestHomeData sends it only if it parses
                // as a number, so a non-numeric id reloads without any profit filter.
                commission_type = option.getId();
                initParamsAndLoad();
            }

            @Override
            public void onProfitDialogCanceled() {
                // As with the category dialog, cancelling clears the filter and reloads only when
                // one was set.
                if(StrUtil.isNotEmpty(commission_type)){
                    commission_type = "";
                    mTvSketchFilter2.setText("全部分润");
                    initParamsAndLoad();
                }
            }

        });
        builder.show();
    }
    /**
     * Sets the selected state of one filter group so selector drawables can react. Type 4 toggles
     * only its layout and text.
     */
    private void changeFilterUI(int filterType,boolean is_selected){
        switch (filterType){
            case 1://剧场筛选
                if(mLlSketchFilter1 != null)
                    mLlSketchFilter1.setSelected(is_selected);
                if(mTvSketchFilter1 != null)
                    mTvSketchFilter1.setSelected(is_selected);
                if(mIvSketchFilter1 != null)
                    mIvSketchFilter1.setSelected(is_selected);
                break;
            case 2://全部分润
                if(mLlSketchFilter2 != null)
                    mLlSketchFilter2.setSelected(is_selected);
                if(mTvSketchFilter2 != null)
                    mTvSketchFilter2.setSelected(is_selected);
                if(mIvSketchFilter2 != null)
                    mIvSketchFilter2.setSelected(is_selected);
                break;
            case 3:
                if(mLlsketchFilter3 != null)
                    mLlsketchFilter3.setSelected(is_selected);
                if(mTvSketchFilter3 != null)
                    mTvSketchFilter3.setSelected(is_selected);
                if(mIvSketchFilter3 != null)
                    mIvSketchFilter3.setSelected(is_selected);
                break;
            case 4:
                if(mLlSketchFilter4 != null)
                    mLlSketchFilter4.setSelected(is_selected);
                if(mTvSketchFilter4 != null)
                    mTvSketchFilter4.setSelected(is_selected);
                break;
            default:
                break;
        }
    }
    /**
     * Paging state: mPage is 1-based and mLimit is the page size sent with every request.
     * mIsLoadMore turns false once a response shows there are no further pages.
     */
    private int mPage = 1;
    private int mLimit = 15;
    private boolean mIsLoadMore = true;
    /**
     * Filter values sent by requestHomeData. An empty string means "not filtered", so that
     * parameter is left off the request.
     */
    private String mProgram_id = "";//剧场筛选
    private String mPort = "";
    private String commission_type = "";//分润筛选
    private String name = "";//搜索关键字
    private String frequency = "";//全部剧类筛选
    private String order =  "heat";//全部热搜筛选
    private String sort = "";
    private BackgroundSwitcher.BgStyle currentStyle1 = BackgroundSwitcher.BgStyle.STYLE1;
    private BackgroundSwitcher.BgStyle currentStyle2 = BackgroundSwitcher.BgStyle.STYLE1;
    private BackgroundSwitcher.BgStyle currentStyle3 = BackgroundSwitcher.BgStyle.STYLE1;
    private BackgroundSwitcher.BgStyle currentStyle4 = BackgroundSwitcher.BgStyle.STYLE1;
    private void initRefreshListener() {
        if(mRefreshLayout == null) return;

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When an earlier response ended paging, pull-up makes no request. It shows a
                // toast and puts the footer into the no-more-data state instead.
                if(mIsLoadMore == false){
                    toast(R.string.common_no_more_data);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                // mPage is advanced before the request. onFail steps it back, so a retry asks for
                // the same page again.
                mPage++;
                requestHomeData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initParamsAndLoad();
            }

        });
    }
    /**
     * Ends both spinners whichever action started the request, so every response path can call it
     * unconditionally.
     */
    private void stopRefreshAndLoadMore(){
        if(mRefreshLayout == null) return;

        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }
    // 将dp转换为px的辅助方法
    int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 6 dp at density 2.75 gives 16.5 + 0.5 = 17.0,
        // which becomes 17 px.
        return (int) (dp * density + 0.5f);
    }
    public void requestHomeData() {
        ShortApi api = new ShortApi();
        api.setPage(mPage).setLimit(mLimit);
        if(StrUtil.isNotEmpty(mProgram_id)) api.setProgram_id(mProgram_id);
        if(StrUtil.isNotEmpty(mPort)) api.setPort(mPort);
        // Example: commission_type "2" is sent as the int 2. An empty or non-numeric value leaves
        // the parameter off.
        if(StrUtil.isNotEmpty(commission_type) && NumberUtil.isNumber(commission_type)) api.setCommission_type(Convert.toInt(commission_type));
        // The search term is read from the text box on every request, so paging and filter reloads
        // keep the current query.
        if(StrUtil.isNotEmpty(mEtSearch.getText().toString().trim())) api.setName(mEtSearch.getText().toString().trim());
        if(StrUtil.isNotEmpty(frequency)) api.setFrequency(frequency);
        if(StrUtil.isNotEmpty(order)) api.setOrder(order);
        if(StrUtil.isNotEmpty(sort)) api.setSort(sort);

        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<ShortApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ShortApi.Bean> data) {
                        // The early-return checks below all stop the spinners first. On page 1
                        // they empty the list, so stale results from earlier filters are not left
                        // on screen. On later pages the list already shown is kept.
                        if(mAdapter == null){
                            stopRefreshAndLoadMore();
                            return;
                        }
                        if(ObjectUtil.isEmpty(data)){
                            stopRefreshAndLoadMore();
                            if(mPage == 1) mAdapter.setList(null);
                            return;
                        }
                        if(ObjectUtil.isEmpty(data.getData())){
                            stopRefreshAndLoadMore();
                            if(mPage == 1) mAdapter.setList(null);
                            return;
                        }
                        // A null or empty item list also turns off load-more, so the next pull-up
                        // is answered locally without a request.
                        if(ObjectUtil.isEmpty(data.getData().data)){
                            stopRefreshAndLoadMore();
                            mIsLoadMore = false;
                            if(mPage == 1) mAdapter.setList(null);
                            return;
                        }
                        if(data.getData().data.size() == 0){
                            stopRefreshAndLoadMore();
                            if(mPage == 1) mAdapter.setList(null);
                            return;
                        }

                        stopRefreshAndLoadMore();
                        // Page 1 replaces the whole list and later pages append. This is why every
                        // filter change goes through initParamsAndLoad, which resets mPage to 1.
                        if(mPage == 1){
                            mAdapter.setList(data.getData().data);
                        }else{
                            mAdapter.addData(data.getData().data);
                        }
                        // A short page means the end. With mLimit 15, a response of 9 items
                        // disables further loads, while exactly 15 leaves load-more on, and the
                        // next request may come back empty.
                        if(data.getData().data.size() < mLimit){
                            mIsLoadMore = false;
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        stopRefreshAndLoadMore();
                        // Undoes onLoadMore's increment. If page 3 fails, mPage goes back to 2,
                        // and the next pull-up asks for page 3 again. A failed page 1 stays at 1.
                        if(mPage > 1) mPage--;
                        if(ObjectUtil.isNotEmpty(e)){
                            if(StrUtil.isNotEmpty(e.getMessage()))
                                toast(e.getMessage());
                        }
                    }
                });


    }
    /**
     * Applies the half-top-rounded dark drawable to the given view. It does nothing unless the
     * fragment has a context and the fourth filter layout was found. Resource lookup errors are
     * caught and logged under the "BackgroundSetter" tag instead of being thrown.
     */
    public void setBackgroundHalf(View targetView) {
        if(targetView == null) return;
        if (getContext() != null && mLlSketchFilter4 != null) {
            try {

                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_333333_half_top_radiu4);

                if (drawable != null) {
                    targetView.setBackground(drawable);
                } else {
                    Log.w("BackgroundSetter", "Drawable resource not found: R.drawable.bg_333333_half_top_radiu4");
                }

            } catch (Resources.NotFoundException e) {
                Log.e("BackgroundSetter", "Resource not found" + e);
            } catch (Exception e) {
                Log.e("BackgroundSetter", "Failed to set background" + e);
            }
        }
    }
    /**
     * Same guards and error handling as setBackgroundHalf, but applies the half-white rounded
     * drawable.
     */
    public void setBackground(View targetView) {
        if(targetView == null) return;
        if (getContext() != null && mLlSketchFilter4 != null) {
            try {

                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_halfwhite_radiu4);

                if (drawable != null) {
                    targetView.setBackground(drawable);
                } else {
                    Log.w("BackgroundSetter", "Drawable resource not found: R.drawable.bg_333333_half_top_radiu4");
                }

            } catch (Resources.NotFoundException e) {
                Log.e("BackgroundSetter", "Resource not found" + e);
            } catch (Exception e) {
                Log.e("BackgroundSetter", "Failed to set background" + e);
            }
        }
    }
}
