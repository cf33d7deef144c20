package com.hjq.demo.login;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;

import java.io.IOException;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the sign-in tests share: typing, the agreement tick, the pause a person leaves between taps, and the
 * backend state a job starts from.
 */
abstract class LoginTestCase extends AppTestCase {

    /** Ticks the agreement box of a sign-in screen and agrees in the dialog it opens. */
    static void tickAgreement(Activity activity) {
        click(activity, R.id.cb_login_phone_agreement);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the agreement dialog", dialog);
        dialog.findViewById(R.id.tv_agree).performClick();
        idleFor(50);
    }

    /**
     * Sends a form to the stand-in backend as another client of the account would, to set the state a job starts
     * from; returns the answer's data.
     */
    static JsonObject backend(String path, String... params) {
        try {
            JsonObject envelope = JsonParser.parseString(post(path, params)).getAsJsonObject();
            return envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : new JsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
