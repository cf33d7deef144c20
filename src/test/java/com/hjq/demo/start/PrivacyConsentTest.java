/*
 * Checks the first-run privacy dialog shown by the launcher. Until it is answered, it must ignore
 * the back key and hold back the app_init request. Its two links each fetch a protocol page by
 * position and open it in the browser screen, while the dialog stays up. Agreeing starts
 * initialization and Home and is remembered, so a second launch asks nothing. Refusing finishes
 * the splash without initializing and leaves the dialog due on the next start.
 */
package com.hjq.demo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.manager.PrivacyManager;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The privacy consent of a first run, from the launcher. */
public class PrivacyConsentTest extends AppTestCase {

    @Test
    public void agreeingGoesOnAndIsRemembered() {
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing starts before an answer, and back doesn't dismiss the dialog.
        dialog.onBackPressed();
        // A second of idle time lets any startup work run that is not held by the dialog, so the
        // null check below means something.
        idleFor(1000);
        assertTrue(dialog.isShowing());
        assertNull(lastRequest("sys/config/app_init"));

        // The two links open their protocol pages.
        dialog.findViewById(R.id.tv_yonghu).performClick();
        // The position parameter tells which protocol was asked for; the URL the browser receives
        // comes from that request's answer.
        assertEquals("user_agreement", waitForRequest("sys/config/protocol").getParam("position"));
        assertEquals("http://127.0.0.1:18080/pages/user_agreement",
                waitForStarted(splash, BrowserActivity.class).getStringExtra("url"));
        dialog.findViewById(R.id.tv_yinsi).performClick();
        // The first link already produced a protocol request, so this waits until the latest one
        // asks for the privacy policy.
        waitFor("the privacy policy", () -> "privacy_policy".equals(lastRequest("sys/config/protocol").getParam("position")));
        assertEquals("http://127.0.0.1:18080/pages/privacy_policy",
                waitForStarted(splash, BrowserActivity.class).getStringExtra("url"));
        assertTrue(dialog.isShowing());

        // Confirm is the answer that closes the dialog; the link taps above left it showing.
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        assertFalse(dialog.isShowing());
        waitForRequest("sys/config/app_init");
        waitForStarted(splash, HomeActivity.class);
        assertTrue(PrivacyManager.isPrivacyAgreed());
        assertFalse(AppApplication.needShowPrivacyDialog());

        // The next start asks no more.
        Activity again = launch();
        waitForStarted(again, HomeActivity.class);
        // One privacy dialog across both launches shows the second launch skipped the question.
        assertEquals(1, privacyDialogs());
    }

    @Test
    public void refusingClosesTheApp() {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();
        // Idling gives the splash time to finish and any startup request time to be recorded
        // before the checks.
        idleFor(1000);
        assertTrue(splash.isFinishing());
        assertNull(lastRequest("sys/config/app_init"));
        assertTrue(AppApplication.needShowPrivacyDialog());
    }

    /** How many privacy dialogs were shown. */
    private static long privacyDialogs() {
        // Only the privacy dialog has the user-agreement link, so filtering on it keeps other
        // dialogs out of the count.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.tv_yonghu) != null).count();
    }
}
