/*
 * Exercises the old tabbed home and two of its pages through real clicks. It checks the pager
 * position, which tab is highlighted, and the drama and earnings requests each page sends.
 * openHome passes a fragment class as the fragmentClass extra, and the home opens on that page.
 * page() then reaches that fragment so its views can be driven. Several tests idle before a click
 * because the repeat-tap guard counts from device start. The last test only opens screens and
 * looks for a known text in their content.
 */
package com.hjq.demo.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeTestActivity;
import com.hjq.demo.ui.activity.HomeVideoDetailActivity;
import com.hjq.demo.ui.activity.LoginRegisterActivity;
import com.hjq.demo.ui.activity.MyCenterVideoDetailActivity;
import com.hjq.demo.ui.activity.MyCenterVideoListActivity;
import com.hjq.demo.ui.fragment.CopyForShowFragment;
import com.hjq.demo.ui.fragment.HomeShortFragment;
import com.hjq.demo.ui.fragment.MyDataFragment;

import org.junit.Test;

/**
 * The old home (HomeTestActivity) with its pages, the drama list (HomeShortFragment) and the data page
 * (MyDataFragment); and the old screens that hold only their layout.
 */
public class LegacyHomeTest extends LegacyTestCase {

    /**
     * Request paths of the drama list and the earnings page, checked through their last recorded
     * parameters.
     */
    private static final String DRAMAS = "dramas/drama";
    private static final String EARNINGS = "member/account/earnings";

    private static HomeTestActivity openHome(Class<? extends Fragment> page) {
        // The extra carries the Class object itself, which Intent stores as a Serializable.
        return open(HomeTestActivity.class, new Intent().putExtra("fragmentClass", page));
    }

    @Test
    public void tabsSwitchThePages() {
        HomeTestActivity home = open(HomeTestActivity.class);
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        assertEquals(0, pager.getCurrentItem());
        // The first page loads the home layout before any tab is tapped.
        waitForRequest("dramas/layout/home");

        // The three arrays are parallel: index i holds a tab, its label and its highlight image.
        int[] tabs = {R.id.ll_nav1, R.id.ll_nav2, R.id.ll_nav3, R.id.ll_nav4};
        int[] labels = {R.id.tv_home_nav1, R.id.tv_home_nav2, R.id.tv_home_nav3, R.id.tv_home_nav4};
        int[] highlights = {R.id.iv_home_nav_bg1, R.id.iv_home_nav_bg2, R.id.iv_home_nav_bg3, R.id.iv_home_nav_bg4};
        for (int tab = 0; tab < tabs.length; tab++) {
            click(home, tabs[tab]);
            assertEquals(tab, pager.getCurrentItem());
            for (int other = 0; other < tabs.length; other++) {
                // Exactly one label is selected, the tapped one. Every other highlight is
                // INVISIBLE, which keeps its layout space.
                assertEquals(other == tab, home.findViewById(labels[other]).isSelected());
                assertEquals(other == tab ? View.VISIBLE : View.INVISIBLE,
                        home.findViewById(highlights[other]).getVisibility());
            }
        }
        // Visiting every tab created each page. The CopyForShowFragment page shows its empty text,
        // and the other pages sent their earnings and drama requests.
        assertTrue(shows(page(home, CopyForShowFragment.class).requireView(), "暂无数据"));
        waitForRequest(EARNINGS);
        waitForRequest(DRAMAS);

        // Opened for a page, it shows that page with its tab.
        HomeTestActivity data = openHome(MyDataFragment.class);
        // MyDataFragment is the third page, index 2, and its tab label is selected.
        assertEquals(2, ((ViewPager) data.findViewById(R.id.vp_home_pager)).getCurrentItem());
        assertTrue(data.findViewById(R.id.tv_home_nav3).isSelected());
    }

    @Test
    public void backTwiceLeaves() {
        HomeTestActivity home = open(HomeTestActivity.class);
        // The guard against repeat presses counts from the phone's start: a moment passes.
        idleFor(1500);
        // The first back press only shows a warning toast.
        home.onBackPressed();
        waitForToast("再按一次退出");
        // Half a second later, the second press still counts as the repeat that finishes the
        // screen.
        idleFor(500);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        idleFor(500);
        assertTrue(home.isFinishing());
    }

    @Test
    public void dramaListSearchesSortsAndOpensADrama() {
        HomeTestActivity home = openHome(HomeShortFragment.class);
        HomeShortFragment list = page(home, HomeShortFragment.class);
        RecyclerView grid = list.requireView().findViewById(R.id.rlv_sketch_list);
        // The first page is full at 15 items, the limit sent in the request.
        waitFor("the first page of dramas", () -> grid.getAdapter().getItemCount() == 15);
        RecordedRequest first = lastRequest(DRAMAS);
        assertEquals("1", first.getParam("page"));
        assertEquals("15", first.getParam("limit"));
        assertEquals("heat", first.getParam("order"));
        // No search term yet, so the name parameter is absent.
        assertNull(first.getParam("name"));
        // The guard against repeat taps counts from the phone's start: a moment passes.
        idleFor(1000);

        ((TextView) list.requireView().findViewById(R.id.et_search)).setText("总裁");
        list.requireView().findViewById(R.id.btn_search).performClick();
        // A search starts again at page 1, with the term as name.
        waitFor("the search", () -> "总裁".equals(lastRequest(DRAMAS).getParam("name")));
        assertEquals("1", lastRequest(DRAMAS).getParam("page"));

        // The fourth filter opens the sort dialog. Its first item changes the order from heat to
        // success_time and keeps the search term.
        list.requireView().findViewById(R.id.ll_sketch_filter4).performClick();
        Dialog sort = dialogWith(R.id.tv_item_data_dialog_theater1);
        tapIn(sort, R.id.tv_item_data_dialog_theater1);
        waitFor("the list by time", () -> "success_time".equals(lastRequest(DRAMAS).getParam("order")));
        assertEquals("总裁", lastRequest(DRAMAS).getParam("name"));
        assertEquals("时间排序", text(list, R.id.tv_sketch_filter4));

        // Waits for the first row to be bound before clicking it.
        waitFor("the first drama", () -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = waitForStarted(home, HomeVideoDetailActivity.class);
        // The first row's id and cover image go to the detail screen as extras.
        assertEquals("101", detail.getStringExtra("sketch_video_id"));
        assertTrue(detail.getStringExtra("sketch_video_image_url").endsWith(".png"));
    }

    @Test
    public void dataPageSwitchesBetweenAllAndOwnEarningsAndFiltersByTheater() {
        signIn();
        HomeTestActivity home = openHome(MyDataFragment.class);
        MyDataFragment data = page(home, MyDataFragment.class);
        // The page opens on all earnings, page 1, with a limit of 10.
        RecordedRequest all = waitForRequest(EARNINGS);
        assertEquals("all", all.getParam("type"));
        assertEquals("1", all.getParam("page"));
        assertEquals("10", all.getParam("limit"));

        // Tapping the second label swaps the texts of the two labels and changes the request type
        // to self.
        data.requireView().findViewById(R.id.tv_data_type2).performClick();
        waitFor("the own earnings", () -> "self".equals(lastRequest(EARNINGS).getParam("type")));
        assertEquals("个人收益", text(data, R.id.tv_data_type1));
        assertEquals("全部收益", text(data, R.id.tv_data_type2));

        // A theater picked in the dialog filters the earnings by it.
        idleFor(1000);
        data.requireView().findViewById(R.id.ll_data_filter_theater).performClick();
        Dialog theaters = dialogWith(R.id.iv_item_data_dialog_sure);
        RecyclerView list = theaters.findViewById(R.id.rv_menu_list);
        // Picking row 1 of the theater list makes the request carry program_id 2 and the filter
        // label show that theater, while the type stays self.
        waitFor("the theaters", () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        tapIn(theaters, R.id.iv_item_data_dialog_sure);
        waitFor("the earnings of the theater", () -> "2".equals(lastRequest(EARNINGS).getParam("program_id")));
        assertEquals("self", lastRequest(EARNINGS).getParam("type"));
        assertEquals("繁花剧场", text(data, R.id.tv_data_filter_theater));
    }

    @Test
    public void screensWithOnlyTheirLayoutShowIt() {
        // Each row pairs a screen class with a text its layout contains.
        Object[][] screens = {
                {LoginRegisterActivity.class, "注册页面"},
                {MyCenterVideoListActivity.class, "暂无视频号"},
                {MyCenterVideoDetailActivity.class, "暂无内容"}};
        for (Object[] screen : screens) {
            // The cast is unchecked because the array holds plain Objects.
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<? extends Activity>) screen[0]);
            // Searches the whole content view; the failure message names the missing text.
            assertTrue(screen[1] + "", shows(activity.findViewById(android.R.id.content), (String) screen[1]));
        }
    }
}
