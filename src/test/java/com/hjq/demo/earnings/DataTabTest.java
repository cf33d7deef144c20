/*
 * Opens Home on its bottom tab at index 2. It checks that the Data tab requests the menus for
 * page_key "data" and builds one type row and one pager page for each menu. Tapping a type row
 * moves the pager to the matching page. An empty menu list falls back to a single page headed
 * 视频号收益.
 */
package com.hjq.demo.earnings;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hjq.demo.R;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.fragment.ShortDramaFragment;
import com.hjq.demo.ui.fragment.ShortDramaIncomeFragment;
import com.hjq.demo.ui.fragment.ShortDramaNativeIncomeFragment;

import org.junit.Test;

/** The Data tab, one page for each kind of earnings the backend lists. */
public class DataTabTest extends EarningsTestCase {

    /**
     * This is the menu request's path: both tests wait on it, and the second test overrides its
     * response.
     */
    private static final String TYPES = "dramas/layout/page_menus";

    @Test
    public void dataTabShowsThePagesTheBackendLists() {
        HomeActivity home = openHomeTab(2);
        assertEquals("data", waitForRequest(TYPES).getParam("page_key"));
        ShortDramaFragment data = waitForFragment(home, ShortDramaFragment.class);
        RecyclerView types = view(data, R.id.rlv_sketch_list_type1);
        ViewPager2 pages = view(data, R.id.viewpager);
        // Both counts are waited on together, so no row text is read before the pager also has its
        // pages.
        waitFor("two pages", () -> count(types) == 2 && pages.getAdapter().getItemCount() == 2);
        assertEquals("渠道短剧", rowText(types, 0, R.id.tv_sketch_type1_name));
        assertEquals("原生短剧", rowText(types, 1, R.id.tv_sketch_type1_name));
        // The first page's fragment resumes without any tap, because the pager starts at position
        // 0.
        waitForFragment(home, ShortDramaIncomeFragment.class);

        // Tapping row 1 must resume the second page's fragment and move the pager's current item
        // to 1.
        clickRow(types, 1);
        waitForFragment(home, ShortDramaNativeIncomeFragment.class);
        assertEquals(1, pages.getCurrentItem());
        // Going back to row 0 is checked without a wait; clickRow's own idle is enough for the
        // pager to follow.
        clickRow(types, 0);
        assertEquals(0, pages.getCurrentItem());

        // The tab's view is rebuilt after a visit to the first tab, and shows the pages again.
        tab(home, 0);
        tab(home, 2);
        // The same fragment object is reused, but its list must be looked up again in the rebuilt
        // view tree.
        RecyclerView typesAgain = view(data, R.id.rlv_sketch_list_type1);
        waitFor("two pages again", () -> count(typesAgain) == 2);
    }

    @Test
    public void dataTabWithoutPagesShowsTheChannelPage() {
        // An empty menus array leaves the tab to supply its one fallback page by itself.
        server.setData(TYPES, "{\"menus\":[]}");
        HomeActivity home = openHomeTab(2);
        waitForRequest(TYPES);
        ShortDramaFragment data = waitForFragment(home, ShortDramaFragment.class);
        RecyclerView types = view(data, R.id.rlv_sketch_list_type1);
        ViewPager2 pages = view(data, R.id.viewpager);
        waitFor("one page", () -> count(types) == 1 && pages.getAdapter().getItemCount() == 1);
        assertEquals("视频号收益", rowText(types, 0, R.id.tv_sketch_type1_name));
        waitForFragment(home, ShortDramaIncomeFragment.class);
    }
}
