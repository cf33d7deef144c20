/*
 * Builds ViewPager2 pages from a list of PageConfig entries set at run time. Each page's key goes
 * to a caller-supplied FragmentFactory, which creates that page's fragment. The list starts empty
 * and getItemCount returns its size, so no page appears until setPages is called.
 */
package com.hjq.demo.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShortDramaPagerAdapter extends FragmentStateAdapter {

    public interface FragmentFactory {
        Fragment create(String pageKey);
    }

    public static class PageConfig {
        public final String pageKey;
        public final String title;

        public PageConfig(String pageKey, String title) {
            this.pageKey = pageKey;
            this.title = title;
        }
    }

    private final List<PageConfig> mPages = new ArrayList<>();
    private final FragmentFactory mFactory;

    public ShortDramaPagerAdapter(Fragment fragment, FragmentFactory factory) {
        super(fragment.getChildFragmentManager(), fragment.getLifecycle());
        mFactory = factory;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the pager, then tells the pager to rebind.
     */
    public void setPages(List<PageConfig> pages) {
        mPages.clear();
        mPages.addAll(pages);
        notifyDataSetChanged();
    }

    @Override
    public Fragment createFragment(int position) {
        // An out-of-range position gets an empty Fragment instead of an exception.
        if (position < 0 || position >= mPages.size()) return new Fragment();
        return mFactory.create(mPages.get(position).pageKey);
    }

    @Override
    public int getItemCount() {
        return mPages.size();
    }

    public PageConfig getPageConfig(int position) {
        // Returns null out of range, for example position 2 when there are two pages, so callers
        // must check the result.
        if (position < 0 || position >= mPages.size()) return null;
        return mPages.get(position);
    }
}
