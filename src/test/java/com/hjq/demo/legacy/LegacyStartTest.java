/*
 * Checks the older splash screens and the string-table tool. SplashTestActivity asks the server
 * for the current version and goes to HomeActivity, first showing an update dialog when the server
 * reports a newer version. SplashBtnActivity stays open on back, and ToXmlActivity writes its
 * string file as soon as it opens.
 */
package com.hjq.demo.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.hjq.demo.R;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.SplashBtnActivity;
import com.hjq.demo.ui.activity.SplashTestActivity;
import com.hjq.demo.ui.activity.ToXmlActivity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The old splashes (SplashTestActivity, SplashBtnActivity) and the string-table tool (ToXmlActivity). */
public class LegacyStartTest extends LegacyTestCase {

    @Test
    public void splashGoesHomeWhenUpToDate() {
        SplashTestActivity splash = open(SplashTestActivity.class);
        // The version check comes before the move to HomeActivity.
        waitForRequest("sys/app/version");
        waitForStarted(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOffersANewerVersionThenGoesHome() {
        // version_code 2 is newer than the app's, so the update dialog appears; with
        // is_forced_upgrade 0 it offers the cancel the test taps.
        server.setData("sys/app/version", "{\"version_code\":\"2\",\"version_name\":\"2.0.0\","
                + "\"version_desc\":\"新版本\",\"package_path\":\"{host}/files/app.apk\",\"is_forced_upgrade\":0}");
        SplashTestActivity splash = open(SplashTestActivity.class);
        Dialog update = dialogWith(R.id.tv_update);
        assertEquals("2.0.0", ((TextView) update.findViewById(R.id.tv_update_name)).getText().toString());
        // While the dialog is up, the splash waits instead of going home.
        assertFalse(splash.isFinishing());

        tapIn(update, R.id.ll_cancle);
        waitForStarted(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void buttonSplashShowsTheSplashAndIgnoresBack() {
        SplashBtnActivity splash = open(SplashBtnActivity.class);
        assertTrue(shows(splash.findViewById(android.R.id.content), splash.getString(R.string.app_name)));
        splash.onBackPressed();
        // Half a second gives any delayed finish time to happen.
        idleFor(500);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void stringTableIsWrittenAsAndroidStrings() throws Exception {
        ToXmlActivity activity = open(ToXmlActivity.class);
        // The toast on opening shows the file is written without any user action.
        assertEquals("保存成功", lastToast());
        File file = new File(activity.getExternalFilesDir(null), "en_us_strings.xml");
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("string");
        // Map equality ignores order, so only the name-to-text pairs are compared; a repeated name
        // would keep only its last text.
        Map<String, String> written = new LinkedHashMap<>();
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            written.put(string.getAttribute("name"), string.getTextContent());
        }
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("Sign_in", "Sign in");
        expected.put("Register", "Register");
        expected.put("Email", "Email");
        expected.put("Phone_number", "Phone number");
        expected.put("Verification_code", "Verification code");
        expected.put("Log_out", "Log out");
        assertEquals(expected, written);
    }
}
