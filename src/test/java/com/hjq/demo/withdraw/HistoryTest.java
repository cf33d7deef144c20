/*
 * Checks the withdrawal history screen: its balance overview, a list that switches between
 * withdrawals and earnings, two explanation dialogs, the rules page, a date filter and paging.
 * Each page is fetched from member/account/settlement with a page number. Withdrawals add
 * from_type cash_out, and a date range adds start_time and end_time. The server holds 14
 * withdrawals, so pages come back with 10, 4 and then 0 rows, after which loading stops. A
 * withdrawal made on the withdraw screen must update the history screen's overview and put the
 * pending item on top. The last test switches filters so recycled earnings rows are reused for
 * withdrawals and must show their fee or reason line again.
 */
package com.hjq.demo.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.MyCenterWithdrawActivity;
import com.hjq.demo.ui.activity.MyCenterWithdrawHistoryActivity;
import com.hjq.demo.ui.activity.RichtextWithdrawActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/** Withdrawal history and balance overview. */
public class HistoryTest extends WithdrawTestCase {

    private static final int LIST = R.id.rlv_my_center_withdraw_history;

    private static MyCenterWithdrawHistoryActivity openHistory() {
        MyCenterWithdrawHistoryActivity history = open(MyCenterWithdrawHistoryActivity.class);
        // A full first page holds 10 rows, so reaching that count means page 1 has loaded.
        waitFor("the withdrawals", () -> rowCount(history, LIST) == 10);
        return history;
    }

    /** Pulls up at the end of the list, once the last pull has settled. */
    private static void loadMore(MyCenterWithdrawHistoryActivity history) {
        loadMore((SmartRefreshLayout) history.findViewById(R.id.refreshLayout));
    }

    private static String rowText(MyCenterWithdrawHistoryActivity history, int position, int id) {
        // Reads a text from the row at the given list position.
        return ((TextView) row(history, LIST, position).findViewById(id)).getText().toString();
    }

    @Test
    public void theOverviewTheWithdrawalsTheEarningsAndTheRules() {
        MyCenterWithdrawHistoryActivity history = openHistory();
        // The balance is split into a whole-number view and a decimal view: 1288 and .66. The
        // other five amounts are checked by joining their two parts.
        waitFor("the balance", () -> "1288".equals(text(history, R.id.tv_money1)));
        assertEquals(".66", text(history, R.id.tv_money1_sub));
        assertEquals("0.00", text(history, R.id.tv_money2) + text(history, R.id.tv_money2_sub));
        assertEquals("1942.46", text(history, R.id.tv_money3) + text(history, R.id.tv_money3_sub));
        assertEquals("3520.12", text(history, R.id.tv_money4) + text(history, R.id.tv_money4_sub));
        assertEquals("86.30", text(history, R.id.tv_money5) + text(history, R.id.tv_money5_sub));
        assertEquals("2231.46", text(history, R.id.tv_money6) + text(history, R.id.tv_money6_sub));

        RecordedRequest request = lastRequest("member/account/settlement");
        assertEquals("cash_out", request.getParam("from_type"));
        // The first fetch asks for page 1 of withdrawals.
        assertEquals("1", request.getParam("page"));
        assertEquals("提现", rowText(history, 0, R.id.iv_item_withdrow_history_title));
        assertEquals("-50.00", rowText(history, 0, R.id.iv_item_withdrow_history_money));
        // A withdrawal row shows its 6% service fee under the amount.
        assertEquals("服务费6%:¥3.0", rowText(history, 0, R.id.iv_item_withdrow_history_money2));

        click(history, R.id.tv_my_center_withdraw_filter);
        // The filter's label switches to the earnings list.
        assertEquals("收益列表", text(history, R.id.tv_my_center_withdraw_filter));
        waitFor("the earnings", () -> "闪婚后傅先生马甲藏不住了".equals(rowText(history, 1, R.id.iv_item_withdrow_history_title)));
        // The earnings request is sent without from_type.
        assertNull(lastRequest("member/account/settlement").getParam("from_type"));

        click(history, R.id.ll_my_center_withdraw_help);
        Intent rules = waitForStarted(history, RichtextWithdrawActivity.class);
        assertEquals("提现规则", rules.getStringExtra("title"));
        // The rules screen gets its title and text as extras.
        assertEquals("1. 每日最多提现3次；\n2. 单笔提现金额需大于1元；\n3. 提现收取6%服务费，1-3个工作日到账。",
                rules.getStringExtra("content"));
    }

    @Test
    public void theTwoExplanationsTheDateFilterAndPaging() {
        MyCenterWithdrawHistoryActivity history = openHistory();
        waitFor("the balance", () -> "1288".equals(text(history, R.id.tv_money1)));
        click(history, R.id.iv_money5_btn);
        waitForDialog("资金到账说明");
        // Each explanation dialog is found by its message and closed with its button.
        clickText(waitForDialog("待结算收益将在次月25日结算到可提现余额。"), "知道啦");
        click(history, R.id.ll_service_desc);
        waitForDialog("服务费说明");
        clickText(waitForDialog("提现将收取6%服务费，由第三方平台代扣。"), "知道啦");

        // From yesterday to today.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        day.add(Calendar.DATE, -1);
        String yesterday = format.format(day.getTime());
        // The date button takes one tap a second (of the phone's uptime, which starts anew in each test).
        idleFor(1000);
        click(history, R.id.tv_my_center_withdraw_time);
        Dialog dates = waitForDialog("选择日期");
        // Only the end date and confirm are tapped, and the request is expected to span yesterday
        // to today.
        tap(dates.findViewById(R.id.tvEndDate));
        tap(dates.findViewById(R.id.btnConfirm));
        waitFor("the dated list", () -> {
            RecordedRequest request = lastRequest("member/account/settlement");
            return yesterday.equals(request.getParam("start_time")) && today.equals(request.getParam("end_time"));
        });
        // The button shows the range as start, 至, end.
        assertEquals(yesterday + "至" + today, text(history, R.id.tv_my_center_withdraw_time));

        // 14 withdrawals: 10, then 4, then an empty page, then no more asking.
        loadMore(history);
        waitFor("the second page", () -> rowCount(history, LIST) == 14);
        assertEquals("2", lastRequest("member/account/settlement").getParam("page"));
        loadMore(history);
        // The third page comes back empty, so only the page number shows it was asked for.
        waitFor("the empty third page", () -> "3".equals(lastRequest("member/account/settlement").getParam("page")));
        loadMore(history);
        // After the empty page, another pull shows the no-more-data toast and adds no rows.
        waitForToast("没有更多数据了");
        assertEquals(14, rowCount(history, LIST));
    }

    @Test
    public void aWithdrawalRefreshesTheOverview() {
        MyCenterWithdrawHistoryActivity history = openHistory();
        click(history, R.id.iv_btn_my_center_withdraw);
        MyCenterWithdrawActivity withdraw = openStarted(history, MyCenterWithdrawActivity.class);
        // The amount field's hint shows the full balance with four decimals.
        waitFor("the balance", () -> "最高可提现1288.6600元".equals(hint(withdraw, R.id.et_my_center_withdraw_money)));
        type(withdraw, R.id.et_my_center_withdraw_money, "100");
        tapGuarded(withdraw, R.id.iv_btn_my_center_withdraw_sure);
        waitForRequest("gongmall/withdraw/apply");

        // The history screen updates without being reopened: 1288.66 less 100 leaves 1188 in the
        // whole-number view, and the second amount becomes 100.00.
        waitFor("the new balance", () -> "1188".equals(text(history, R.id.tv_money1)));
        assertEquals("100.00", text(history, R.id.tv_money2) + text(history, R.id.tv_money2_sub));
        waitFor("the pending withdrawal on top", () -> "-100.00".equals(rowText(history, 0, R.id.iv_item_withdrow_history_money)));
    }

    @Test
    public void aRecycledWithdrawalRowStillShowsItsFeeOrReason() {
        MyCenterWithdrawHistoryActivity history = openHistory();
        // Earnings rows hide the fee line; the withdrawal rows that reuse them must show it again.
        click(history, R.id.tv_my_center_withdraw_filter);
        waitFor("the earnings", () -> "闪婚后傅先生马甲藏不住了".equals(rowText(history, 1, R.id.iv_item_withdrow_history_title)));
        click(history, R.id.tv_my_center_withdraw_filter);
        // Switching back to withdrawals fills the recycled rows with withdrawal data.
        waitFor("the withdrawals", () -> "提现".equals(rowText(history, 1, R.id.iv_item_withdrow_history_title)));

        // Each of the 10 first-page rows must show the fee-or-reason line.
        for (int position = 0; position < 10; position++) {
            View feeOrReason = row(history, LIST, position).findViewById(R.id.iv_item_withdrow_history_money2);
            assertEquals("row " + position, View.VISIBLE, feeOrReason.getVisibility());
        }
        // Row 2 shows a reason in that line instead of a fee.
        assertEquals("账户信息有误，请核对后重新提交", rowText(history, 2, R.id.iv_item_withdrow_history_money2));
    }
}
