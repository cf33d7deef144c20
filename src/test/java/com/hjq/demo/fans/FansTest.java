/*
 * Covers the fan screens, the video-account list and the captain-only tutor action, checking them
 * through the server's recorded requests. Most tests sign in and open a screen directly. openMeTab
 * instead goes through Home's Me tab and waits until the member info has stored is_captain; the
 * tutor tests write that flag themselves to choose the role. Lists page through loadMore, and each
 * sort, filter or search restarts at page 1 and is checked through its request parameters. Empty
 * input and data that has not loaded are refused with a toast and no request.
 */
package com.hjq.demo.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.MyCenterFansActivity;
import com.hjq.demo.ui.activity.MyCenterFansDetailActivity;
import com.hjq.demo.ui.activity.MyCenterFansTheaterActivity;
import com.hjq.demo.ui.activity.MyCenterVideoAndTheaterActivity;
import com.hjq.demo.util.QuickMMKV;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My fans, a fan's detail, making a fan a tutor, my video accounts and theaters. */
public class FansTest extends AppTestCase {

    @Test
    public void myFansPageSortFilterSearchAndCopyAPhone() {
        HomeActivity home = openMeTab();
        MyCenterFansActivity fans = follow(home, R.id.ll_my_center_fans, MyCenterFansActivity.class);
        RecyclerView list = fans.findViewById(R.id.rlv_my_center_fans);
        // The first page has ten rows, matching the limit parameter sent.
        waitFor("the first page", () -> rows(list) == 10);
        assertEquals("10", lastRequest("member/fans").getParam("limit"));

        // Page 2 brings three more rows, 13 in all.
        loadMore(fans.findViewById(R.id.refreshLayout));
        waitFor("the second page", () -> rows(list) == 13);
        assertEquals("2", lastRequest("member/fans").getParam("page"));

        RecyclerView sorts = fans.findViewById(R.id.rlv_my_center_fans_filter1);
        // Sort row 1 sends sort_field commission_total in descending order from page 1, and the
        // list drops back to ten rows.
        row(sorts, 1).performClick();
        RecordedRequest sorted = waitForParam("member/fans", "sort_field", "commission_total");
        assertEquals("desc", sorted.getParam("sort_order"));
        assertEquals("1", sorted.getParam("page"));
        waitFor("the sorted list", () -> rows(list) == 10);

        RecyclerView filters = fans.findViewById(R.id.rlv_my_center_fans_filter2);
        // The test waits for all four filter options before tapping, so row 2 is sure to exist.
        waitFor("the filter options", () -> rows(filters) == 4);
        row(filters, 2).performClick();
        // Choosing a filter keeps the sort chosen before it.
        assertEquals("commission_total", waitForParam("member/fans", "filter_value", "month").getParam("sort_field"));

        ((EditText) fans.findViewById(R.id.et_search)).setText("粉丝02");
        click(fans, R.id.btn_search);
        // Searching keeps the filter as well, so sort, filter and keyword all go out in one
        // request.
        assertEquals("month", waitForParam("member/fans", "keyword", "粉丝02").getParam("filter_value"));

        waitFor("the list", () -> rows(list) == 10);
        // A row's copy icon puts that fan's phone number on the clipboard and shows a success
        // toast.
        row(list, 0).findViewById(R.id.tv_my_fans_copy).performClick();
        assertEquals("复制手机号成功", lastToast());
        assertEquals("13900001000", clipboard());
    }

    @Test
    public void myFansRefuseAnEmptySearchAndAFanWithoutPhone() {
        signIn();
        MyCenterFansActivity fans = open(MyCenterFansActivity.class);
        RecyclerView list = fans.findViewById(R.id.rlv_my_center_fans);
        waitFor("the first page", () -> rows(list) == 10);

        // Counting every request lets the test show that a blank search sends nothing.
        int requests = server.getRequests().size();
        ((EditText) fans.findViewById(R.id.et_search)).setText("  ");
        click(fans, R.id.btn_search);
        assertEquals("请输入搜索内容", lastToast());
        // letRun lets any queued work finish, so a late request would still be counted.
        letRun();
        assertEquals(requests, server.getRequests().size());

        loadMore(fans.findViewById(R.id.refreshLayout));
        waitFor("the second page", () -> rows(list) == 13);
        // Row 12, the last of page 2, has no phone, so tapping copy only shows a toast.
        row(list, 12).findViewById(R.id.tv_my_fans_copy).performClick();
        waitForToast("手机号为空");
    }

    @Test
    public void fanDetailShowsTabsCopiesAndMoreTheaters() {
        signIn();
        MyCenterFansActivity fans = open(MyCenterFansActivity.class);
        RecyclerView list = fans.findViewById(R.id.rlv_my_center_fans);
        waitFor("the first page", () -> rows(list) == 10);
        row(list, 0).performClick();
        MyCenterFansDetailActivity detail = open(MyCenterFansDetailActivity.class,
                waitForStarted(fans, MyCenterFansDetailActivity.class));

        // The statistics path has no doubled slash.
        assertEquals("/member/fans/stats/2001", waitForRequest("member/fans/stats/2001").getRawPath());
        waitFor("the detail", () -> "粉丝01".equals(text(detail, R.id.tv_my_center_fans_detail_nickname)));
        // The phone number is shown masked, while the copy icon below copies the full number.
        assertEquals("邀请码: 200101", text(detail, R.id.tv_my_center_fans_detail_invite_code));
        assertEquals("139****1000", text(detail, R.id.tv_my_center_fans_detail_teacher_phone));
        waitFor("the statistics", () -> "31".equals(text(detail, R.id.tv_fans_all_invite_count)));

        // The part titles switch blocks: part2 hides the fans block and shows the mine block, and
        // part1 brings the fans block back.
        click(detail, R.id.ll_layout_part2_title);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_carsh_part2_fans).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_carsh_part2_my).getVisibility());
        click(detail, R.id.ll_layout_part1_title);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_carsh_part2_fans).getVisibility());

        // Each copy icon copies one field; some also show a toast, and iv_desc only shows its note
        // as a toast.
        click(detail, R.id.iv_my_center_fans_detail_invite_code_copy);
        assertEquals("复制邀请码成功", lastToast());
        assertEquals("200101", clipboard());
        click(detail, R.id.iv_my_center_fans_detail_teacher_phone_copy);
        assertEquals("13900001000", clipboard());
        click(detail, R.id.iv_my_center_fans_detail_teacher_direct_copy);
        assertEquals("星推官小林", clipboard());
        click(detail, R.id.iv_my_center_fans_detail_teacher_copy);
        assertEquals("复制导师成功", lastToast());
        assertEquals("星导阿杰", clipboard());
        click(detail, R.id.iv_desc);
        assertEquals("佣金明细按自然月统计，次月25日结算。", lastToast());

        // The more-theaters link starts the fan's theater list.
        click(detail, R.id.tv_my_center_fans_detail_more_theater);
        assertNotNull(waitForStarted(detail, MyCenterFansTheaterActivity.class));
    }

    @Test
    public void fanDetailRefusesWhatItHasNotLoaded() {
        signIn();
        // Opened with no id extra, the detail screen shows a toast and sends nothing; the check
        // looks for the path a null id would produce.
        MyCenterFansDetailActivity detail = open(MyCenterFansDetailActivity.class);
        assertEquals("id不能为空", lastToast());
        letRun();
        assertNull(lastRequest("member/fans/null"));

        // With nothing loaded, each copy icon and the set-tutor button refuse with a toast naming
        // what is empty.
        click(detail, R.id.iv_my_center_fans_detail_invite_code_copy);
        assertEquals("邀请码为空", lastToast());
        click(detail, R.id.iv_my_center_fans_detail_teacher_phone_copy);
        assertEquals("手机号为空", lastToast());
        click(detail, R.id.iv_my_center_fans_detail_teacher_direct_copy);
        assertEquals("直邀人为空", lastToast());
        click(detail, R.id.iv_my_center_fans_detail_teacher_copy);
        assertEquals("导师为空", lastToast());
        click(detail, R.id.tv_my_center_fans_detail_set_teacher);
        assertEquals("用户信息为空", lastToast());
    }

    @Test
    public void captainMakesAFanATutorAndRemovesThem() {
        signIn();
        // The captain flag in QuickMMKV decides whether the tutor buttons show.
        QuickMMKV.save("is_captain", true);
        MyCenterFansDetailActivity detail = open(MyCenterFansDetailActivity.class, fan("2001"));
        View set = detail.findViewById(R.id.tv_my_center_fans_detail_set_teacher);
        View cancel = detail.findViewById(R.id.tv_my_center_fans_detail_cancle_set_teacher);
        // Only one of the set and cancel buttons shows at a time.
        waitFor("the set button", set::isShown);
        assertEquals(View.GONE, cancel.getVisibility());

        set.performClick();
        // confirm returns the dialog's title and taps confirm, and only then does the PUT go out.
        assertEquals("是否设置粉丝01为导师?", confirm());
        RecordedRequest setTutor = waitForRequest("member/set_tutor/2001");
        assertEquals("PUT", setTutor.getMethod());
        // The path has no doubled slash.
        assertEquals("/member/set_tutor/2001", setTutor.getRawPath());
        // On success the buttons swap places and the tutor tag appears.
        waitFor("the cancel button", cancel::isShown);
        assertEquals(View.GONE, set.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_my_center_fans_detail_teacher_tags).getVisibility());

        cancel.performClick();
        assertEquals("是否取消粉丝01为导师?", confirm());
        // Removing a tutor is also a PUT, and the buttons swap back.
        assertEquals("PUT", waitForRequest("member/unset_tutor/2001").getMethod());
        waitFor("the set button again", set::isShown);
        assertEquals(View.GONE, cancel.getVisibility());
    }

    @Test
    public void onlyACaptainMayMakeATutorAndOnlyOnConfirm() {
        signIn();
        // A non-captain sees the fan's details but not the tutor section.
        QuickMMKV.save("is_captain", false);
        MyCenterFansDetailActivity member = open(MyCenterFansDetailActivity.class, fan("2001"));
        waitFor("the detail", () -> "粉丝01".equals(text(member, R.id.tv_my_center_fans_detail_nickname)));
        assertEquals(View.GONE, member.findViewById(R.id.ll_my_center_teacher).getVisibility());

        QuickMMKV.save("is_captain", true);
        MyCenterFansDetailActivity captain = open(MyCenterFansDetailActivity.class, fan("2002"));
        View set = captain.findViewById(R.id.tv_my_center_fans_detail_set_teacher);
        waitFor("the set button", set::isShown);
        set.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling sends nothing; letRun gives a late request the chance to appear before the
        // null check.
        dialog.findViewById(R.id.tv_home_download_confirm_cancel).performClick();
        letRun();
        assertNull(lastRequest("member/set_tutor/2002"));
    }

    @Test
    public void myVideoAccountsPageToTheEndAndSearch() {
        HomeActivity home = openMeTab();
        MyCenterVideoAndTheaterActivity videos = follow(home, R.id.ll_my_center_videos,
                MyCenterVideoAndTheaterActivity.class);
        RecyclerView list = videos.findViewById(R.id.rlv_my_center_notice);
        waitFor("the first page", () -> rows(list) == 10);
        // This list pages with a pagesize parameter rather than limit.
        assertEquals("10", lastRequest("member/wx_finder/whitelist").getParam("pagesize"));

        SmartRefreshLayout refresh = videos.findViewById(R.id.refreshLayout);
        loadMore(refresh);
        // Page 2 brings two more rows, 12 in all.
        waitFor("the second page", () -> rows(list) == 12);
        loadMore(refresh);
        waitForParam("member/wx_finder/whitelist", "page", "3");
        // A load-more after page 3 sends no page 4: it shows a toast and leaves both the rows and
        // the last page number unchanged.
        loadMore(refresh);
        waitForToast("没有更多数据了");
        assertEquals(12, rows(list));
        assertEquals("3", lastRequest("member/wx_finder/whitelist").getParam("page"));

        ((EditText) videos.findViewById(R.id.et_search)).setText("视频号02");
        click(videos, R.id.btn_search);
        // A search restarts at page 1.
        assertEquals("1", waitForParam("member/wx_finder/whitelist", "keyword", "视频号02").getParam("page"));
    }

    @Test
    public void myVideoAccountsRefuseAnEmptySearch() {
        signIn();
        MyCenterVideoAndTheaterActivity videos = open(MyCenterVideoAndTheaterActivity.class);
        waitForRequest("member/wx_finder/whitelist");
        int requests = server.getRequests().size();
        // The search box is left empty, so the tap shows a toast and sends nothing.
        click(videos, R.id.btn_search);
        assertEquals("请输入搜索内容", lastToast());
        letRun();
        assertEquals(requests, server.getRequests().size());
    }

    // ---- Helpers

    /** Home, signed in, on the Me tab with the member's info shown. */
    static HomeActivity openMeTab() {
        signIn();
        HomeActivity home = openHomeTab(3);
        // is_captain is stored once the member's info has loaded, so its presence marks the tab as
        // ready.
        waitFor("the member's info", () -> QuickMMKV.has("is_captain"));
        return home;
    }

    private static Intent fan(String id) {
        // The detail screen reads the fan id as a String extra.
        return new Intent().putExtra("id", id);
    }

    /** Confirms the confirm dialog shown last, and returns its title. */
    private static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This fails if the dialog has already closed, so confirm is valid only right after the
        // tap that opens the dialog.
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.tv_home_download_confirm_title)).getText().toString();
        dialog.findViewById(R.id.tv_home_download_confirm_confirm).performClick();
        // The idle lets the confirm handler start its request before the caller waits for it.
        idleFor(50);
        return title;
    }
}
