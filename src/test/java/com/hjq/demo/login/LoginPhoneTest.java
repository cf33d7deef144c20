/*
 * Drives the phone login screen through its SMS-code sign-in, its input checks, the WeChat button
 * on a device without WeChat, and the legal-document links. signInWithCode() is the shared path.
 * It waits for the send-code request and its success toast before typing the code, then ticks the
 * agreement and taps sign in. Where the account lands depends on backend state set beforehand:
 * with an inviter it reaches Home on the Me tab, without one it goes to the invite-code screen.
 */
package com.hjq.demo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.hjq.demo.R;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.http.api.LoginApi;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.LoginInviteCodeActivity;
import com.hjq.demo.ui.activity.LoginPhoneActivity;
import com.hjq.demo.ui.fragment.MyMine1Fragment;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.http.EasyConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Sign-in with phone and SMS code, its checks, WeChat missing, and the legal documents. */
public class LoginPhoneTest extends LoginTestCase {

    private static final String PHONE = "13912345678";

    /** Types the phone, asks for a code, types it, ticks the agreement and signs in. */
    private LoginPhoneActivity signInWithCode() {
        LoginPhoneActivity activity = open(LoginPhoneActivity.class);
        type(activity, R.id.et_login_phone, PHONE);
        tap(activity, R.id.tv_code);
        // The send-code request must carry the typed phone. The disabled code button afterwards
        // shows that the resend countdown has begun.
        assertEquals(PHONE, waitForRequest("send/mobile/login").getParam("mobile"));
        waitForToast("验证码发送成功");
        assertFalse("the countdown runs", activity.findViewById(R.id.tv_code).isEnabled());
        type(activity, R.id.et_login_password, "2468");
        tickAgreement(activity);
        tap(activity, R.id.tv_login_phone);
        return activity;
    }

    @Test
    public void phoneAndCodeSignInLandsOnMeTab() {
        // A member who joined under an inviter earlier
        backend("member/bind_parent", "no", "100001");
        // Home runs below the sign-in, where its gate opened it
        ActivityController<HomeActivity> running = Robolectric.buildActivity(HomeActivity.class).setup();

        LoginPhoneActivity activity = signInWithCode();
        RecordedRequest login = waitForRequest("login/mobile");
        assertEquals(PHONE, login.getParam("mobile"));
        assertEquals("2468", login.getParam("mobile_code"));
        assertTrue("the key of the code sent", login.getParam("mobile_key").length() > 0);

        Intent home = waitForStarted(activity, HomeActivity.class);
        String token = QuickMMKV.get("auth_token");
        assertTrue(token, token.startsWith("stand-in-token-"));
        // The same token must also be set as the global "token" parameter of the EasyHttp config,
        // so that later requests carry it.
        assertEquals(token, EasyConfig.getInstance().getParams().get("token"));
        assertTrue(QuickMMKV.getBoolean("is_invite_code_bound"));
        assertTrue(QuickMMKV.get("user_profile"), QuickMMKV.get("user_profile").contains("100088"));
        assertNotNull(EventBus.getDefault().getStickyEvent(LoginSuccessEvent.class));

        assertEquals(MyMine1Fragment.class, home.getSerializableExtra("fragmentClass"));
        // The Intent is handed to the Home that is already running, not to a new one. This checks
        // that the existing instance moves its pager to item 3.
        newIntent(running, home);
        assertEquals("the Me tab", 3, ((ViewPager) running.get().findViewById(R.id.vp_home_pager)).getCurrentItem());
    }

    @Test
    public void userWithNoInviterGoesOnToInviteCode() {
        // No backend state is set first, so this member has no inviter and the profile arrives
        // with pid "0".
        LoginPhoneActivity activity = signInWithCode();

        Intent inviteCode = waitForStarted(activity, LoginInviteCodeActivity.class);
        assertEquals(QuickMMKV.get("auth_token"), inviteCode.getStringExtra("auth_token"));
        assertEquals("0", ((LoginApi.Bean.MemberInfoDTO) inviteCode.getSerializableExtra("user_profile")).getPid());
        // The default of true makes the assertion fail when the key is missing, so the flag must
        // really be stored as false.
        assertFalse(QuickMMKV.getBoolean("is_invite_code_bound", true));
        // The login screen finishes when it hands over to the invite-code screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInChecksWhatWasTyped() {
        LoginPhoneActivity activity = open(LoginPhoneActivity.class);

        // Each tap checks one thing in turn: an empty phone, a ten-digit phone, a missing code,
        // then the unticked agreement. No login request goes out before all of them pass.
        tap(activity, R.id.tv_login_phone);
        assertEquals(activity.getString(R.string.common_phone_input_hint), lastToast());

        type(activity, R.id.et_login_phone, "1391234567");
        tap(activity, R.id.tv_login_phone);
        assertEquals(activity.getString(R.string.common_phone_input_error), lastToast());

        type(activity, R.id.et_login_phone, PHONE);
        tap(activity, R.id.tv_login_phone);
        assertEquals(activity.getString(R.string.common_code_input_hint), lastToast());

        type(activity, R.id.et_login_password, "2468");
        tap(activity, R.id.tv_login_phone);
        assertEquals("请先同意用户协议和隐私政策", lastToast());
        assertNull(lastRequest("login/mobile"));

        tickAgreement(activity);
        tap(activity, R.id.tv_login_phone);
        // The click right after the tap meets the fast-click guard and shows its hint. Only one
        // login request is recorded for the two of them.
        click(activity, R.id.tv_login_phone);
        assertEquals(activity.getString(R.string.common_login_click_fast_hints), lastToast());
        waitForStarted(activity, LoginInviteCodeActivity.class);
        assertEquals("one sign-in for a double tap", 1, requestCount("login/mobile"));
    }

    @Test
    public void wechatSignInNeedsTheTickAndWechat() {
        LoginPhoneActivity activity = open(LoginPhoneActivity.class);

        // Without the tick, the WeChat button stops at the agreement toast. With the tick, this
        // device reports no WeChat, so no auth request is sent.
        tap(activity, R.id.iv_login_wechat);
        assertEquals("请先同意用户协议和隐私政策", lastToast());

        tickAgreement(activity);
        tap(activity, R.id.iv_login_wechat);
        assertEquals("未安装微信", lastToast());
        assertNull(lastRequest("wechat/open_auth/login"));
    }

    @Test
    public void legalDocumentsOpenFromSignInScreens() {
        LoginPhoneActivity activity = open(LoginPhoneActivity.class);
        tap(activity, R.id.tv_login_phone_user_protocol);
        // The user-agreement link first asks the backend for the protocol at position
        // user_agreement. It then opens the browser on a URL ending in /pages/user_agreement. The
        // invite-code screen's privacy link is checked only for its fixed URL.
        assertEquals("user_agreement", waitForRequest("sys/config/protocol").getParam("position"));
        Intent browser = waitForStarted(activity, BrowserActivity.class);
        assertTrue(browser.getStringExtra("url"), browser.getStringExtra("url").endsWith("/pages/user_agreement"));

        LoginInviteCodeActivity inviteCode = open(LoginInviteCodeActivity.class);
        tap(inviteCode, R.id.tv_invite_code_private_protocol);
        assertEquals("https://docs.example/wiki/privacy-policy",
                waitForStarted(inviteCode, BrowserActivity.class).getStringExtra("url"));
    }
}
