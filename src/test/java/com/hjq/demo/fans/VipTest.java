/*
 * Checks the member level shown on the Me tab and on the level page, and that the page's upgrade
 * tasks start the right screens. The level data come from the test server, and each test waits for
 * the level text before asserting. task finds a row in the first group of the task list. artwork
 * reads the resource that a background shows, or that it fades to.
 */
package com.hjq.demo.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.MYCenterVipNewActivity;
import com.hjq.demo.ui.activity.MyCenterInviteFriendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The member level and its upgrade tasks, the level on the Me tab. */
public class VipTest extends AppTestCase {

    @Test
    public void meTabShowsTheMemberLevel() {
        HomeActivity home = FansTest.openMeTab();
        // The Me tab joins a fixed label and the level name into one text. Level two also sets the
        // second tag picture, which is checked through the resource it was created from.
        waitFor("the level", () -> "会员中心 白银".equals(text(home, R.id.tv_my_center_vip_level)));
        ImageView tag = home.findViewById(R.id.iv_my_center_vip_tag);
        assertEquals(R.mipmap.ic_my_center_level2, shadowOf(tag.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void memberLevelShowsLevelTwoAndItsInviteTask() {
        HomeActivity home = FansTest.openMeTab();
        MYCenterVipNewActivity vip = follow(home, R.id.ll_my_center_vip_part, MYCenterVipNewActivity.class);
        waitFor("the level", () -> "白银会员".equals(text(vip, R.id.tv_vip_level_name)));
        // The level's own rate and the first reward card's rate are shown separately, 12% and 15%
        // here.
        assertEquals("12%", text(vip, R.id.tv_vip_level_percent));
        assertEquals("15%", text(vip, R.id.tv_reward_percent1));
        // The first card's own title, and the unlock text of the level above 白银.
        assertEquals("佣金提升", text(vip, R.id.tv_reward_title1));
        assertEquals("待解锁黄金，享额外特权", text(vip, R.id.tv_wait_unlock));
        assertEquals("专属星导", text(vip, R.id.tv_reward_title2));
        assertEquals("一对一运营指导", text(vip, R.id.tv_reward2_desc));
        // Half a second of idle time passes before the top background is read. artwork then takes
        // the end layer if the background is a TransitionDrawable.
        idleFor(500);
        assertEquals(R.mipmap.bg_my_center_vip_new2, artwork(vip.findViewById(R.id.iv_vip_top_bg)));

        View invite = task(vip, 0);
        assertEquals("去邀请", ((TextView) invite.findViewById(R.id.btn_invite)).getText().toString());
        invite.findViewById(R.id.btn_invite).performClick();
        // The invite task starts the invite screen and also finishes the level page.
        waitForStarted(vip, MyCenterInviteFriendActivity.class);
        assertTrue(vip.isFinishing());
    }

    @Test
    public void anotherTaskOpensHomeOnTheDataTab() {
        signIn();
        // Home runs below the VIP page, which its Me tab opened
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        MYCenterVipNewActivity vip = open(MYCenterVipNewActivity.class);
        waitFor("the level", () -> "白银会员".equals(text(vip, R.id.tv_vip_level_name)));
        View income = task(vip, 1);
        assertEquals("查看", ((TextView) income.findViewById(R.id.btn_invite)).getText().toString());
        income.findViewById(R.id.btn_invite).performClick();
        // The intent the VIP page started reaches the running Home through newIntent. Home must
        // then show pager item 2.
        newIntent(home, waitForStarted(vip, HomeActivity.class));
        assertEquals(2, ((ViewPager) home.get().findViewById(R.id.vp_home_pager)).getCurrentItem());
    }

    /** The row of the first group of tasks (升级条件) at this position. */
    private static View task(MYCenterVipNewActivity vip, int position) {
        // The list holds two groups. Waiting for both makes sure the first group is bound before
        // its inner list is read.
        RecyclerView groups = vip.findViewById(R.id.rlv_my_center_vip_funtion);
        waitFor("the tasks", () -> rows(groups) == 2);
        // Each group row holds its own RecyclerView of tasks, so the wanted row is looked up
        // inside the first group's list.
        return row(row(groups, 0).findViewById(R.id.rlv_vip_funtion_subs), position);
    }

    /** The resource of the artwork a view's background fades to. */
    private static int artwork(View view) {
        Drawable background = view.getBackground();
        // Layer 1 of a TransitionDrawable is the picture it fades to. Any other drawable is read
        // as it is.
        if (background instanceof TransitionDrawable) {
            background = ((TransitionDrawable) background).getDrawable(1);
        }
        return shadowOf(background).getCreatedFromResId();
    }
}
