/*
 * Covers the legacy SMS sign-in flows: sending a code, agreeing to the terms, signing in and
 * binding an invite code. It checks what each step leaves in QuickMMKV, the HTTP config and the
 * EventBus. sendCode and agreeAndSignIn hold the shared steps. The first sign-in tap opens the
 * agreement dialog instead of signing in, so the request goes out only after agreeing and tapping
 * again. Invite-code flows follow sign-in with a bind_parent request and end on HomeActivity, with
 * a fragmentClass extra naming the page. The check tests feed bad input one field at a time,
 * compare the last toast and assert that no request went out.
 */
package com.hjq.demo.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.hjq.demo.R;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.http.api.LoginApi;
import com.hjq.demo.manager.PrivacyManager;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.LoginActivity;
import com.hjq.demo.ui.activity.LoginForRegisterActivity;
import com.hjq.demo.ui.activity.LoginNewActivity;
import com.hjq.demo.ui.activity.LoginPhoneActivity;
import com.hjq.demo.ui.activity.MyLoginInviteCodeActivity;
import com.hjq.demo.ui.fragment.HomeMyNewFragment;
import com.hjq.demo.ui.fragment.MyMine1Fragment;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/**
 * The legacy SMS sign-in screens: LoginActivity, LoginForRegisterActivity (sign-in with an invite code),
 * MyLoginInviteCodeActivity, and the one-click entry LoginNewActivity.
 */
public class LegacyLoginTest extends LegacyTestCase {

    /**
     * Eleven digits, the length the code check requires; one digit fewer is refused.
     */
    private static final String PHONE = "13912345678";

    /** Types the phone and asks for a code; the stand-in sends one. */
    private static void sendCode(Activity activity) {
        type(activity, R.id.et_login_phone, PHONE);
        tap(activity, R.id.tv_code);
        // The success toast appears once the server has answered the send.
        waitForToast("验证码发送成功");
        assertFalse("the countdown runs", activity.findViewById(R.id.tv_code).isEnabled());
    }

    /** Taps sign-in, which asks for the agreement first, agrees, and taps sign-in again. */
    private static void agreeAndSignIn(Activity activity) {
        // Not yet agreed, so this tap opens the agreement dialog instead of signing in.
        tap(activity, R.id.btn_login_commit);
        tapIn(dialogWith(R.id.tv_ui_confirm), R.id.tv_ui_confirm);
        // Confirming ticks the box and stores the privacy flag in sp_data. It is read with false
        // as the default, so only a written true passes.
        assertTrue(activity.findViewById(R.id.iv_selet).isSelected());
        assertTrue(activity.getSharedPreferences("sp_data", 0).getBoolean("privacy", false));
        // The second tap actually signs in.
        tap(activity, R.id.btn_login_commit);
    }

    @Test
    public void smsSignInLandsOnMeTab() {
        LoginActivity activity = open(LoginActivity.class);
        sendCode(activity);
        // The send goes out with the typed phone as mobile.
        assertEquals(PHONE, waitForRequest("send/mobile/login").getParam("mobile"));
        type(activity, R.id.et_login_password, "2468");
        agreeAndSignIn(activity);

        RecordedRequest login = waitForRequest("login/mobile");
        assertEquals(PHONE, login.getParam("mobile"));
        assertEquals("2468", login.getParam("mobile_code"));
        // mobile_key is checked only by its prefix.
        assertTrue(login.getParam("mobile_key").startsWith("sms-key-"));
        // The stand-in's member is a captain (identity 2): Home's Me tab, two seconds on.
        Intent home = waitForStarted(activity, HomeActivity.class);
        // The page to show on Home is passed as a fragment class extra.
        assertEquals(MyMine1Fragment.class, home.getSerializableExtra("fragmentClass"));
        // The token is stored in QuickMMKV and also set as the global token parameter.
        String token = QuickMMKV.get("auth_token");
        assertTrue(token, token.startsWith("stand-in-token-"));
        assertEquals(token, EasyConfig.getInstance().getParams().get("token"));
        assertTrue(QuickMMKV.getBoolean("is_invite_code_bound"));
        // The stored profile is text that holds the member number.
        assertTrue(QuickMMKV.get("user_profile").contains("100088"));
        // A sticky event stays on the bus after posting, so it can still be read here.
        assertNotNull(EventBus.getDefault().getStickyEvent(LoginSuccessEvent.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smsSignInChecksWhatWasTyped() {
        LoginActivity activity = open(LoginActivity.class);
        tap(activity, R.id.tv_code);
        assertEquals("请输入手机号", lastToast());
        type(activity, R.id.et_login_phone, "1391234567");
        // Ten digits are refused for their length before any request.
        tap(activity, R.id.tv_code);
        assertEquals("请输入11位手机号", lastToast());
        assertNull(lastRequest("send/mobile/login"));

        // Spaces alone are refused like an empty field; the same holds for the code below.
        type(activity, R.id.et_login_phone, "           ");
        tap(activity, R.id.btn_login_commit);
        assertEquals("请输入手机号", lastToast());
        type(activity, R.id.et_login_phone, PHONE);
        tap(activity, R.id.btn_login_commit);
        assertEquals("请输入验证码", lastToast());
        type(activity, R.id.et_login_password, "  ");
        tap(activity, R.id.btn_login_commit);
        assertEquals("请输入验证码", lastToast());

        // Not agreed yet: the agreement dialog, no request; cancelling it leaves the box unticked.
        type(activity, R.id.et_login_password, "2468");
        tap(activity, R.id.btn_login_commit);
        // Cancelling leaves the box unticked, so the next tap opens the dialog again.
        tapIn(dialogWith(R.id.tv_ui_cancel), R.id.tv_ui_cancel);
        assertFalse(activity.findViewById(R.id.iv_selet).isSelected());
        tap(activity, R.id.btn_login_commit);
        // A click straight after a tap trips the repeat-click guard, which shows its own toast.
        click(activity, R.id.btn_login_commit);
        assertEquals("请勿频繁点击操作", lastToast());
        // None of these attempts signed in.
        assertNull(lastRequest("login/mobile"));
    }

    @Test
    public void agreementDialogOpensTheDocuments() {
        // Both screens share the agreement dialog, so each is checked the same way.
        for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, LoginForRegisterActivity.class)) {
            Activity activity = open(screen);
            // Document URLs are built on the app's host_url string.
            String host = activity.getString(R.string.host_url);
            // Tapping the tick box opens the dialog with the document links.
            tap(activity, R.id.iv_selet);
            tapIn(dialogWith(R.id.tv_yonghu), R.id.tv_yonghu);
            // The user agreement link first asks the server for the protocol, then opens the
            // browser on host_url plus the page path.
            assertEquals("user_agreement", waitForRequest("sys/config/protocol").getParam("position"));
            assertEquals(host + "pages/user_agreement", waitForStarted(activity, BrowserActivity.class).getStringExtra("url"));
            // The box is tapped again to reopen the dialog for the privacy link.
            tap(activity, R.id.iv_selet);
            tapIn(dialogWith(R.id.tv_yinsi), R.id.tv_yinsi);
            assertEquals(host + "pages/privacy_policy", waitForStarted(activity, BrowserActivity.class).getStringExtra("url"));
        }
    }

    @Test
    public void signInWithInviteCodeBindsItAndGoesHome() {
        LoginForRegisterActivity activity = open(LoginForRegisterActivity.class,
                new Intent().putExtra("is_jump_form_login", true));
        type(activity, R.id.et_login_invite_code, "100001");
        sendCode(activity);
        type(activity, R.id.et_login_password, "2468");
        agreeAndSignIn(activity);

        RecordedRequest login = waitForRequest("login/mobile");
        assertEquals(PHONE, login.getParam("mobile"));
        // After sign-in, a bind request carries the typed invite code as no.
        RecordedRequest bind = waitForRequest("member/bind_parent");
        assertEquals("100001", bind.getParam("no"));
        // The bind goes out signed in with the new token.
        assertEquals(QuickMMKV.get("auth_token"), bind.getParam("token"));
        Intent home = waitForStarted(activity, HomeActivity.class);
        // Invite-code flows land on a different Home page than plain sign-in does.
        assertEquals(HomeMyNewFragment.class, home.getSerializableExtra("fragmentClass"));
        assertTrue(QuickMMKV.getBoolean("is_invite_code_bound"));
        assertNotNull(EventBus.getDefault().getStickyEvent(LoginSuccessEvent.class));
    }

    @Test
    public void signInWithInviteCodeChecksAndFailures() {
        LoginForRegisterActivity activity = open(LoginForRegisterActivity.class);
        type(activity, R.id.et_login_phone, PHONE);
        type(activity, R.id.et_login_password, "2468");
        tap(activity, R.id.btn_login_commit);
        assertEquals("请输入验证码", lastToast());

        // No code sent on this screen: no key to sign in with.
        type(activity, R.id.et_login_invite_code, "100088");
        agreeAndSignIn(activity);
        assertEquals("请重新发送验证码", lastToast());
        assertNull(lastRequest("login/mobile"));

        // The member's own code: signed in, but the bind is refused and the screen stays.
        sendCode(activity);
        // Agreement was given above, so a single tap signs in.
        tap(activity, R.id.btn_login_commit);
        waitForToast("不能绑定自己的邀请码");
        // Nothing was started, and the invite flag, read with false as the default, stays unset.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(QuickMMKV.getBoolean("is_invite_code_bound", false));

        // Each screen goes to the other.
        tap(activity, R.id.tv_login_register);
        // Each link also finishes the screen it leaves.
        waitForStarted(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_login_register);
        waitForStarted(login, LoginForRegisterActivity.class);
    }

    @Test
    public void inviteCodeAfterSignInKeepsTheSignIn() {
        // A member profile is parsed from JSON by GsonFactory's shared Gson and passed, with a
        // token, as intent extras.
        LoginApi.Bean.MemberInfoDTO profile = GsonFactory.getSingletonGson().fromJson(
                "{\"member_no\":\"100088\",\"pid\":\"0\",\"identity\":1}", LoginApi.Bean.MemberInfoDTO.class);
        Intent intent = new Intent().putExtra("auth_token", "stand-in-token-new").putExtra("user_profile", profile);
        MyLoginInviteCodeActivity activity = open(MyLoginInviteCodeActivity.class, intent);
        type(activity, R.id.et_login_invite_code, "100001");
        tap(activity, R.id.iv_login_invite_code_sure);

        assertEquals("100001", waitForRequest("member/bind_parent").getParam("no"));
        Intent home = waitForStarted(activity, HomeActivity.class);
        assertEquals(HomeMyNewFragment.class, home.getSerializableExtra("fragmentClass"));
        // After the bind, the token from the extras is stored, and so is the profile.
        assertEquals("stand-in-token-new", QuickMMKV.get("auth_token"));
        assertTrue(QuickMMKV.get("user_profile").contains("\"pid\":\"0\""));
        assertTrue(QuickMMKV.getBoolean("is_invite_code_bound"));
        assertNotNull(EventBus.getDefault().getStickyEvent(LoginSuccessEvent.class));
    }

    @Test
    public void inviteCodeChecksSkipAndBack() {
        MyLoginInviteCodeActivity activity = open(MyLoginInviteCodeActivity.class,
                new Intent().putExtra("auth_token", "stand-in-token-new"));
        tap(activity, R.id.iv_login_invite_code_sure);
        assertEquals("请输入邀请码", lastToast());
        type(activity, R.id.et_login_invite_code, "10a01");
        tap(activity, R.id.iv_login_invite_code_sure);
        assertEquals("请输入正确的邀请码", lastToast());
        assertNull(lastRequest("member/bind_parent"));
        type(activity, R.id.et_login_invite_code, "100088");
        tap(activity, R.id.iv_login_invite_code_sure);
        waitForToast("不能绑定自己的邀请码");
        // A refused bind stores no token.
        assertFalse(QuickMMKV.has("auth_token"));

        // Skipping keeps nothing of the sign-in.
        tap(activity, R.id.iv_login_invite_code_jump);
        assertEquals(HomeMyNewFragment.class,
                waitForStarted(activity, HomeActivity.class).getSerializableExtra("fragmentClass"));
        // With true as the default, this passes only if false was written.
        assertFalse(QuickMMKV.getBoolean("is_invite_code_bound", true));
        assertFalse(QuickMMKV.has("auth_token"));

        // Back goes Home too, a moment later.
        MyLoginInviteCodeActivity again = open(MyLoginInviteCodeActivity.class);
        // Back here starts HomeActivity instead of just closing the screen.
        again.onBackPressed();
        waitForStarted(again, HomeActivity.class);
    }

    @Test
    public void oneClickEntryNeedsTheTickAndLeadsToPhoneSignIn() {
        // The app has started in this process: its splash made one-click sign-in ready
        PrivacyManager.setPrivacyAgreed(true);
        // Waits until the launch reaches HomeActivity, so startup has finished before the
        // one-click screen opens.
        waitForStarted(launch(), HomeActivity.class);
        LoginNewActivity activity = open(LoginNewActivity.class, new Intent().putExtra("bindtoken", "bind-token"));
        tap(activity, R.id.tv_login_btn_login);
        // Without the tick, the button only shows this toast.
        assertEquals("请先阅读并同意用户协议和隐私政策", lastToast());
        // Ticked: one-click sign-in is not offered on this device, so phone sign-in opens
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        tap(activity, R.id.tv_login_btn_login);
        waitForStarted(activity, LoginPhoneActivity.class);

        tap(activity, R.id.tv_login_btn_other);
        waitForStarted(activity, LoginPhoneActivity.class);
        tap(activity, R.id.tv_login_user_protocol);
        // The protocol links on this screen open fixed URLs, not ones built on host_url.
        assertEquals("https://docs.example/wiki/user-agreement",
                waitForStarted(activity, BrowserActivity.class).getStringExtra("url"));
        tap(activity, R.id.tv_login_privacy_protocol);
        assertEquals("https://docs.example/wiki/privacy-policy",
                waitForStarted(activity, BrowserActivity.class).getStringExtra("url"));
    }
}
