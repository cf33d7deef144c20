/*
 * Drives the legacy email and phone sign-in and registration screens through their views, then
 * checks both the requests they send and what they store. Each test opens a screen, types into
 * fields and taps buttons. It then waits for a request by its path and compares the request's
 * parameters with what was typed. Success paths end with assertSignedIn, which reads the persisted
 * token and the token parameter set on the HTTP config. The check tests fill one more field before
 * each tap, so the order of typing decides which toast is expected.
 */
package com.hjq.demo.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.MyLoginActivity;
import com.hjq.demo.ui.activity.MyRegisterActivity;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

/** The legacy email or phone sign-in (MyLoginActivity) with password or code, and registration (MyRegisterActivity). */
public class LegacyAccountLoginTest extends LegacyTestCase {

    /** The token the legacy screens keep, and the request parameter they set, once signed in. */
    private static void assertSignedIn() {
        // Read with an empty default, so a missing token fails the prefix check below instead of
        // throwing; the message argument shows the actual value on failure.
        String token = MMKV.defaultMMKV().getString("dreamtoken", "");
        assertTrue(token, token.startsWith("stand-in-token-"));
        // The same token must also be the global request parameter, so later requests go out with
        // it.
        assertEquals(token, EasyConfig.getInstance().getParams().get("token"));
        // The default is true, so this passes only when the screen wrote the guest flag as false.
        assertFalse(MMKV.defaultMMKV().getBoolean("guest", true));
    }

    /** Picks the area code at this position of the code dialog the screen opened. */
    private static void pickAreaCode(int position) {
        // Finds the open dialog by a view it contains; the caller must already have opened the
        // area code list.
        Dialog dialog = dialogWith(R.id.rv_menu_list);
        RecyclerView list = dialog.findViewById(R.id.rv_menu_list);
        // Rows are bound only after the code list arrives. Waiting until this position has a view
        // holder avoids a null dereference on the click below.
        waitFor("the area codes", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Tapping the row only selects it; the confirm button applies the choice to the screen.
        tapIn(dialog, R.id.tv_queding);
    }

    @Test
    public void emailAndPasswordSignIn() {
        MyLoginActivity activity = open(MyLoginActivity.class);
        // Email mode is the default, shown by the selected email tab.
        assertTrue(activity.findViewById(R.id.tv_email).isSelected());
        // Switches from code to password mode, which shows the password field and hides the code
        // row.
        tap(activity, R.id.tv_pwd_text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ed_pwd).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_code).getVisibility());
        type(activity, R.id.ed_name, "reader@example.com");
        type(activity, R.id.ed_pwd, "secret1");
        tap(activity, R.id.tv_sign_in);

        // The recorded request is looked up by path, so its form parameters can be compared with
        // the typed values.
        RecordedRequest login = waitForRequest("addons/dramas/user/accountLogin");
        assertEquals("reader@example.com", login.getParam("account"));
        assertEquals("secret1", login.getParam("password"));
        waitForStarted(activity, HomeActivity.class);
        assertSignedIn();
        // A successful sign-in also finishes the login screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneAndCodeSignInWithAnAreaCode() {
        MyLoginActivity activity = open(MyLoginActivity.class);
        tap(activity, R.id.tv_phone);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_phone).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ed_name).getVisibility());
        // Opening the code picker fetches the nation codes; waiting for that request before
        // picking makes sure the list has data.
        tap(activity, R.id.tv_daima);
        waitForRequest("addons/dramas/common/nation_code");
        pickAreaCode(1);
        // In this data row 1 holds "+852". The screen shows it beside the phone field, and the
        // same value goes out as nation_code below.
        assertEquals("+852", text(activity, R.id.tv_phone_code));

        type(activity, R.id.ed_phone, "61234567");
        tap(activity, R.id.tv_code);
        RecordedRequest send = waitForRequest("send/mobile/login");
        assertEquals("61234567", send.getParam("account"));
        assertEquals("+852", send.getParam("nation_code"));
        assertEquals("mobilelogin", send.getParam("event"));
        waitForToast("操作成功");
        // The code button stays disabled while its countdown runs after a successful send.
        assertFalse("the countdown runs", activity.findViewById(R.id.tv_code).isEnabled());

        type(activity, R.id.ed_code, "2468");
        tap(activity, R.id.tv_sign_in);
        // Code sign-in uses a different endpoint from password sign-in and repeats the event of
        // the send.
        RecordedRequest login = waitForRequest("addons/dramas/user/captchaLogin");
        assertEquals("61234567", login.getParam("account"));
        assertEquals("2468", login.getParam("captcha"));
        assertEquals("mobilelogin", login.getParam("event"));
        waitForStarted(activity, HomeActivity.class);
        assertSignedIn();
    }

    @Test
    public void signInChecksAndLinks() {
        MyLoginActivity activity = open(MyLoginActivity.class);
        // With nothing typed, asking for a code is refused by the check before any request.
        tap(activity, R.id.tv_code);
        assertEquals("请检查", lastToast());
        // Each tap below has one more field filled, so the toast names the next missing item in
        // the screen's check order: email, code, password once password mode is on, then phone
        // after switching tabs.
        tap(activity, R.id.tv_sign_in);
        assertEquals("请输入邮箱", lastToast());
        type(activity, R.id.ed_name, "reader@example.com");
        tap(activity, R.id.tv_sign_in);
        assertEquals("请输入验证码", lastToast());
        tap(activity, R.id.tv_pwd_text);
        tap(activity, R.id.tv_sign_in);
        assertEquals("请输入密码", lastToast());
        tap(activity, R.id.tv_phone);
        tap(activity, R.id.tv_sign_in);
        assertEquals("请输入手机号", lastToast());
        // The area code dialog needs a choice.
        tap(activity, R.id.iv_down);
        // Confirming with no row picked is refused.
        tapIn(dialogWith(R.id.rv_menu_list), R.id.tv_queding);
        assertEquals("请选择国家代码", lastToast());
        // None of the failed checks reached the server.
        assertNull(lastRequest("addons/dramas/user/accountLogin"));
        assertNull(lastRequest("addons/dramas/user/captchaLogin"));

        // The register link opens registration and finishes the login screen.
        tap(activity, R.id.tv_register);
        waitForStarted(activity, MyRegisterActivity.class);
        assertTrue(activity.isFinishing());
        // A fresh instance is opened, because the first one is finishing.
        MyLoginActivity again = open(MyLoginActivity.class);
        tap(again, R.id.iv_close);
        assertTrue(again.isFinishing());
    }

    @Test
    public void registerWithEmailAndCode() {
        MyRegisterActivity activity = open(MyRegisterActivity.class);
        type(activity, R.id.ed_name, "new@example.com");
        tap(activity, R.id.tv_code);
        // Registration sends its code through the same path as sign-in; only the event parameter
        // tells them apart.
        RecordedRequest send = waitForRequest("send/mobile/login");
        assertEquals("new@example.com", send.getParam("account"));
        assertEquals("register", send.getParam("event"));
        waitForToast("操作成功");

        type(activity, R.id.ed_code, "1357");
        type(activity, R.id.ed_pwd, "secret1");
        type(activity, R.id.ed_pwd_two, "secret1");
        tap(activity, R.id.tv_sign_in);
        // Registration itself goes to the code sign-in endpoint, with event register and the
        // password added.
        RecordedRequest register = waitForRequest("addons/dramas/user/captchaLogin");
        assertEquals("register", register.getParam("event"));
        assertEquals("new@example.com", register.getParam("account"));
        assertEquals("1357", register.getParam("captcha"));
        assertEquals("secret1", register.getParam("password"));
        // This test waits for the screen to finish instead of waiting for HomeActivity to start.
        waitFor("the screen to close", activity::isFinishing);
        assertSignedIn();
    }

    @Test
    public void registerChecks() {
        MyRegisterActivity activity = open(MyRegisterActivity.class);
        // Registration checks the code before the email, unlike sign-in. The toasts follow its
        // order: code, password, password match, email.
        tap(activity, R.id.tv_sign_in);
        assertEquals("请输入验证码", lastToast());
        type(activity, R.id.ed_code, "1357");
        type(activity, R.id.ed_pwd, "secret1");
        tap(activity, R.id.tv_sign_in);
        assertEquals("请输入密码", lastToast());
        type(activity, R.id.ed_pwd_two, "secret2");
        tap(activity, R.id.tv_sign_in);
        // Differing passwords are refused before the email is looked at.
        assertEquals("请检查密码", lastToast());
        type(activity, R.id.ed_pwd_two, "secret1");
        tap(activity, R.id.tv_sign_in);
        assertEquals("请输入邮箱", lastToast());

        // A phone needs its area code, picked from the list.
        tap(activity, R.id.tv_phone);
        tap(activity, R.id.tv_sign_in);
        assertEquals("请输入手机号", lastToast());
        type(activity, R.id.ed_phone, "61234567");
        tap(activity, R.id.tv_daima);
        // In this data row 4 holds "+65", the value later checked as nation_code.
        pickAreaCode(4);
        tap(activity, R.id.tv_code);
        RecordedRequest send = waitForRequest("send/mobile/login");
        assertEquals("61234567", send.getParam("account"));
        assertEquals("+65", send.getParam("nation_code"));
        // Only the code was sent; no registration went out.
        assertNull(lastRequest("addons/dramas/user/captchaLogin"));
    }
}
