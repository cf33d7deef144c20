/*
 * Robolectric tests for the Me tab of Home. Most tests start from openMeTab in MeTestCase, which
 * signs in, taps the fourth bottom-bar item and waits for the member/info, commission_stat and
 * menus requests before returning. The tests then read view texts, post EventBus events, tap fixed
 * rows and grid items, and check the intent each tap starts. To detect a reload, a test takes the
 * backend's per-path request count before an action and compares it after, so it never depends on
 * absolute totals.
 */
package com.hjq.demo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.R;
import com.hjq.demo.event.LoginExitEvent;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.event.WithdrawalSuccessEvent;
import com.hjq.demo.http.api.MyCenterMenuApi;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.DataCenterActivity;
import com.hjq.demo.ui.activity.EarningsRecordActivity;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.LoginInviteCodeActivity;
import com.hjq.demo.ui.activity.MyCenterChangeTeacherActivity;
import com.hjq.demo.ui.activity.MyCenterInviteFriendActivity;
import com.hjq.demo.ui.activity.MyCenterMessageNoticeActivity;
import com.hjq.demo.ui.activity.MyCenterServiceActivity;
import com.hjq.demo.ui.activity.MyCenterSetActivity;
import com.hjq.demo.ui.activity.PlatformRuleActivity;
import com.hjq.demo.ui.adapter.MyCenterMenuAdapter;
import com.hjq.demo.util.QuickMMKV;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class MeTabTest extends MeTestCase {

    /** The Me tab shows the user, the income figures and the menu grid without the member centre. */
    @Test
    public void meTabShowsUserIncomeAndMenu() {
        HomeActivity home = openMeTab();
        // The three tab requests answer asynchronously, so the test polls on the total income
        // first; the remaining figures are read directly once it has appeared.
        waitFor("the income", () -> "3520.12".equals(text(home, R.id.tv_my_center_wallet_income_total)));
        assertEquals("1288.66", text(home, R.id.tv_my_center_wallet_balance_able));
        assertEquals("23.45", text(home, R.id.tv_my_center_wallet_income_yesterday));
        assertEquals("356.78", text(home, R.id.tv_my_center_wallet_income_month));
        assertEquals("862.30", text(home, R.id.tv_my_center_wallet_income_last_month));
        assertEquals("邀请码:100088", text(home, R.id.tv_my_center_invite_code));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_my_center_bind_wx).getVisibility());
        // Loading the tab stores the captain flag and the invite code in QuickMMKV as well as
        // showing them.
        assertTrue(QuickMMKV.getBoolean("is_captain"));
        assertEquals("100088", QuickMMKV.get("user_invite_code"));
        List<String> names = new ArrayList<>();
        for (MyCenterMenuApi.Bean item : menu(home).getData()) {
            names.add(item.getName());
        }
        // Ten matches the ten perm_key cases in menuItemsOpenTheirScreens; the member centre entry
        // must be filtered out of the grid.
        assertEquals(10, names.size());
        assertFalse(names.contains("会员中心"));
        // The level-up view stays visible even though the member centre entry is absent from the
        // grid.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_my_center_vip_level_up).getVisibility());
    }

    /** Leaving empties the view and a login fills it again; a withdrawal reloads the income; pulling down reloads all three. */
    @Test
    public void meTabFollowsEventsAndRefresh() {
        HomeActivity home = openMeTab();
        // The tab must react to an exit event posted on the default bus: nickname reset, both
        // figures shown with four decimals, and the copy icon hidden.
        EventBus.getDefault().post(new LoginExitEvent(true));
        waitFor("the logged-out view", () -> "未登录".equals(text(home, R.id.tv_my_center_nickname)));
        assertEquals("0.0000", text(home, R.id.tv_my_center_wallet_balance_able));
        assertEquals("0.0000", text(home, R.id.tv_my_center_wallet_income_total));
        assertEquals(View.GONE, home.findViewById(R.id.iv_my_center_copy_invite_code).getVisibility());

        // The login event must reload both the user and the income, not just the nickname.
        EventBus.getDefault().post(new LoginSuccessEvent(true));
        waitFor("the user again", () -> "星推官小林".equals(text(home, R.id.tv_my_center_nickname))
                && "3520.12".equals(text(home, R.id.tv_my_center_wallet_income_total)));

        // This lets requests still in flight from the login reload finish, so the counts below are
        // not raised later by them, which would make the member/info check at the end fail
        // falsely.
        idleFor(500);
        int infos = requestCount("member/info");
        int incomes = requestCount("member/account/commission_stat");
        EventBus.getDefault().post(new WithdrawalSuccessEvent(true));
        // A withdrawal must add at least one commission_stat request.
        waitFor("the income again", () -> requestCount("member/account/commission_stat") > incomes);
        // After a further quiet period member/info must not have been requested, so a withdrawal
        // reloads the income only.
        idleFor(300);
        assertEquals(infos, requestCount("member/info"));

        int menus = requestCount("member/menus");
        // meView is used because other tabs use the same refreshLayout id and findViewById on Home
        // could return theirs.
        pullDown(meView(home, R.id.refreshLayout));
        // Only the menu and info counts are checked here; the income count is not compared after
        // the pull.
        waitFor("the refresh", () -> requestCount("member/menus") > menus && requestCount("member/info") > infos);
    }

    /** Copy my invite code. */
    @Test
    public void copyInviteCode() {
        HomeActivity home = openMeTab();
        // The icon is visible here because a bound invite code is the default state after
        // openMeTab.
        click(home, R.id.iv_my_center_copy_invite_code);
        waitForToast("复制邀请码成功");
        assertEquals("100088", clipboard());
    }

    /** Gate: without a bound invite code the code is hidden and the row leads to binding one. */
    @Test
    public void withoutBoundCodeTheRowLeadsToBinding() {
        // The flag is cleared after signing in but before Home is built, so the tab reads it when
        // it first shows.
        signIn();
        QuickMMKV.save("is_invite_code_bound", false);
        HomeActivity home = openHome();
        // Position 3 is the fourth bottom-bar item, the Me tab, tapped by hand here because
        // openMeTab would not let the flag be set first.
        clickItem(home.findViewById(R.id.rv_home_navigation), 3);
        waitFor("the user", () -> "星推官小林".equals(text(home, R.id.tv_my_center_nickname)));
        assertEquals(View.GONE, home.findViewById(R.id.ll_invite_code).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_my_center_get_invite_code).getVisibility());
        click(home, R.id.tv_my_center_get_invite_code);
        // The start is checked, but the invite-code screen is not built.
        assertNotNull(waitForStarted(home, LoginInviteCodeActivity.class));
    }

    /** Each item of the menu grid opens its screen by its perm_key. */
    @Test
    public void menuItemsOpenTheirScreens() {
        HomeActivity home = openMeTab();
        // Trailing slashes are stripped so that appending "/pages/..." never gives a double slash;
        // a host_url ending in "//" loses both.
        String host = home.getString(R.string.host_url).replaceAll("/+$", "");
        List<MyCenterMenuApi.Bean> items = menu(home).getData();
        for (int i = 0; i < items.size(); i++) {
            // Each row's icon must have loaded as a bitmap before its row is tapped, so the loop
            // also checks that every grid icon loads.
            ImageView icon = row(home.findViewById(R.id.rlv_my_center), i).findViewById(R.id.iv_item_menu);
            waitFor("the icon", () -> icon.getDrawable() instanceof BitmapDrawable);
            // Row i is matched to data item i, so the grid must show the items in adapter order.
            clickItem(home.findViewById(R.id.rlv_my_center), i);
            String key = items.get(i).getPerm_key();
            switch (key) {
                case "data_center":
                    Intent data = waitForStarted(home, DataCenterActivity.class);
                    assertEquals(host + "/pages/data_center?platform=android", data.getStringExtra("url"));
                    // The data centre screen gets the id extra "2" besides its page address.
                    assertEquals("2", data.getStringExtra("id"));
                    break;
                case "commission":
                    waitForStarted(home, EarningsRecordActivity.class);
                    break;
                case "share_frend":
                    waitForStarted(home, MyCenterInviteFriendActivity.class);
                    break;
                case "message":
                    waitForStarted(home, MyCenterMessageNoticeActivity.class);
                    break;
                case "tutor_wx":
                    // identity 2 makes the user a captain
                    waitForStarted(home, MyCenterChangeTeacherActivity.class);
                    break;
                case "content_customer":
                    waitForStarted(home, MyCenterServiceActivity.class);
                    break;
                case "platform_rules":
                    waitForStarted(home, PlatformRuleActivity.class);
                    break;
                case "common_problem":
                    assertEquals(host + "/pages/common_problem?platform=android",
                            waitForStarted(home, BrowserActivity.class).getStringExtra("url"));
                    break;
                case "setting":
                    waitForStarted(home, MyCenterSetActivity.class);
                    break;
                case "material":
                    assertEquals(host + "/pages/material?platform=android",
                            waitForStarted(home, DataCenterActivity.class).getStringExtra("url"));
                    break;
                default:
                    // A perm_key outside the ten known cases fails the test, so a new server menu
                    // entry needs its own case here.
                    throw new AssertionError("Unexpected menu item " + key);
            }
        }
    }

    /** The fixed rows; the last one's page is on the app's own host, not a fixed LAN address. */
    @Test
    public void fixedRowsOpenTheirScreens() {
        HomeActivity home = openMeTab();
        // Each waitForStarted takes the intent the tap queued, so the next tap's check is not
        // confused by an earlier start.
        click(home, R.id.ll_my_center_invited_friends1);
        waitForStarted(home, MyCenterInviteFriendActivity.class);
        click(home, R.id.ll_my_center_teacherwechat2);
        waitForStarted(home, MyCenterChangeTeacherActivity.class);
        click(home, R.id.ll_my_center_service3);
        waitForStarted(home, MyCenterServiceActivity.class);
        click(home, R.id.ll_my_center_question4);
        // The question row opens a fixed external address, not one built from host_url.
        assertEquals("https://faq.example/wiki/common-questions?from=from_copylink",
                waitForStarted(home, BrowserActivity.class).getStringExtra("url"));
        click(home, R.id.ll_my_center_juchang5);
        waitForStarted(home, PlatformRuleActivity.class);
        // The label is asserted because the row id does not say which screen the row opens.
        assertTrue(shows(meView(home, R.id.ll_my_center_juchang5), "平台规则"));
        click(home, R.id.ll_my_center_rule6);
        waitForStarted(home, MyCenterMessageNoticeActivity.class);
        assertTrue(shows(meView(home, R.id.ll_my_center_rule6), "消息通知"));
        click(home, R.id.ll_my_center_setting7);
        waitForStarted(home, MyCenterSetActivity.class);
        click(home, R.id.ll_my_center_loginout8);
        // host_url is used here without normalising, so this expected address assumes it already
        // ends in a single slash, unlike the grid check above.
        assertEquals(home.getString(R.string.host_url) + "web/hybrid/info?platform=android",
                waitForStarted(home, DataCenterActivity.class).getStringExtra("url"));
        assertTrue(shows(meView(home, R.id.ll_my_center_loginout8), "信息页面"));
    }

    /** The platform rules page, from the Me row. */
    @Test
    public void platformRules() {
        HomeActivity home = openMeTab();
        click(home, R.id.ll_my_center_juchang5);
        // follow builds the started activity from its intent, so its rendered text can be read,
        // which waitForStarted alone would not give.
        Activity rules = follow(home, PlatformRuleActivity.class);
        assertTrue(shows(rules, "请遵守平台的推广、收益与提现规则。如有疑问，请联系客服。"));
    }

    /**
     * The grid is found with the activity-wide lookup, which returns the first view with this id;
     * the cast assumes that view's adapter is the menu adapter.
     */
    private static MyCenterMenuAdapter menu(Activity home) {
        RecyclerView list = home.findViewById(R.id.rlv_my_center);
        return (MyCenterMenuAdapter) list.getAdapter();
    }
}
