/*
 * Drives the data-centre screen that the Me menu opens, through its web view. It checks the page
 * URL the view loads. It then calls the JavaScript bridge registered under the name "Android"
 * directly, as the page script would. getToken must return JSON with the signed-in user's token
 * and id. toFansDetail opens the fan detail screen only when its JSON carries an id. onBack
 * finishes the screen.
 */
package com.hjq.demo.earnings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.demo.R;
import com.hjq.demo.ui.activity.DataCenterActivity;
import com.hjq.demo.ui.activity.MyCenterFansDetailActivity;
import com.hjq.demo.widget.BrowserView;

import org.junit.Test;

/** The data centre's web panel, from the Me menu's 数据中心 item, and the bridge its page script calls. */
public class DataCenterTest extends EarningsTestCase {

    @Test
    public void dataCenterGivesItsPageTheTokenAndOpensFans() {
        // openMeMenuItem returns the Intent the menu tap started, and the screen is built from
        // that same Intent, so it starts exactly as the menu launched it.
        Intent intent = openMeMenuItem("数据中心", DataCenterActivity.class);
        DataCenterActivity panel = open(DataCenterActivity.class, intent);
        BrowserView browser = panel.findViewById(R.id.wv_browser_view);
        assertEquals("http://127.0.0.1:18080/pages/data_center?platform=android", shadowOf(browser).getLastLoadedUrl());
        // The bridge is taken from the Robolectric shadow of the web view by its registered name,
        // so its methods run without any page script.
        DataCenterActivity.WebAppInterface bridge =
                (DataCenterActivity.WebAppInterface) shadowOf(browser).getJavascriptInterface("Android");

        JsonObject token = JsonParser.parseString(bridge.getToken()).getAsJsonObject();
        assertEquals("stand-in-token-test", token.get("token").getAsString());
        // getAsString reads the id as text, so this check holds whether the JSON carries it as a
        // number or a string.
        assertEquals("2", token.get("id").getAsString());

        // The id arrives as the JSON number 10086, but the started screen must receive it as the
        // string extra "10086".
        bridge.toFansDetail("{\"id\":10086}");
        Intent fans = waitForStarted(panel, MyCenterFansDetailActivity.class);
        assertEquals("10086", fans.getStringExtra("id"));

        bridge.onBack();
        assertTrue(panel.isFinishing());
    }

    /** The page may call toFansDetail with nothing, "undefined" or no id: no fan opens. */
    @Test
    public void dataCenterOpensNoFanWithoutAnId() {
        DataCenterActivity panel = open(DataCenterActivity.class,
                openMeMenuItem("数据中心", DataCenterActivity.class));
        BrowserView browser = panel.findViewById(R.id.wv_browser_view);
        DataCenterActivity.WebAppInterface bridge =
                (DataCenterActivity.WebAppInterface) shadowOf(browser).getJavascriptInterface("Android");
        // These three calls cover an empty string, the literal text undefined, and valid JSON that
        // has no id field.
        bridge.toFansDetail("");
        bridge.toFansDetail("undefined");
        bridge.toFansDetail("{\"name\":\"x\"}");
        // Idling 100 ms lets any start posted to the main thread run, so the null check cannot
        // pass just because it ran too early.
        idleFor(100);
        assertNull(shadowOf(panel).getNextStartedActivity());
    }
}
