/*
 * Drives the Data tab's second page, reached by tapping its second type row, where an earnings
 * summary sits above a bill list. The summary request carries the chosen scope and period, and its
 * result is cached in the "app_cache" shared preferences. The bill list fragment sends its own
 * paged requests. Choosing a theater or a date range restarts that list at page 1 and keeps the
 * other filter.
 */
package com.hjq.demo.earnings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.fragment.ShortDramaFragment;
import com.hjq.demo.ui.fragment.ShortDramaNativeIncomeAdFragment;
import com.hjq.demo.ui.fragment.ShortDramaNativeIncomeFragment;

import org.junit.Test;

/** The Data tab's native (端原生) page: its earnings summary and its bill list. */
public class NativeEarningsTest extends EarningsTestCase {

    /**
     * These are the paths of the summary request and of the bill list request.
     */
    private static final String SUMMARY = "member/native_bill/statistics";
    private static final String LIST = "member/native_bill";

    @Test
    public void nativeEarningsShowsItsSummaryAndBills() {
        HomeActivity home = openHomeTab(2);
        ShortDramaNativeIncomeFragment summary = openNativePage(home);
        RecordedRequest request = waitForRequest(SUMMARY);
        // Before any tap, the summary starts on scope all and period last7.
        assertEquals("all", request.getParam("income_type"));
        assertEquals("last7", request.getParam("date_type"));
        RecyclerView cards = view(summary, R.id.rlv_income_info);
        waitFor("the total", () -> "156.8000".equals(rowText(cards, 0, R.id.tv_item_total_income)));
        // The cached entry's key ends with the scope and period, all and last7, matching the
        // request above.
        assertTrue(home.getSharedPreferences("app_cache", Context.MODE_PRIVATE)
                .getString("cache_short_drama_native_income_all_last7", "").contains("156.8000"));

        // Period tab 2 sends date_type total.
        selectPeriod(summary, 2);
        waitFor("all time", () -> "total".equals(lastRequest(SUMMARY).getParam("date_type")));
        // The third scope option both relabels the scope and sends income_type recharge.
        chooseScope(summary, R.id.tv_popup_income_type3);
        assertEquals("管道收益", text(summary, R.id.tv_income_scope));
        waitFor("the recharge scope", () -> "recharge".equals(lastRequest(SUMMARY).getParam("income_type")));

        ShortDramaNativeIncomeAdFragment bills = waitForFragment(home, ShortDramaNativeIncomeAdFragment.class);
        request = waitForRequest(LIST);
        // The bill list first asks for type ads, starting at page 1.
        assertEquals("ads", request.getParam("type"));
        assertEquals("1", request.getParam("page"));
        RecyclerView list = view(bills, R.id.rv_order_list);
        waitFor("ten rows", () -> count(list) == 10);
        assertEquals("闪婚后傅先生马甲藏不住了", rowText(list, 0, R.id.tv_item_short_drama_title));

        // The list has one page only, so the second inner tab stays on it.
        ViewPager2 inner = view(summary, R.id.vp_order_list);
        click(summary, R.id.ll_layout_part2_title);
        assertEquals(0, inner.getCurrentItem());
    }

    @Test
    public void nativeBillsFilterAndPage() {
        HomeActivity home = openHomeTab(2);
        openNativePage(home);
        ShortDramaNativeIncomeAdFragment bills = waitForFragment(home, ShortDramaNativeIncomeAdFragment.class);
        RecyclerView list = view(bills, R.id.rv_order_list);
        waitFor("ten rows", () -> count(list) == 10);

        // Page 2 brings three more rows, 13 in all.
        pullUp(bills);
        waitFor("page 2", () -> "2".equals(lastRequest(LIST).getParam("page")));
        waitFor("thirteen rows", () -> count(list) == 13);

        // Choosing theater row 0 sends program_id 1, restarts at page 1 and drops the list back to
        // 10 rows.
        chooseTheater(bills, 0);
        assertEquals("星河剧场", text(bills, R.id.tv_filter_theater));
        waitFor("theater 1", () -> "1".equals(lastRequest(LIST).getParam("program_id")));
        assertEquals("1", lastRequest(LIST).getParam("page"));
        waitFor("ten rows again", () -> count(list) == 10);

        chooseYesterdayToToday(bills);
        assertEquals(day(-1) + "至" + day(0), text(bills, R.id.tv_filter_time));
        waitFor("the range", () -> day(-1).equals(lastRequest(LIST).getParam("start_time")));
        assertEquals(day(0), lastRequest(LIST).getParam("end_time"));
        // The date filter keeps the theater chosen before it.
        assertEquals("1", lastRequest(LIST).getParam("program_id"));
    }

    /** Taps the native page's type tab. */
    private static ShortDramaNativeIncomeFragment openNativePage(HomeActivity home) {
        // The type rows come from the menu request, so the test waits for both rows before tapping
        // the second.
        ShortDramaFragment data = waitForFragment(home, ShortDramaFragment.class);
        RecyclerView types = view(data, R.id.rlv_sketch_list_type1);
        waitFor("the native page's tab", () -> count(types) == 2);
        clickRow(types, 1);
        return waitForFragment(home, ShortDramaNativeIncomeFragment.class);
    }
}
