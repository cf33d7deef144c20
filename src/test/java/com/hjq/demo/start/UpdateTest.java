/*
 * Serves a newer app version from the local server and checks the update dialog the splash shows
 * on its way out. The first test registers a package installer whose filter accepts content Uris
 * of the APK type, so the app's install intent can resolve. It then follows the download through
 * the button text, and compares the bytes the installer would read through the FileProvider with
 * the bytes served. Closing that optional dialog must lead on to Home. The second test serves a
 * forced update with an empty package address: the dialog has no close control, survives the back
 * key, refuses to download and keeps the app on the splash.
 */
package com.hjq.demo.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.manager.PrivacyManager;
import com.hjq.demo.ui.activity.HomeActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A newer version on the stand-in offers the update on the way from the splash. */
public class UpdateTest extends AppTestCase {

    /**
     * The installer's intent filter and the assertion on the install intent both use this type, so
     * they have to agree.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    @Before
    public void agreed() {
        // Consent is granted before each test so the launch is not held by the privacy dialog.
        PrivacyManager.setPrivacyAgreed(true);
    }

    @Test
    public void updatingDownloadsTheFileAndHandsItToTheInstaller() throws Exception {
        // Version 2 with is_forced_upgrade 0 makes the dialog offer an update that can still be
        // closed; the file is then fetched from files/app.apk.
        server.setData("sys/app/version", "{\"version_code\":\"2\",\"version_name\":\"2.0.0\","
                + "\"version_desc\":\"新版本\",\"package_path\":\"{host}/files/app.apk\",\"is_forced_upgrade\":0}");
        Application application = RuntimeEnvironment.getApplication();
        // The phone's package installer.
        ActivityInfo installer = new ActivityInfo();
        installer.packageName = "com.android.packageinstaller";
        installer.name = "com.android.packageinstaller.InstallStart";
        installer.exported = true;
        shadowOf(application.getPackageManager()).addOrUpdateActivity(installer);
        // The filter matches ACTION_VIEW, the DEFAULT category, the content scheme and the APK
        // type, which is what the install intent is asserted to carry below.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType(APK_TYPE);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(new ComponentName(installer.packageName, installer.name), filter);

        Activity splash = launch();
        Dialog dialog = waitForDialog();
        assertEquals("2.0.0", ((TextView) dialog.findViewById(R.id.tv_update_name)).getText().toString());
        TextView update = dialog.findViewById(R.id.tv_update);
        // The dialog is as tall as what it shows
        View content = (View) update.getParent();
        // Equal heights mean the dialog's container wraps its content instead of stretching past
        // it.
        assertEquals(content.getHeight(), ((View) content.getParent()).getHeight());
        List<String> shown = new ArrayList<>();
        // The watcher records every text the button shows, because the progress text is already
        // replaced by the completion text when the checks run.
        update.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        update.performClick();

        waitForRequest("files/app.apk");
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda hand out the intent, since a lambda captures only
        // effectively final locals. getNextStartedActivity removes the intent it returns, so the
        // first non-null result has to be kept.
        waitFor("the installer", () -> (install[0] = shadowOf(application).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(APK_TYPE, install[0].getType());
        assertEquals("com.hjq.demo.provider", install[0].getData().getAuthority());
        // Without the read grant, the installer could not open the FileProvider Uri.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The installer reads through the FileProvider just what the stand-in served.
        try (InputStream installed = application.getContentResolver().openInputStream(install[0].getData());
             InputStream served = new URL("http://127.0.0.1:18080/files/app.apk").openStream()) {
            // Reading both streams to the end compares every byte the installer sees with what the
            // server served.
            assertArrayEquals(served.readAllBytes(), installed.readAllBytes());
        }
        // The 100% text was shown during the download and is only known through the watcher, since
        // the button now shows the completion text.
        assertTrue(shown.contains("正在下载 100%"));
        assertEquals("下载完成，点击安装", update.getText().toString());

        // Not forced: closing the dialog goes on to Home.
        dialog.findViewById(R.id.ll_cancle).performClick();
        // Closing the dialog leads on to Home.
        waitForStarted(splash, HomeActivity.class);
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() {
        // is_forced_upgrade 1 with an empty package_path covers the forced dialog and the refused
        // download in one setup.
        server.setData("sys/app/version", "{\"version_code\":\"2\",\"version_name\":\"2.0.0\","
                + "\"version_desc\":\"新版本\",\"package_path\":\"\",\"is_forced_upgrade\":1}");
        Activity splash = launch();
        Dialog dialog = waitForDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_cancle).getVisibility());
        dialog.onBackPressed();
        // An empty address downloads nothing.
        dialog.findViewById(R.id.tv_update).performClick();
        waitForToast("下载地址无效");

        // Past the splash's 8 s limit the app still waits on the update.
        idleFor(10_000);
        // The back press at the start did not close the forced dialog.
        assertTrue(dialog.isShowing());
        // No activity was started, so the splash has not moved on to Home.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static Dialog waitForDialog() {
        // Requiring tv_update tells the update dialog apart from any other dialog that could be
        // the latest shown.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update) != null);
        return ShadowDialog.getLatestDialog();
    }
}
