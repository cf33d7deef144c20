/*
 * Exercises the earnings record screen opened from the Me menu's 收益记录 item. It covers the paged
 * list of days, each day's expandable list of records, keyword search and the date-range popup.
 * Each test opens the screen through openRecord, which waits for the first day-list request, so
 * lastRequest can be read at once. The default range runs from seven days ago to today, and each
 * new filter restarts at page 1. Taps that must all register are spaced by waitOutFastClick
 * because of ClickUtils' fast-click guard.
 */
package com.hjq.demo.earnings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.EarningsRecordActivity;
import com.hjq.widget.view.ClearEditText;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The earnings record, from the Me menu's 收益记录 item. */
public class EarningsRecordTest extends EarningsTestCase {

    /**
     * These are the paths of the day list and of one day's records, which requests are matched
     * against.
     */
    private static final String DAYS = "member/account/earnings_daily";
    private static final String DAY = "member/account/earnings_daily_detail";

    @Test
    public void earningsRecordShowsDaysAndTheirRecords() {
        EarningsRecordActivity record = openRecord();
        RecordedRequest request = lastRequest(DAYS);
        assertEquals("1", request.getParam("page"));
        assertEquals("10", request.getParam("limit"));
        // day(-7) and day(0) come from the device clock, so the expected range moves with the date
        // the test runs on; the request and both labels must agree with it.
        assertEquals(day(-7), request.getParam("start_time"));
        assertEquals(day(0), request.getParam("end_time"));
        // Before any search, the keyword parameter is absent altogether rather than sent empty.
        assertNull(request.getParam("keyword"));
        assertEquals(day(-7), text(record, R.id.tv_start_time));
        assertEquals(day(0), text(record, R.id.tv_end_time));
        RecyclerView days = record.findViewById(R.id.rlv_earn_record);
        waitFor("ten days", () -> count(days) == 10);
        // The header total comes from the first page's response and is shown with four decimal
        // places.
        assertEquals("356.7800", text(record, R.id.tv_earn_record));
        // Scrolling first makes sure row 2 is bound, so row(days, 2) has a view to read.
        days.scrollToPosition(2);
        assertEquals("2024-06-18", rowText(days, 2, R.id.tv_earn_record_time));

        // The day has 4 records, of which the list brought 3; the footer loads the rest.
        row(days, 2).findViewById(R.id.ll_show).performClick();
        // The idle lets the row expand and bind its inner list before that list's visibility is
        // read.
        idleFor(100);
        RecyclerView records = row(days, 2).findViewById(R.id.rlv_earn_record_sub);
        assertEquals(View.VISIBLE, records.getVisibility());
        assertEquals("export_2_0", rowText(records, 0, R.id.tv_date));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) records.getAdapter();
        // The inner adapter holds only the records that came with the day list, and that count
        // becomes the offset for the next request.
        assertEquals(3, adapter.getData().size());
        adapter.getFooterLayout().getChildAt(0).performClick();
        request = waitForRequest(DAY);
        assertEquals("2024-06-18", request.getParam("date"));
        // start is the number of records already shown, 3, so the footer's request continues after
        // them instead of repeating the first three.
        assertEquals("3", request.getParam("start"));
        waitFor("the fourth record", () -> adapter.getData().size() == 4);
        // Once all four records are in, the footer counts as gone whether it is removed or merely
        // emptied.
        waitFor("no footer", () -> !adapter.hasFooterLayout() || adapter.getFooterLayout().getChildCount() == 0);

        rowView(records, 3, R.id.iv_copy_date).performClick();
        // Row 3's two copy icons copy two different fields of the record the footer loaded, which
        // shows it is bound like the others.
        assertEquals("export_2_3", clipboard());
        rowView(records, 3, R.id.iv_copy_video_date).performClick();
        assertEquals("wx_finder_001", clipboard());
    }

    /** A keyword filters; a fast repeat is ignored; an empty keyword is no filter. */
    @Test
    public void earningsRecordSearchesByKeyword() {
        EarningsRecordActivity record = openRecord();
        // Requests are counted from this baseline, because the first page was already fetched on
        // open.
        long before = requestCount(DAYS);
        ClearEditText search = record.findViewById(R.id.et_search);
        // The surrounding spaces check that the keyword is trimmed before it is sent.
        search.setText(" 星河 ");
        waitOutFastClick();
        // Two taps in a row: the second falls inside the fast-click window and must not send a
        // second request.
        click(record, R.id.btn_search);
        click(record, R.id.btn_search);
        waitFor("the search", () -> requestCount(DAYS) == before + 1);
        assertEquals("星河", lastRequest(DAYS).getParam("keyword"));
        assertEquals("1", lastRequest(DAYS).getParam("page"));
        // Another 500 ms confirms that no delayed second search turns up.
        idleFor(500);
        assertEquals(before + 1, requestCount(DAYS));

        // Input of only spaces trims to nothing, and the search is then sent with no keyword
        // parameter at all.
        search.setText("  ");
        waitOutFastClick();
        click(record, R.id.btn_search);
        waitFor("the search again", () -> requestCount(DAYS) == before + 2);
        assertNull(lastRequest(DAYS).getParam("keyword"));
    }

    /** Mended: a new range from the popup starts again from page 1 instead of adding to the rows shown. */
    @Test
    public void earningsRecordRangeRestartsTheList() {
        EarningsRecordActivity record = openRecord();
        RecyclerView days = record.findViewById(R.id.rlv_earn_record);
        waitFor("ten days", () -> count(days) == 10);
        // Loading page 2 adds two days, for 12 rows; a new range must clear this state.
        pullUp(record);
        waitFor("page 2", () -> "2".equals(lastRequest(DAYS).getParam("page")));
        waitFor("twelve days", () -> count(days) == 12);

        PopupWindow popup = openRangePopup(record);
        waitOutFastClick();
        // tv_week2 picks a two-week range, which is checked below as day(-14) to today.
        popup.getContentView().findViewById(R.id.tv_week2).performClick();
        waitOutFastClick();
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        waitFor("14 days", () -> day(-14).equals(lastRequest(DAYS).getParam("start_time")));
        assertEquals(day(0), lastRequest(DAYS).getParam("end_time"));
        // Page 1 and a list back at 10 rows show that the range replaced the rows instead of
        // adding to the 12.
        assertEquals("1", lastRequest(DAYS).getParam("page"));
        assertEquals(day(-14), text(record, R.id.tv_start_time));
        waitFor("ten days again", () -> count(days) == 10);
    }

    /** A custom range: an end picked before the start moves the start to it. */
    @Test
    public void earningsRecordCustomRangeKeepsStartBeforeEnd() {
        EarningsRecordActivity record = openRecord();
        PopupWindow popup = openRangePopup(record);
        View content = popup.getContentView();

        waitOutFastClick();
        content.findViewById(R.id.tv_start_time).performClick();
        // Confirming the picker without changes sets the start to today, because the picker opens
        // on today.
        click(dialog(), R.id.btnConfirm);
        assertEquals(day(0), ((TextView) content.findViewById(R.id.tv_start_time)).getText().toString());

        waitOutFastClick();
        content.findViewById(R.id.tv_end_time).performClick();
        Dialog picker = dialog();
        // Yesterday is computed with Calendar so that month and year roll over correctly.
        // NumberPicker months start at 1, hence the +1.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        ((NumberPicker) picker.findViewById(R.id.npYear)).setValue(yesterday.get(Calendar.YEAR));
        ((NumberPicker) picker.findViewById(R.id.npMonth)).setValue(yesterday.get(Calendar.MONTH) + 1);
        ((NumberPicker) picker.findViewById(R.id.npDay)).setValue(yesterday.get(Calendar.DAY_OF_MONTH));
        click(picker, R.id.btnConfirm);
        assertEquals(day(-1), ((TextView) content.findViewById(R.id.tv_end_time)).getText().toString());
        // With the start on today and the end on yesterday, the start is pulled back to the end,
        // giving a one-day range.
        assertEquals(day(-1), ((TextView) content.findViewById(R.id.tv_start_time)).getText().toString());

        waitOutFastClick();
        content.findViewById(R.id.tv_confirm).performClick();
        waitFor("the custom range", () -> day(-1).equals(lastRequest(DAYS).getParam("start_time")));
        assertEquals(day(-1), lastRequest(DAYS).getParam("end_time"));
        assertEquals(day(-1), text(record, R.id.tv_end_time));
    }

    /**
     * Opens the screen through the Me menu and waits for its first day-list request, so callers
     * can read lastRequest(DAYS) straight away.
     */
    private EarningsRecordActivity openRecord() {
        EarningsRecordActivity record = open(EarningsRecordActivity.class,
                openMeMenuItem("收益记录", EarningsRecordActivity.class));
        waitForRequest(DAYS);
        return record;
    }

    /** Taps the range filter; the popup opens after a short delay. */
    private static PopupWindow openRangePopup(EarningsRecordActivity record) {
        // Waiting first keeps an earlier click from swallowing this tap.
        waitOutFastClick();
        click(record, R.id.rl_filter);
        waitFor("the range popup", () -> latestPopup() != null && latestPopup().isShowing());
        return latestPopup();
    }

    private static PopupWindow latestPopup() {
        // Robolectric's shadow application records the last popup window shown anywhere in the
        // app.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View rowView(RecyclerView list, int position, int id) {
        return row(list, position).findViewById(id);
    }

    /** Pulls the list up for its next page. */
    private static void pullUp(EarningsRecordActivity record) {
        // Triggers load-more on the screen's refresh layout; the idle gives the next-page request
        // time to go out and its rows time to land.
        loadMore(record.findViewById(R.id.refreshLayout));
        idleFor(1000);
    }
}
