/*
 * Checks the home feed on Home's first tab: the banner, the notice flipper, the hot and comic
 * drama rows, pull to refresh, and the links to web pages and to drama details. It also covers the
 * search row and the banner's autoplay. The feed is filled from dramas/layout/home and
 * dramas/layout/manju. Some tests change those responses before opening Home to reach the one-list
 * and empty layouts. Tests that need Home's lifecycle or its new intents build Home through a
 * Robolectric controller, and bannerPage finds the banner page currently shown.
 */
package com.hjq.demo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.demo.R;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.HomeVideoDetailActivity;
import com.hjq.demo.ui.fragment.HomeMyNewFragment;
import com.hjq.demo.ui.fragment.HomeShortNewFragment;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home feed, tab 0. */
public class HomeFeedTest extends HomeTestCase {

    @Test
    public void feedShowsBannersNoticesAndBothRowsAndPullReloads() {
        HomeActivity home = open(HomeActivity.class);
        HomeMyNewFragment feed = page(home, HomeMyNewFragment.class);
        RecyclerView hot = view(feed, R.id.rlv_home_recommend);
        RecyclerView manju = view(feed, R.id.rlv_home_manju);
        Banner<?, ?> banner = view(feed, R.id.banner_home);
        // Both rows turn visible only once their data arrive, so this wait gates every count
        // below.
        waitFor("both rows", () -> hot.getVisibility() == View.VISIBLE && manju.getVisibility() == View.VISIBLE);

        assertEquals(3, banner.getRealCount());
        ViewFlipper notices = view(feed, R.id.viewFlipper_home);
        assertEquals(3, notices.getChildCount());
        assertEquals("本周提现已全部到账", ((TextView) notices.getChildAt(1)).getText().toString());
        assertEquals("爆款短剧", ((TextView) view(feed, R.id.tv_home_recommend_title)).getText().toString());
        assertEquals("漫剧推荐", ((TextView) view(feed, R.id.tv_home_manju_title)).getText().toString());
        assertEquals(6, hot.getAdapter().getItemCount());
        assertEquals(6, manju.getAdapter().getItemCount());
        // With both lists filled, each is a horizontal row with a more link, not a grid.
        assertFalse(hot.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) hot.getLayoutManager()).getOrientation());
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) manju.getLayoutManager()).getOrientation());
        assertEquals(View.VISIBLE, view(feed, R.id.tv_home_recommend_more).getVisibility());
        assertEquals(View.VISIBLE, view(feed, R.id.tv_home_manju_more).getVisibility());

        // Counts taken before the pull make the wait need a new request to each layout endpoint.
        int homeRequests = requestCount("dramas/layout/home");
        int manjuRequests = requestCount("dramas/layout/manju");
        refresh(view(feed, R.id.refreshLayout));
        waitFor("the feed to reload", () -> requestCount("dramas/layout/home") > homeRequests
                && requestCount("dramas/layout/manju") > manjuRequests);
    }

    @Test
    public void feedShowsTheOnlyListWithDataAsAGridAndHidesBothWhenNoneHas() {
        // With the comic list empty, the hot list alone becomes a 3-column grid, and its more link
        // and the comic section are hidden.
        server.setData("dramas/layout/manju", "{\"title\": \"漫剧推荐\", \"data\": []}");
        HomeActivity home = open(HomeActivity.class);
        HomeMyNewFragment feed = page(home, HomeMyNewFragment.class);
        RecyclerView hot = view(feed, R.id.rlv_home_recommend);
        waitFor("the hot dramas", () -> hot.getVisibility() == View.VISIBLE);

        assertEquals(3, ((GridLayoutManager) hot.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, view(feed, R.id.tv_home_recommend_more).getVisibility());
        assertEquals(View.GONE, view(feed, R.id.ll_home_manju_title).getVisibility());
        assertEquals(View.GONE, view(feed, R.id.rlv_home_manju).getVisibility());

        // Emptying the hot list too and pulling hides both sections with their titles.
        server.setData("dramas/layout/home", "{\"title\": \"爆款短剧\", \"hot_dramas\": []}");
        refresh(view(feed, R.id.refreshLayout));
        waitFor("both lists to hide", () -> hot.getVisibility() == View.GONE);
        assertEquals(View.GONE, view(feed, R.id.ll_home_recommend_title).getVisibility());
        assertEquals(View.GONE, view(feed, R.id.ll_home_manju_title).getVisibility());
    }

    @Test
    public void bannerTutorialAndMaterialOpenTheirPages() {
        HomeActivity home = open(HomeActivity.class);
        HomeMyNewFragment feed = page(home, HomeMyNewFragment.class);
        Banner<?, ?> banner = view(feed, R.id.banner_home);
        waitFor("the banners", () -> banner.getRealCount() == 3);

        // Each link opens the browser with a URL on the test host, and the first banner page goes
        // to banner_1.
        bannerPage(banner).performClick();
        assertEquals(host() + "/pages/banner_1", waitForStarted(home, BrowserActivity.class).getStringExtra("url"));

        view(feed, R.id.iv_home_new_people_tech).performClick();
        assertEquals(host() + "/pages/started_guide", waitForStarted(home, BrowserActivity.class).getStringExtra("url"));

        view(feed, R.id.iv_home_sketch_material).performClick();
        assertEquals(host() + "/pages/material", waitForStarted(home, BrowserActivity.class).getStringExtra("url"));

        // The third banner is of type 0: a picture only
        banner.setCurrentItem(3, false);
        // A short idle lets the banner show item 3 before its page is looked up.
        idleFor(100);
        bannerPage(banner).performClick();
        assertStartedNothing(home);
    }

    @Test
    public void tutorialAndMaterialDoNothingWithoutTheHomeData() {
        // The home layout answers with null. The tutorial and material taps, whose pages come from
        // the home data, then start nothing.
        server.setData("dramas/layout/home", "null");
        HomeActivity home = open(HomeActivity.class);
        HomeMyNewFragment feed = page(home, HomeMyNewFragment.class);
        waitForRequest("dramas/layout/home");
        idleFor(500);

        view(feed, R.id.iv_home_new_people_tech).performClick();
        view(feed, R.id.iv_home_sketch_material).performClick();
        assertStartedNothing(home);
    }

    @Test
    public void dramaTappedOnEitherRowOpensItsDetail() {
        HomeActivity home = open(HomeActivity.class);
        HomeMyNewFragment feed = page(home, HomeMyNewFragment.class);
        RecyclerView hot = view(feed, R.id.rlv_home_recommend);
        RecyclerView manju = view(feed, R.id.rlv_home_manju);
        waitFor("both rows", () -> hot.getVisibility() == View.VISIBLE && manju.getVisibility() == View.VISIBLE);

        // Row 1 of the hot row is drama 102 and row 0 of the comic row is drama 107, so each row
        // opens its own drama.
        row(hot, 1).performClick();
        Intent detail = waitForStarted(home, HomeVideoDetailActivity.class);
        assertEquals("102", detail.getStringExtra("sketch_video_id"));
        assertEquals(host() + "/files/cover_102.png", detail.getStringExtra("sketch_video_image_url"));

        row(manju, 0).performClick();
        assertEquals("107", waitForStarted(home, HomeVideoDetailActivity.class).getStringExtra("sketch_video_id"));
    }

    @Test
    public void searchRowOpensTheDramaLibraryWithItsSearchBox() {
        // Home is built with a controller so the intent it starts for itself can be delivered back
        // through newIntent.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        HomeMyNewFragment feed = page(home, HomeMyNewFragment.class);

        view(feed, R.id.ll_sketch_search).performClick();
        // Once that intent arrives, the pager is on item 1, the library shows its search box, and
        // the bottom bar marks item 1 as selected.
        newIntent(controller, waitForStarted(home, HomeActivity.class));

        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, view(page(home, HomeShortNewFragment.class), R.id.et_search).getVisibility());
        RecyclerView bar = home.findViewById(R.id.rv_home_navigation);
        assertTrue(row(bar, 1).isSelected());
    }

    @Test
    public void bannerPlaysOnWhenTheUserComesBackFromAnotherScreen() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Banner<?, ?> banner = view(page(controller.get(), HomeMyNewFragment.class), R.id.banner_home);
        waitFor("the banners", () -> banner.getRealCount() == 3);
        int first = banner.getCurrentItem();
        // A first turn shows that autoplay is running before Home is covered.
        waitFor("the banner to turn", () -> banner.getCurrentItem() != first);

        // Another screen covers Home, then the user comes back
        controller.pause().stop();
        // Five seconds pass while Home is stopped. After restart and resume, the banner must turn
        // again from where it stands.
        idleFor(5000);
        controller.restart().resume();
        int shown = banner.getCurrentItem();
        waitFor("the banner to turn again", () -> banner.getCurrentItem() != shown);
    }

    /** The page the banner shows now. */
    private static View bannerPage(Banner<?, ?> banner) {
        // The banner's ViewPager2 has its RecyclerView as first child. The current item is used as
        // the adapter position of the page inside it.
        return row((RecyclerView) banner.getViewPager2().getChildAt(0), banner.getCurrentItem());
    }
}
