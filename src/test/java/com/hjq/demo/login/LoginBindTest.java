/*
 * Covers the two binding screens reached after a sign-in: binding a phone to a WeChat sign-in that
 * has no linked account, and entering an invite code. Backend state is set first through
 * backend(). Screens are then opened with the extras they expect. The tests check the recorded
 * requests, the toasts, the values saved in QuickMMKV, and the Intent that starts Home.
 */
package com.hjq.demo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hjq.demo.R;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.http.api.LoginApi;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.LoginInviteCodeActivity;
import com.hjq.demo.ui.activity.LoginWechatBindPhoneActivity;
import com.hjq.demo.ui.fragment.HomeMyNewFragment;
import com.hjq.demo.ui.fragment.MyMine1Fragment;
import com.hjq.demo.util.QuickMMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** After signing in: binding a phone to a WeChat sign-in (L3) and binding an invite code (L4). */
public class LoginBindTest extends LoginTestCase {

    private static final String PHONE = "13912345678";

    /** The invite-code screen as a sign-in of a user with no inviter opens it. */
    private static Intent afterSignIn() {
        // A pid of "0" matches the profile that LoginPhoneTest sees handed to this screen for a
        // user with no inviter. Member number 100088 is what the saved-profile check looks for
        // later.
        LoginApi.Bean.MemberInfoDTO profile = new LoginApi.Bean.MemberInfoDTO();
        profile.setMember_no("100088");
        profile.setPid("0");
        return new Intent().putExtra("auth_token", "stand-in-token-5").putExtra("user_profile", profile);
    }

    @Test
    public void bindPhoneAfterWechatSignsIn() {
        // A member with an inviter, signing in with a WeChat account not linked yet
        backend("member/bind_parent", "no", "100001");
        // The bind_token from the backend's answer goes to the screen under the extra key
        // "bindtoken". It must come back unchanged in the bind request.
        String bindToken = backend("wechat/open_auth/login", "code", "wx-code-9").get("bind_token").getAsString();

        LoginWechatBindPhoneActivity activity = open(LoginWechatBindPhoneActivity.class,
                new Intent().putExtra("bindtoken", bindToken));
        type(activity, R.id.et_login_phone, PHONE);
        tap(activity, R.id.tv_code);
        waitForToast("验证码发送成功");
        type(activity, R.id.et_login_password, "1357");
        tap(activity, R.id.tv_login_phone);
        // Nothing is bound before the agreement is ticked
        assertEquals("请先阅读并同意用户协议和隐私政策", lastToast());
        assertNull(lastRequest("wechat/open_auth/bind_mobile"));
        tickAgreement(activity);
        tap(activity, R.id.tv_login_phone);

        RecordedRequest bind = waitForRequest("wechat/open_auth/bind_mobile");
        assertEquals(bindToken, bind.getParam("bind_token"));
        assertEquals(PHONE, bind.getParam("mobile"));
        assertEquals("1357", bind.getParam("mobile_code"));
        // mobile_key comes with the code that was sent, so only its presence is checked, not its
        // value.
        assertTrue(bind.getParam("mobile_key").length() > 0);
        Intent home = waitForStarted(activity, HomeActivity.class);
        assertEquals("绑定成功", lastToast());
        assertTrue(QuickMMKV.get("auth_token").startsWith("stand-in-token-"));
        // The member was bound to inviter 100001 beforehand, so the invite code counts as bound.
        // Home is then asked for MyMine1Fragment instead of the sign-in going on to the
        // invite-code screen.
        assertTrue(QuickMMKV.getBoolean("is_invite_code_bound"));
        assertEquals(MyMine1Fragment.class, home.getSerializableExtra("fragmentClass"));
    }

    @Test
    public void inviteCodeBindsAndGoesHome() {
        LoginInviteCodeActivity activity = open(LoginInviteCodeActivity.class, afterSignIn());
        type(activity, R.id.et_invite_code, "100001");
        tap(activity, R.id.tv_invite_code_sure);

        assertEquals("100001", waitForRequest("member/bind_parent").getParam("no"));
        Intent home = waitForStarted(activity, HomeActivity.class);
        // After an invite-code bind, Home is asked for HomeMyNewFragment, a different fragment
        // class from the one the phone bind asks for.
        assertEquals(HomeMyNewFragment.class, home.getSerializableExtra("fragmentClass"));
        assertEquals("stand-in-token-5", QuickMMKV.get("auth_token"));
        assertTrue(QuickMMKV.getBoolean("is_invite_code_bound"));
        assertTrue(QuickMMKV.get("user_profile").contains("100088"));
        // A sticky event stays on the default EventBus, so it can still be read after the screen
        // that posted it is gone.
        assertNotNull(EventBus.getDefault().getStickyEvent(LoginSuccessEvent.class));
    }

    @Test
    public void inviteCodeChecksWhatWasTyped() {
        LoginInviteCodeActivity activity = open(LoginInviteCodeActivity.class, afterSignIn());

        tap(activity, R.id.tv_invite_code_sure);
        assertEquals("请输入邀请码", lastToast());

        type(activity, R.id.et_invite_code, "abc");
        tap(activity, R.id.tv_invite_code_sure);
        assertEquals("请输入正确的邀请码", lastToast());
        // Waiting 500 ms gives any bind request time to appear among the recorded requests before
        // the test asserts that none was sent.
        idleFor(500);
        assertNull(lastRequest("member/bind_parent"));
    }

    @Test
    public void skippingInviteCodeGoesHomeUnbound() {
        LoginInviteCodeActivity activity = open(LoginInviteCodeActivity.class, afterSignIn());
        // Backing out while the screen holds sign-in extras still goes on to Home, with the invite
        // code left unbound. The second screen, opened without extras, only finishes.
        activity.onBackPressed();
        idleFor(300);

        waitForStarted(activity, HomeActivity.class);
        assertFalse(QuickMMKV.getBoolean("is_invite_code_bound", false));
        assertNull(lastRequest("member/bind_parent"));

        LoginInviteCodeActivity plain = open(LoginInviteCodeActivity.class);
        plain.onBackPressed();
        idleFor(300);
        assertTrue(plain.isFinishing());
    }
}
