/*
 * Checks the channel page opened from the home screen's tab at index 2. That covers the summary
 * fragment's requests by scope and period, its per-scope cache in the app_cache preferences, and
 * the ad-income and recharge-order lists' paging, theater filter and date filter. Each test opens
 * the tab, waits for a fragment and its first request, drives it through EarningsTestCase helpers,
 * and then checks the query parameters the server recorded and the rows shown. The summary and the
 * lists are linked: refreshing a list makes the summary ask again for the period chosen.
 */
package com.hjq.demo.earnings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.fragment.ShortDramaIncomeAdFragment;
import com.hjq.demo.ui.fragment.ShortDramaIncomeFragment;
import com.hjq.demo.ui.fragment.ShortDramaIncomeRechargeFragment;
import com.hjq.http.EasyConfig;

import org.junit.Test;

/** The Data tab's channel (视频号) page: its earnings summary, and its ad-income and recharge-order lists. */
public class ChannelEarningsTest extends EarningsTestCase {

    /**
     * Both lists share the LIST endpoint and are told apart by its type parameter, ads or orders;
     * the summary has its own endpoint.
     */
    private static final String SUMMARY = "member/account/earnings_statistics";
    private static final String LIST = "member/account/earnings";

    /** The summary of each period, for the scope picked in the popup. */
    @Test
    public void summaryShowsEachPeriodAndScope() {
        HomeActivity home = openHomeTab(2);
        ShortDramaIncomeFragment summary = waitForFragment(home, ShortDramaIncomeFragment.class);
        RecordedRequest request = waitForRequest(SUMMARY);
        // On first load the summary asks for scope all and period today.
        assertEquals("all", request.getParam("type"));
        assertEquals("today", request.getParam("date_type"));
        RecyclerView cards = view(summary, R.id.rlv_income_info);
        waitFor("today's total", () -> "224.7500".equals(rowText(cards, 0, R.id.tv_item_total_income)));

        // Period index 1 is sent as date_type last7, and index 2 in
        // summaryReloadsWhenTheListRefreshes is sent as last30.
        selectPeriod(summary, 1);
        waitFor("the last 7 days", () -> "last7".equals(lastRequest(SUMMARY).getParam("date_type")));

        chooseScope(summary, R.id.tv_popup_income_type2);
        assertEquals("个人收益", text(summary, R.id.tv_income_scope));
        waitFor("the self scope", () -> "self".equals(lastRequest(SUMMARY).getParam("type")));
        // Changing the scope keeps the period picked before, so the request still says last7.
        assertEquals("last7", lastRequest(SUMMARY).getParam("date_type"));
    }

    /** Each scope and period is kept, and shown again while the backend has nothing newer. */
    @Test
    public void summaryKeepsEachScopeAndPeriodInTheCache() {
        HomeActivity home = openHomeTab(2);
        ShortDramaIncomeFragment summary = waitForFragment(home, ShortDramaIncomeFragment.class);
        RecyclerView cards = view(summary, R.id.rlv_income_info);
        waitFor("today's total", () -> "224.7500".equals(rowText(cards, 0, R.id.tv_item_total_income)));
        SharedPreferences cache = home.getSharedPreferences("app_cache", Context.MODE_PRIVATE);
        // The cache key joins the scope and the period, as in cache_short_drama_income_all_today,
        // and the entry holds that period's answer.
        assertTrue(cache.getString("cache_short_drama_income_all_today", "").contains("224.7500"));

        // Seeds the entry for scope pipe and period today, which is the key the next scope choice
        // reads, with a total unlike the server's.
        cache.edit().putString("cache_short_drama_income_pipe_today", "{\"total_income\":\"12.0000\","
                + "\"total_income_show\":\"12.0000\"}").commit();
        // The backend now answers null data, so only the cache can supply the 12.0000 that the row
        // shows after the scope change.
        server.setData(SUMMARY, "null");
        chooseScope(summary, R.id.tv_popup_income_type3);
        waitFor("the pipe scope", () -> "pipe".equals(lastRequest(SUMMARY).getParam("type")));
        idleFor(500);
        assertEquals("12.0000", rowText(cards, 0, R.id.tv_item_total_income));
    }

    /** A refreshed list posts ShortDramaIncomeRefreshEvent, and the summary reloads the period shown. */
    @Test
    public void summaryReloadsWhenTheListRefreshes() {
        HomeActivity home = openHomeTab(2);
        ShortDramaIncomeFragment summary = waitForFragment(home, ShortDramaIncomeFragment.class);
        ShortDramaIncomeAdFragment ads = waitForFragment(home, ShortDramaIncomeAdFragment.class);
        waitForRequest(LIST);
        selectPeriod(summary, 2);
        waitFor("the last 30 days", () -> "last30".equals(lastRequest(SUMMARY).getParam("date_type")));
        // Counted after the last30 request, so exactly one more summary request is expected from
        // the refresh.
        long before = requestCount(SUMMARY);

        pullToRefresh(ads);
        waitFor("the summary again", () -> requestCount(SUMMARY) == before + 1);
        assertEquals("last30", lastRequest(SUMMARY).getParam("date_type"));
    }

    /** The ad income, first page, then one theater and all of them again. */
    @Test
    public void adIncomeListsByTheater() {
        HomeActivity home = openHomeTab(2);
        ShortDramaIncomeAdFragment ads = waitForFragment(home, ShortDramaIncomeAdFragment.class);
        RecordedRequest request = waitForRequest(LIST);
        assertEquals("ads", request.getParam("type"));
        assertEquals("1", request.getParam("page"));
        assertEquals("10", request.getParam("limit"));
        // The first load sends 0 for both times and no program_id at all, which means every
        // theater over all time.
        assertEquals("0", request.getParam("start_time"));
        assertEquals("0", request.getParam("end_time"));
        assertNull(request.getParam("program_id"));
        RecyclerView list = view(ads, R.id.rv_order_list);
        waitFor("ten rows", () -> count(list) == 10);
        assertEquals("闪婚后傅先生马甲藏不住了", rowText(list, 0, R.id.tv_item_short_drama_title));

        // Theater index 1 is sent as program_id 2 and index 2 as 3, and each choice restarts the
        // list at page 1.
        chooseTheater(ads, 1);
        assertEquals("繁花剧场", text(ads, R.id.tv_filter_theater));
        waitFor("theater 2", () -> "2".equals(lastRequest(LIST).getParam("program_id")));
        assertEquals("1", lastRequest(LIST).getParam("page"));

        idleFor(1000);
        chooseAllTheaters(ads);
        assertEquals("全部剧场", text(ads, R.id.tv_filter_theater));
        waitFor("all theaters", () -> lastRequest(LIST).getParam("program_id") == null);
        assertEquals("ads", lastRequest(LIST).getParam("type"));
    }

    /** A date range from the dialog, then its reset to all time. */
    @Test
    public void adIncomeFiltersByDateRange() {
        HomeActivity home = openHomeTab(2);
        ShortDramaIncomeAdFragment ads = waitForFragment(home, ShortDramaIncomeAdFragment.class);
        waitForRequest(LIST);
        long before = requestCount(LIST);

        chooseYesterdayToToday(ads);
        assertEquals(day(-1) + "至" + day(0), text(ads, R.id.tv_filter_time));
        waitFor("the range", () -> requestCount(LIST) == before + 1);
        assertEquals(day(-1), lastRequest(LIST).getParam("start_time"));
        assertEquals(day(0), lastRequest(LIST).getParam("end_time"));
        // A date range also restarts the list at page 1, with both ends sent as the day strings
        // shown in the filter label.
        assertEquals("1", lastRequest(LIST).getParam("page"));

        idleFor(1000);
        resetDates(ads);
        assertEquals("全部时间", text(ads, R.id.tv_filter_time));
        waitFor("all time", () -> requestCount(LIST) == before + 2);
        // After a reset both time parameters are left out entirely, unlike the first load, which
        // sent 0 for each.
        assertNull(lastRequest(LIST).getParam("start_time"));
        assertNull(lastRequest(LIST).getParam("end_time"));
    }

    /** Pulling up appends the next page until one comes back empty; pulling down starts again at page 1. */
    @Test
    public void adIncomePagesAndRefreshes() {
        HomeActivity home = openHomeTab(2);
        ShortDramaIncomeAdFragment ads = waitForFragment(home, ShortDramaIncomeAdFragment.class);
        RecyclerView list = view(ads, R.id.rv_order_list);
        waitFor("ten rows", () -> count(list) == 10);

        // A page that fails to load is asked for again by the next pull
        EasyConfig network = EasyConfig.getInstance();
        backendAnswers(LIST, "{\"code\":500,\"message\":\"服务器繁忙\",\"data\":null}");
        pullUp(ads);
        waitForToast("服务器繁忙");
        network.into();
        // The count after the failed page; the next pull must add exactly one request, for the
        // same page.
        long failed = requestCount(LIST);
        pullUp(ads);
        waitFor("page 2 again", () -> requestCount(LIST) == failed + 1);
        // The retried request asks for page 2 again, so a failed load does not advance the page
        // number.
        assertEquals("2", lastRequest(LIST).getParam("page"));
        // Thirteen rows are the first page's 10 plus 3 from page 2.
        waitFor("thirteen rows", () -> count(list) == 13);
        pullUp(ads);
        waitFor("page 3", () -> "3".equals(lastRequest(LIST).getParam("page")));
        long before = requestCount(LIST);
        pullUp(ads);
        // After page 3 comes back empty, a further pull sends no request and the rows stay at 13.
        assertEquals(before, requestCount(LIST));
        assertEquals(13, count(list));

        pullToRefresh(ads);
        // Pulling down sends page 1 again and replaces the 13 rows with the first 10.
        waitFor("page 1", () -> requestCount(LIST) == before + 1);
        assertEquals("1", lastRequest(LIST).getParam("page"));
        waitFor("ten rows again", () -> count(list) == 10);
    }

    /** The recharge orders, from the second inner tab, page by page. */
    @Test
    public void rechargeOrdersList() {
        ShortDramaIncomeRechargeFragment orders = openRechargeOrders();
        RecordedRequest request = waitForRequest(LIST);
        assertEquals("orders", request.getParam("type"));
        assertEquals("1", request.getParam("page"));
        RecyclerView list = view(orders, R.id.rv_order_list);
        waitFor("ten rows", () -> count(list) == 10);
        assertEquals("2024-06-20", rowText(list, 0, R.id.tv_item_short_drama_sync_time));

        pullUp(orders);
        waitFor("page 2", () -> "2".equals(lastRequest(LIST).getParam("page")));
        assertEquals("orders", lastRequest(LIST).getParam("type"));
        waitFor("thirteen rows", () -> count(list) == 13);
    }

    /** A theater, or all of them, reloads the orders from page 1, as the date range does. */
    @Test
    public void rechargeOrdersFilterByTheaterAndDateRange() {
        ShortDramaIncomeRechargeFragment orders = openRechargeOrders();
        RecyclerView list = view(orders, R.id.rv_order_list);
        waitFor("ten rows", () -> count(list) == 10);
        pullUp(orders);
        waitFor("thirteen rows", () -> count(list) == 13);

        // In the orders list, theater index 2 is sent as program_id 3, the page resets to 1 and
        // the rows drop back to 10.
        chooseTheater(orders, 2);
        assertEquals("九州剧场", text(orders, R.id.tv_filter_theater));
        waitFor("theater 3", () -> "3".equals(lastRequest(LIST).getParam("program_id")));
        assertEquals("1", lastRequest(LIST).getParam("page"));
        assertEquals("orders", lastRequest(LIST).getParam("type"));
        waitFor("ten rows again", () -> count(list) == 10);

        idleFor(1000);
        chooseAllTheaters(orders);
        assertEquals("全部剧场", text(orders, R.id.tv_filter_theater));
        waitFor("all theaters", () -> lastRequest(LIST).getParam("program_id") == null);

        chooseYesterdayToToday(orders);
        waitFor("the range", () -> day(-1).equals(lastRequest(LIST).getParam("start_time")));
        assertEquals(day(0), lastRequest(LIST).getParam("end_time"));
        assertEquals("orders", lastRequest(LIST).getParam("type"));
    }

    /**
     * Waits for the first list request before tapping the second inner tab title, then waits until
     * a request with type orders is recorded, so callers start with the orders list loaded.
     */
    private ShortDramaIncomeRechargeFragment openRechargeOrders() {
        HomeActivity home = openHomeTab(2);
        ShortDramaIncomeFragment summary = waitForFragment(home, ShortDramaIncomeFragment.class);
        waitForRequest(LIST);
        click(summary, R.id.ll_layout_part2_title);
        ShortDramaIncomeRechargeFragment orders = waitForFragment(home, ShortDramaIncomeRechargeFragment.class);
        waitFor("the orders", () -> "orders".equals(lastRequest(LIST).getParam("type")));
        return orders;
    }
}
