/*
 * Shows a horizontal strip of type tabs above a ViewPager2 of income pages and keeps the two in
 * step. `initView` builds both widgets empty, then `initData` fetches the menu types. A usable
 * response becomes tabs and pages. A failure, an empty response or a response with no known page
 * key falls back to one default channel page. Tab taps and page swipes each update the other side,
 * and a pair of flags held for 300 ms stops each update from echoing back. `mDataLoaded` lets only
 * one data set reach the UI per view, and `onDestroyView` resets it.
 */
package com.hjq.demo.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.http.api.GetDataTypesApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.activity.CopyActivity;
import com.hjq.demo.ui.adapter.ShortDramaPagerAdapter;
import com.hjq.demo.ui.adapter.ShortDramaPagerAdapter.PageConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

public final class ShortDramaFragment extends AppFragment<CopyActivity> {

    /**
     * Tags the type request so `onDestroyView` can cancel it by name.
     */
    private static final String TAG_REQUEST = "short_drama_types_request";
    /**
     * Page keys are compared with each menu's `page_key` and also passed to `mFragmentFactory` to
     * choose the page fragment.
     */
    private static final String PAGE_KEY_DRAMA_CHANNEL = "data_drama_channel";
    private static final String PAGE_KEY_DRAMA_NATIVE = "data_drama_native";


    /**
     * Draws each tab: a selected tab is bold and dark, any other tab is normal weight and grey.
     */
    private class SketchTypeAdapter extends BaseQuickAdapter<TypeItem, BaseViewHolder> {

        SketchTypeAdapter() {
            super(R.layout.item_sketch_type1);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, TypeItem item) {
            if (item == null) {
                return;
            }
            TextView tvName = holder.getView(R.id.tv_sketch_type1_name);
            // A null or empty name is shown as an empty label.
            tvName.setText(StrUtil.isNotEmpty(item.name) ? item.name : "");
            if (item.isSelected) {
                tvName.setTypeface(null, Typeface.BOLD);
                tvName.setTextColor(Color.parseColor("#111111"));
            } else {
                tvName.setTypeface(null, Typeface.NORMAL);
                tvName.setTextColor(Color.parseColor("#999999"));
            }
        }
    }
    /**
     * Tab model whose `isSelected` flag is changed in place by `updateTypeSelection` rather than
     * replaced.
     */
    private static class TypeItem {
        String name;
        boolean isSelected;

        TypeItem(String name, boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
        }
    }
    private RecyclerView mRlvSketchListType1;
    private LinearLayoutManager mTypeLayoutManager;
    private SketchTypeAdapter mTypeAdapter;
    /**
     * Kept parallel to `mPageConfigs`: tab i always stands for pager page i, because both lists
     * are filled together and in the same order.
     */
    private final List<TypeItem> mTypeItems = new ArrayList<>();
    private ViewPager2 mViewPager;
    private ShortDramaPagerAdapter mPagerAdapter;
    private final List<PageConfig> mPageConfigs = new ArrayList<>();


    
    private boolean mDataLoaded = false;
    /**
     * Set while a swipe is syncing the tab strip, so tab taps are ignored during that window.
     */
    private boolean mIsViewPagerScrolling = false;
    /**
     * Set while a tab tap is moving the pager, so `onPageSelected` does not re-run the selection
     * it triggered.
     */
    private boolean mIsRecyclerScrolling = false;

    /**
     * Any key other than the two known ones falls back to the channel income fragment.
     */
    private final ShortDramaPagerAdapter.FragmentFactory mFragmentFactory = pageKey -> {
        if (PAGE_KEY_DRAMA_CHANNEL.equals(pageKey)) {
            return ShortDramaIncomeFragment.newInstance();
        } else if (PAGE_KEY_DRAMA_NATIVE.equals(pageKey)) {
            return ShortDramaNativeIncomeFragment.newInstance();
        }
        return ShortDramaIncomeFragment.newInstance();
    };

    public static ShortDramaFragment newInstance() {
        return new ShortDramaFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_short_drama;
    }

    @Override
    protected void initView() {
        mRlvSketchListType1 = findViewById(R.id.rlv_sketch_list_type1);
        mViewPager = findViewById(R.id.viewpager);
        initTypeList();
        initViewPager();
    }

    @Override
    protected void initData() {
        loadTypeData();
    }

    @Override
    public void onDestroyView() {
        // Cancels by tag and by this fragment, so no callback lands on a destroyed view.
        EasyHttp.cancel(TAG_REQUEST);
        EasyHttp.cancel(this);
        // Cleared so that a recreated view can load and apply data again.
        mDataLoaded = false;
        super.onDestroyView();
    }

    private void initTypeList() {
        if (mRlvSketchListType1 != null && getActivity() != null) {
            mTypeAdapter = new SketchTypeAdapter();
            mTypeLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mRlvSketchListType1.setLayoutManager(mTypeLayoutManager);
            mRlvSketchListType1.setAdapter(mTypeAdapter);
            mTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Drops taps made during the 300 ms after a swipe-driven selection.
                if (mIsViewPagerScrolling) {
                    return;
                }
                if (mViewPager == null) {
                    return;
                }
                // Only positions that exist in the pager are handled, which keeps tab and page
                // indices aligned.
                if (position >= 0 && position < mPagerAdapter.getItemCount()) {
                    // Raised before `setCurrentItem` so the resulting `onPageSelected` returns
                    // early; the delayed post lowers it after 300 ms.
                    mIsRecyclerScrolling = true;
                    updateTypeSelection(position);

                    if (mViewPager.getCurrentItem() != position) {
                        // Passing `false` jumps straight to the page without a smooth scroll.
                        mViewPager.setCurrentItem(position, false);
                    }
                    mViewPager.postDelayed(() -> mIsRecyclerScrolling = false, 300);
                }
            });
        }
    }

    private void initViewPager() {
        if (mViewPager == null) {
            return;
        }
        mViewPager.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        mPagerAdapter = new ShortDramaPagerAdapter(this, mFragmentFactory);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The tap handler has already updated the selection, so repeating it here would be
                // redundant.
                if (mIsRecyclerScrolling) {
                    return;
                }
                mIsViewPagerScrolling = true;

                updateTypeSelection(position);
                scrollTypeListToCenter(position);

                if (mRlvSketchListType1 != null) {
                    mRlvSketchListType1.postDelayed(() -> {
                        mIsViewPagerScrolling = false;
                    }, 300);
                } else {
                    // With no tab list there is nothing to wait for, so the flag is lowered at
                    // once.
                    mIsViewPagerScrolling = false;
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void updateTypeSelection(int selectedPosition) {
        // Leaves at most one tab selected; a position outside the list clears every tab.
        for (int i = 0; i < mTypeItems.size(); i++) {
            mTypeItems.get(i).isSelected = (i == selectedPosition);
        }
        if (mTypeAdapter != null) {
            // A full refresh is used because both the old and the new selected rows change.
            mTypeAdapter.notifyDataSetChanged();
        }
    }

    private void scrollTypeListToCenter(int position) {
        if (mTypeLayoutManager == null || mRlvSketchListType1 == null || position < 0 || position >= mTypeItems.size()) {
            return;
        }
        // Returns null when the tab is not currently laid out, and in that case no scroll happens.
        View itemView = mTypeLayoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        int itemWidth = itemView.getWidth();
        int targetWidth = mRlvSketchListType1.getWidth();
        if (targetWidth <= 0) {
            return;
        }
        // Centres the tab within the list, less the start padding. For example, a list width of
        // 1080, an item width of 200 and padding 0 give (1080-200)/2 = 440.
        int offset = (targetWidth - itemWidth) / 2 - mRlvSketchListType1.getPaddingStart();
        mTypeLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    private void loadTypeData() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // The tag set here is the one `onDestroyView` cancels.
        GetRequest getRequest = EasyHttp.get(this).tag(TAG_REQUEST).api(new GetDataTypesApi().setPage_key("data"));


        getRequest.request(new OnHttpListener<HttpData<GetDataTypesApi.Bean>>() {
            @Override
            public void onSucceed(HttpData<GetDataTypesApi.Bean> result) {
                if (!isAdded()) {
                    return;
                }
                // Once one data set has been applied, later results are ignored.
                if (mDataLoaded) {
                    return;
                }
                
                if (result != null && result.getData() != null) {
                    // `isEmpty` treats both a null and an empty menu list as missing, which leads
                    // to the default page.
                    if (ObjectUtil.isEmpty(result.getData().getMenus())) {
                        applyDefaultData();
                        return;
                    }
                    if (result.getData().getMenus().size() <= 0) {
                        applyDefaultData();
                        return;
                    }
                    List<GetDataTypesApi.Bean.MenusDTO> list = result.getData().getMenus();
                    applyMenuData(list);
                    return;
                }
                // A null result or null data also falls back to the default page.
                applyDefaultData();
            }

            @Override
            public void onFail(Exception e) {
                if (!isAdded() || mDataLoaded) {
                    return;
                }
                // A failed request still gives the user the default channel page.
                applyDefaultData();
            }
        });
    }

    private void applyMenuData(List<GetDataTypesApi.Bean.MenusDTO> menus) {
        if (menus == null || menus.isEmpty()) {
            applyDefaultData();
            return;
        }

        // Both lists are rebuilt together to keep them index-aligned.
        mTypeItems.clear();
        mPageConfigs.clear();


        // Add drama channel first if exists
        GetDataTypesApi.Bean.MenusDTO dramaChannel = null;
        // Only the first channel entry is used, and it always becomes the first tab.
        for (GetDataTypesApi.Bean.MenusDTO menu : menus) {
            if (PAGE_KEY_DRAMA_CHANNEL.equals(menu.getPage_key())) {
                dramaChannel = menu;
                break;
            }
        }

        if (dramaChannel != null) {
            // An empty title is replaced by the same default label used in `applyDefaultData`.
            String title = StrUtil.isNotEmpty(dramaChannel.getTitle()) ? dramaChannel.getTitle() : "视频号收益";
            mPageConfigs.add(new PageConfig(PAGE_KEY_DRAMA_CHANNEL, title));
            mTypeItems.add(new TypeItem(title, true));
        }

        // Add the native drama menus; other page keys are skipped
        for (GetDataTypesApi.Bean.MenusDTO menu : menus) {
            String pageKey = menu.getPage_key();
            String title = StrUtil.isNotEmpty(menu.getTitle()) ? menu.getTitle() : "";

            // Every native entry is appended unselected, in response order, so duplicates each get
            // their own page. If there is no channel entry, no tab starts out selected.
            if (PAGE_KEY_DRAMA_NATIVE.equals(pageKey)) {
                mPageConfigs.add(new PageConfig(pageKey, title));
                mTypeItems.add(new TypeItem(title, false));
            }
        }

        // None of the menus matched a known key, so the default page is used instead.
        if (mPageConfigs.isEmpty()) {
            applyDefaultData();
            return;
        }

        applyDataToUI();
    }

    private void applyDefaultData() {
        mTypeItems.clear();
        mPageConfigs.clear();

        // Exactly one channel page, with its tab preselected.
        mPageConfigs.add(new PageConfig(PAGE_KEY_DRAMA_CHANNEL, "视频号收益"));
        mTypeItems.add(new TypeItem("视频号收益", true));

        applyDataToUI();
    }

    private void applyDataToUI() {
        // Runs at most once per fragment view. The default data and the menu data cannot both reach the
        // UI.
        if (mDataLoaded) {
            return;
        }
        // Set before the adapters are touched, so any later success or failure callback returns
        // early.
        mDataLoaded = true;

        if (mTypeAdapter != null) {
            mTypeAdapter.setList(mTypeItems);
        }
        if (mPagerAdapter != null) {
            // The pager receives a copy, so later clears of `mPageConfigs` do not change it.
            mPagerAdapter.setPages(new ArrayList<>(mPageConfigs));
        }

        if (mTypeItems.size() > 0) {
            // Brings the first tab into view, though only if it has already been laid out.
            scrollTypeListToCenter(0);
        }
    }
}
