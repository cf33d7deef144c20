/*
 * Drives the mentor page and the captain's WeChat page through their views and checks what they
 * show and what requests they send. Each test first signs in or reaches the Me tab. It then waits
 * for the page's loaded text before acting. enterWechat fills and confirms the WeChat dialog, then
 * returns the member/edit request that carries the typed id. The refused case instead checks that
 * no member/edit request is recorded at all.
 */
package com.hjq.demo.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.MyCenterApplyBeTeacherActivity;
import com.hjq.demo.ui.activity.MyCenterChangeTeacherActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My mentor and my WeChat id, a captain or tutor edits their WeChat id. */
public class MentorTest extends AppTestCase {

    @Test
    public void myMentorCopyTheirWechatAndSetMine() {
        signIn();
        MyCenterApplyBeTeacherActivity mentor = open(MyCenterApplyBeTeacherActivity.class);
        // The mentor's details arrive asynchronously, so this wait gates every later check. The
        // number is shown masked, but the copy button puts the full id on the clipboard.
        waitFor("the mentor", () -> "星导阿杰".equals(text(mentor, R.id.tv_teacher_name)));
        assertEquals("xin****_ajie", text(mentor, R.id.tv_teacher_number));
        click(mentor, R.id.ll_wechat_copy);
        assertEquals("微信号已复制到剪贴板", lastToast());
        assertEquals("xingdao_ajie", clipboard());

        // Before any id is set, the button asks to fill one in and the account line shows a
        // prompt. After the edit, the button switches to the modify wording and the id appears
        // masked, so my_wx_01 is shown as my_****1.
        waitFor("my info", () -> "填写微信号".equals(text(mentor, R.id.tv_btn_add_wechat)));
        assertEquals("请填写您的微信号", text(mentor, R.id.tv_user_wechat_account));
        click(mentor, R.id.tv_btn_add_wechat);
        RecordedRequest edit = enterWechat("填写微信号", "my_wx_01");
        assertEquals("PUT", edit.getMethod());
        waitFor("my WeChat id", () -> "修改微信号".equals(text(mentor, R.id.tv_btn_add_wechat)));
        assertEquals("my_****1", text(mentor, R.id.tv_user_wechat_account));
    }

    @Test
    public void anEmptyWechatIdIsRefused() {
        signIn();
        MyCenterApplyBeTeacherActivity mentor = open(MyCenterApplyBeTeacherActivity.class);
        // Waiting for member/info first means the page has its data before the dialog is opened
        // from it.
        waitForRequest("member/info");
        click(mentor, R.id.tv_btn_add_wechat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the field left empty is stopped on the page with a toast. After the
        // looper runs on, no member/edit request has been recorded.
        dialog.findViewById(R.id.tv_sure).performClick();
        waitForToast("请输入昵称");
        letRun();
        assertNull(lastRequest("member/edit"));
    }

    @Test
    public void captainEditsTheirWechatAndPullsToRefresh() {
        // FansTest.openMeTab returns Home on its Me tab, and following that entry starts the
        // captain's page from it.
        HomeActivity home = FansTest.openMeTab();
        MyCenterChangeTeacherActivity page = follow(home, R.id.ll_my_center_teacherwechat2,
                MyCenterChangeTeacherActivity.class);
        waitFor("my info", () -> "星推官小林".equals(text(page, R.id.tv_user_name)));
        assertEquals("请填写您的微信号", text(page, R.id.tv_user_wechat));

        click(page, R.id.ll_edit);
        enterWechat("填写微信号", "captain_wx");
        // Unlike the mentor page, this page shows the saved id unmasked.
        waitFor("my WeChat id", () -> "captain_wx".equals(text(page, R.id.tv_user_wechat)));
        assertEquals("修改微信号", text(page, R.id.tv_btn_add_wechat));

        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // The count is taken before the pull, so the wait below needs a new member/info request
        // sent by the refresh. The second wait then needs the layout to return to
        // RefreshState.None.
        int loads = requestCount("member/info");
        refresh(refresh);
        waitFor("the refresh's request", () -> requestCount("member/info") > loads);
        waitFor("the refresh to end", () -> refresh.getState() == RefreshState.None);
    }

    /** Types the id into the WeChat dialog shown last, titled so, confirms, and returns the edit request. */
    private RecordedRequest enterWechat(String title, String wechat) {
        // The dialog used is whichever one ShadowDialog recorded last, so this must run right
        // after the click that opens it. The title check makes sure it is the WeChat dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_my_center_set_edit_nick_name)).setText(wechat);
        dialog.findViewById(R.id.tv_sure).performClick();
        // Only a member/edit request whose wx_account equals the typed id satisfies this wait.
        return waitForParam("member/edit", "wx_account", wechat);
    }
}
