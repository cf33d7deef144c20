/*
 * Follows a WeChat sign-in on a device where ShadowWxApi reports WeChat as installed and records
 * what is sent to it. askWechat() builds the login screen, ticks the agreement and taps WeChat. It
 * then pauses and stops the screen as if WeChat had come to the front. answer() passes a SendAuth
 * response through WXEntryActivity and restarts the screen. The outcome depends on the code and on
 * backend state: a new WeChat account goes to phone binding, a linked one without an inviter goes
 * to the invite code, and a missing code ends in a failure toast.
 */
package com.hjq.demo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hjq.demo.R;
import com.hjq.demo.ui.activity.LoginInviteCodeActivity;
import com.hjq.demo.ui.activity.LoginPhoneActivity;
import com.hjq.demo.ui.activity.LoginWechatBindPhoneActivity;
import com.hjq.demo.util.QuickMMKV;
import com.mymaite.cpsplus.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Sign-in with WeChat, on a device with WeChat: the request goes out and WeChat's answer comes back. */
@Config(shadows = ShadowWxApi.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class LoginWechatTest extends LoginTestCase {

    private static final String CODE = "wx-code-7";

    @Before
    public void forgetWhatWasSent() {
        // SENT is static and outlives each test, so it is cleared before every one. Otherwise the
        // check for exactly one request in askWechat would count requests from earlier tests.
        ShadowWxApi.SENT.clear();
    }

    /** Ticks the agreement and taps WeChat, which comes to the front with the sign-in request. */
    private static ActivityController<LoginPhoneActivity> askWechat() {
        ActivityController<LoginPhoneActivity> controller = Robolectric.buildActivity(LoginPhoneActivity.class).setup();
        idleFor(100);
        tickAgreement(controller.get());
        tap(controller.get(), R.id.iv_login_wechat);
        assertEquals(1, ShadowWxApi.SENT.size());
        SendAuth.Req request = (SendAuth.Req) ShadowWxApi.SENT.get(0);
        assertEquals("snsapi_userinfo", request.scope);
        assertEquals("STATE", request.state);
        // Pausing and stopping puts the screen in the background while WeChat is in front.
        // answer() restarts and resumes it later.
        controller.pause().stop();
        return controller;
    }

    /** WeChat answers through the app's WeChat entry screen, which closes, and the sign-in screen comes back. */
    private static void answer(ActivityController<LoginPhoneActivity> controller, String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp response = new SendAuth.Resp();
        // A null code stands for a cancelled authorisation: the response gets ERR_USER_CANCEL and
        // no code, instead of ERR_OK.
        response.errCode = code != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        response.code = code;
        entry.onResp(response);
        // The entry screen must finish once it has passed the response on.
        assertTrue(entry.isFinishing());
        controller.restart().resume();
        idleFor(100);
    }

    @Test
    public void wechatAnswerForNewAccountAsksToBindPhone() {
        ActivityController<LoginPhoneActivity> controller = askWechat();
        answer(controller, CODE);

        assertEquals(CODE, waitForRequest("wechat/open_auth/login").getParam("code"));
        Intent bindPhone = waitForStarted(controller.get(), LoginWechatBindPhoneActivity.class);
        assertEquals("请先绑定手机号", lastToast());
        assertTrue(bindPhone.getStringExtra("bindtoken").startsWith("stand-in-bind-token-"));
        // No auth_token is saved while the phone still has to be bound. Only the bind token
        // travels on in the Intent.
        assertFalse(QuickMMKV.has("auth_token"));
    }

    @Test
    public void linkedWechatWithNoInviterGoesOnToInviteCode() {
        // The member linked this WeChat account in the settings earlier
        backend("member/wechat/bind", "code", CODE);

        ActivityController<LoginPhoneActivity> controller = askWechat();
        answer(controller, CODE);

        Intent inviteCode = waitForStarted(controller.get(), LoginInviteCodeActivity.class);
        assertTrue(QuickMMKV.get("auth_token").startsWith("stand-in-token-"));
        assertEquals(QuickMMKV.get("auth_token"), inviteCode.getStringExtra("auth_token"));
        // The default of true means the assertion needs a stored false, not just a missing key.
        assertFalse(QuickMMKV.getBoolean("is_invite_code_bound", true));
    }

    @Test
    public void wechatAnswerWithoutCodeSaysSo() {
        ActivityController<LoginPhoneActivity> controller = askWechat();
        answer(controller, null);

        assertEquals("微信授权失败或取消", lastToast());
        idleFor(500);
        assertNull(lastRequest("wechat/open_auth/login"));
    }
}
