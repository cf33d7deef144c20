package com.hjq.demo.login;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.server.StandInServer;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/" + path)
                .post(form.build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : new JsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
