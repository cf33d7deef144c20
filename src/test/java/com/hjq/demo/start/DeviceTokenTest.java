/*
 * Logs in by phone number with privacy consent already granted, then checks that the app binds the
 * push device token to the new session. The token has to exist before the login starts, because
 * the final checks read it again and compare it with the bind request's device_token parameter.
 * The bind request must also carry, in its token header, the auth token the login saved.
 */
package com.hjq.demo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.manager.PrivacyManager;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.LoginPhoneActivity;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.umeng.UmengPush;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** After a login the push device token is bound to the user. */
public class DeviceTokenTest extends AppTestCase {

    @Test
    public void aLoginBindsThePushDeviceToken() {
        // Consent is granted before the launch, so the splash goes straight on to Home, where the
        // push token becomes available.
        PrivacyManager.setPrivacyAgreed(true);
        Activity splash = launch();
        waitForStarted(splash, HomeActivity.class);
        // Waiting here fixes the token before any login step runs, so the later comparison reads
        // the same value the app could send.
        waitFor("the push device token", () -> UmengPush.getInstance().getDeviceToken() != null);

        LoginPhoneActivity login = open(LoginPhoneActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000000");
        // The SMS code request has to reach the server before the code is typed, the same order a
        // user follows.
        tap(login, R.id.tv_code);
        waitForRequest("send/mobile/login");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        // Ticking the agreement box opens a dialog; its agree button is pressed so the agreement
        // is accepted before the login tap.
        click(login, R.id.cb_login_phone_agreement);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        tap(login, R.id.tv_login_phone);

        RecordedRequest bind = waitForRequest("notice/device/bind");
        assertEquals("POST", bind.getMethod());
        assertEquals(UmengPush.getInstance().getDeviceToken(), bind.getParam("device_token"));
        // The login must have stored a token with the expected prefix, and the bind request has to
        // send that same value in its token header.
        assertTrue(QuickMMKV.get("auth_token").startsWith("stand-in-token-"));
        assertEquals(QuickMMKV.get("auth_token"), bind.getHeader("token"));
    }
}
