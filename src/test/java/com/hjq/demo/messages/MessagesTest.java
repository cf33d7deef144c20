/*
 * Drives the message screens end to end under Robolectric. Each test except the logged-out one
 * signs in, opens Home or the message list and acts on views, then waits for the requests recorded
 * on the test server and for the views or dialogs their responses produce. The helpers find things
 * by what the user sees: notice() picks a showing dialog that has a title view, clickText and
 * hasText search a view group by text, and newestAsked counts inbox requests with limit 1.
 * PushTest reuses waitForNotice, notice and dialogText, so those three are static and
 * package-visible.
 */
package com.hjq.demo.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.MyCenterMessageNoticeActivity;
import com.hjq.demo.ui.activity.MyCenterMessageNoticeDetailActivity;
import com.hjq.demo.ui.activity.MyCenterNoticeActivity;
import com.hjq.demo.ui.fragment.MyMine1Fragment;
import com.hjq.demo.util.QuickMMKV;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The message list, a message, the unread badges, the newest unread popup, announcements. */
public class MessagesTest extends AppTestCase {

    @Test
    public void messageListPagesMarksAllReadAndOpensAMessage() {
        signIn();
        HomeActivity home = open(HomeActivity.class);
        MyCenterMessageNoticeActivity messages = follow(home, R.id.ll_home_notice, MyCenterMessageNoticeActivity.class);
        RecyclerView list = messages.findViewById(R.id.rlv_my_center_notice);
        waitFor("the first page", () -> rows(list) == 10);
        // The first row is checked as unread before everything is marked read, so the GONE check
        // after the reload shows a change and not a row that was never unread.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_notice_no_read).getVisibility());

        SmartRefreshLayout refresh = messages.findViewById(R.id.refreshLayout);
        loadMore(refresh);
        waitFor("the second page", () -> rows(list) == 12);
        loadMore(refresh);
        waitForToast("没有更多数据了");
        // The first load and two more mean the last inbox request asked for page 3; the toast
        // alone would not show which page was asked for.
        assertEquals("3", lastRequest("notice/message/inbox").getParam("page"));

        clickText(messages.findViewById(R.id.titlebar), "全部已读");
        // The mark-all-read call must be a PUT, not only be sent.
        assertEquals("PUT", waitForRequest("notice/message/inbox/read_all").getMethod());
        // The list is loaded again from page 1, not appended to.
        waitForParam("notice/message/inbox", "page", "1");
        // Ten rows after the reload, not 12, shows the list was replaced; the first row's marker
        // turning GONE shows the reloaded rows come back read.
        waitFor("the list read", () -> rows(list) == 10
                && row(list, 0).findViewById(R.id.iv_notice_no_read).getVisibility() == View.GONE);

        // Row 1 holds message 11, after message 12 in row 0; its id and type name reach the detail
        // screen as intent extras.
        row(list, 1).performClick();
        Intent detail = waitForStarted(messages, MyCenterMessageNoticeDetailActivity.class);
        assertEquals("11", detail.getStringExtra("id"));
        assertEquals("收益通知", detail.getStringExtra("name"));
    }

    @Test
    public void aMessageOpenedIsMarkedReadAndTheBellFollows() {
        signIn();
        HomeActivity home = open(HomeActivity.class);
        View bell = home.findViewById(R.id.iv_home_notice);
        waitFor("the bell to show unread messages", bell::isSelected);
        MyCenterMessageNoticeActivity messages = follow(home, R.id.ll_home_notice, MyCenterMessageNoticeActivity.class);
        RecyclerView list = messages.findViewById(R.id.rlv_my_center_notice);
        waitFor("the list", () -> rows(list) == 10);
        clickText(messages.findViewById(R.id.titlebar), "全部已读");
        waitForRequest("notice/message/inbox/read_all");
        // Right after the mark-all-read request the bell is still selected, so that request alone
        // does not clear Home's badge.
        assertTrue(bell.isSelected());

        row(list, 0).performClick();
        // The started intent is opened as a detail screen so that its own request and views can be
        // checked.
        MyCenterMessageNoticeDetailActivity detail = open(MyCenterMessageNoticeDetailActivity.class,
                waitForStarted(messages, MyCenterMessageNoticeDetailActivity.class));
        waitFor("the message", () -> "平台规则更新公告（12）".equals(text(detail, R.id.tv_notice_title)));
        assertEquals("平台规则已更新，请查看最新推广规范。", text(detail, R.id.tv_notice_content));
        assertFalse(text(detail, R.id.tv_notice_time).isEmpty());
        assertTrue(hasText(detail.findViewById(R.id.titlebar), "系统公告"));
        // Opening message 12 sends a read call of its own, with the id in the path.
        assertEquals("PUT", waitForRequest("notice/message/inbox/read/12").getMethod());
        // MessageNoticeSuccessEvent: Home asks for the unread count again, now 0.
        waitFor("the bell to show no unread message", () -> !bell.isSelected());
    }

    @Test
    public void unreadBadgesShowOnTheBellTheMeTabAndItsMenu() {
        signIn();
        HomeActivity home = open(HomeActivity.class);
        waitFor("the bell", home.findViewById(R.id.iv_home_notice)::isSelected);

        ((RecyclerView) home.findViewById(R.id.rv_home_navigation)).getChildAt(3).performClick();
        // The click on child 3 of the bottom bar switches to the Me tab; the wait for the
        // is_captain key in QuickMMKV lets the member info load finish before the tab's views are
        // checked.
        waitFor("the member's info", () -> QuickMMKV.has("is_captain"));
        View me = meTab(home);
        refresh(me.findViewById(R.id.refreshLayout));
        // The dot is a sibling of the tab's notice icon, so it is looked up through that icon's
        // parent.
        View dot = ((ViewGroup) me.findViewById(R.id.iv_my_center_notice).getParent()).findViewById(R.id.v_unread_dot);
        waitFor("the Me tab's dot", dot::isShown);
        RecyclerView menu = me.findViewById(R.id.rlv_my_center);
        // The scan keeps the last row whose texts include 消息通知; the result is copied into position
        // because the lambda needs an effectively final variable.
        int message = -1;
        for (int i = 0; i < rows(menu); i++) {
            if (hasText((ViewGroup) row(menu, i), "消息通知")) {
                message = i;
            }
        }
        int position = message;
        waitFor("the menu's badge", () -> row(menu, position).findViewById(R.id.v_unread_dot).isShown());
        // Another row (1 when the message row is 0, else 0) must have its dot GONE, so the badge
        // is on the message row only, not on every menu row.
        assertEquals(View.GONE, row(menu, position == 0 ? 1 : 0).findViewById(R.id.v_unread_dot).getVisibility());
    }

    @Test
    public void theNewestUnreadMessagePopsUpOnHomeOnce() {
        signIn();
        // The controller is kept so that this same Home can be paused and resumed below.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Dialog popup = waitForNotice("平台规则更新公告（12）");
        assertEquals("平台规则已更新，请查看最新推广规范。", dialogText(popup, R.id.tv_content));
        assertEquals("取消", dialogText(popup, R.id.tv_ui_cancel));
        assertEquals("去查看", dialogText(popup, R.id.tv_ui_confirm));
        popup.findViewById(R.id.tv_ui_confirm).performClick();
        Intent detail = waitForStarted(home, MyCenterMessageNoticeDetailActivity.class);
        assertEquals("12", detail.getStringExtra("id"));

        // The count of limit-1 inbox requests must be the same before and after the pause and
        // resume, so resuming Home does not ask for the newest message again, and no popup comes
        // back.
        int asked = newestAsked();
        controller.pause().resume();
        letRun();
        assertEquals(asked, newestAsked());
        assertNull(notice());
    }

    @Test
    public void noPopupOnceEveryMessageIsRead() {
        signIn();
        MyCenterMessageNoticeActivity messages = open(MyCenterMessageNoticeActivity.class);
        // Everything is marked read before Home opens, so Home's check for the newest unread
        // message finds nothing to show.
        waitForRequest("notice/message/inbox");
        clickText(messages.findViewById(R.id.titlebar), "全部已读");
        waitForRequest("notice/message/inbox/read_all");

        HomeActivity home = open(HomeActivity.class);
        // Home still asks for the newest message and for the unread count; waiting for both lets
        // letRun cover their responses before the popup and the bell are checked.
        waitForParam("notice/message/inbox", "limit", "1");
        waitFor("the bell", () -> lastRequest("notice/message/inbox/unread_count") != null);
        letRun();
        assertNull(notice());
        assertFalse(home.findViewById(R.id.iv_home_notice).isSelected());
    }

    @Test
    public void loggedOutHomeAsksForNoMessage() {
        // Without signIn, tapping the notice entry must send no inbox request and start no message
        // list screen.
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.ll_home_notice);
        letRun();
        for (RecordedRequest request : server.getRequests()) {
            assertFalse(request.getPath(), request.getPath().startsWith("notice/message/inbox"));
        }
        assertNull(notice());
        Intent started;
        // getNextStartedActivity removes each intent it returns, so the loop checks every screen
        // Home started, not just the last.
        while ((started = shadowOf(home).getNextStartedActivity()) != null) {
            assertFalse(started.getComponent().getClassName().equals(MyCenterMessageNoticeActivity.class.getName()));
        }
    }

    @Test
    public void announcementsListFromHome() {
        signIn();
        HomeActivity home = open(HomeActivity.class);
        MyCenterNoticeActivity notices = follow(home, R.id.tv_all_notice, MyCenterNoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.rlv_my_center_notice);
        // The announcements list has its 5 rows as soon as the screen is followed; a refresh must
        // leave it at 5, not append a second copy.
        assertEquals(5, rows(list));
        SmartRefreshLayout refresh = notices.findViewById(R.id.refreshLayout);
        refresh(refresh);
        // The idle time lets the refresh begin first, so the wait for the None state cannot pass
        // before the refresh has started.
        idleFor(100);
        waitFor("the refresh to end", () -> refresh.getState() == RefreshState.None);
        assertEquals(5, rows(list));
    }

    // ---- Helpers

    /** Waits for the notice dialog with this title to show, and returns it. */
    static Dialog waitForNotice(String title) {
        // notice() is called afresh on each poll, since the showing dialog can change between
        // checks.
        waitFor("the notice " + title, () -> notice() != null && title.equals(dialogText(notice(), R.id.tv_ui_title)));
        return notice();
    }

    /** The notice dialog showing last, or null. */
    static Dialog notice() {
        Dialog notice = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any showing dialog with a tv_ui_title view counts; the loop keeps the last one in
            // shown order, so a newer notice wins over an older one still open.
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_ui_title) != null) {
                notice = dialog;
            }
        }
        return notice;
    }

    static String dialogText(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Null when the dialog has no view of this id, which callers compare against with equals
        // on a literal.
        return view == null ? null : view.getText().toString();
    }

    /** How many times Home asked for the newest message. */
    private int newestAsked() {
        int asked = 0;
        for (RecordedRequest request : server.getRequests()) {
            // Only requests to the bare inbox path with limit 1 count; paged list requests, read
            // calls and unread_count are left out.
            if (request.getPath().equals("notice/message/inbox") && "1".equals(request.getParam("limit"))) {
                asked++;
            }
        }
        return asked;
    }

    private static View meTab(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyMine1Fragment) {
                return fragment.getView();
            }
        }
        // Reached when Home holds no MyMine1Fragment, as before the Me tab has been opened.
        throw new AssertionError("No Me tab");
    }

    /** Clicks the view showing this text inside the group (a title bar's button). */
    private static void clickText(ViewGroup group, String text) {
        // Only direct children are searched, unlike hasText, which suits the flat title bar; the
        // 50 ms of idle time lets the click's work run before the caller goes on.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                idleFor(50);
                return;
            }
        }
        throw new AssertionError("No " + text);
    }

    private static boolean hasText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return true;
            }
            // Nested groups are searched depth first, so text anywhere inside a row's layout
            // counts.
            if (child instanceof ViewGroup && hasText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }
}
