/*
 * Checks the episode download flow of the drama detail page. A tap on an episode first passes the
 * login and invite-code gates, then shows a confirm dialog; confirming sends a POST for a download
 * address, and VideoDownloadManager saves the file into the Downloads collection or, below Android
 * 10, into the public Download folder. Tests drive the page through DetailTestCase's openDrama and
 * tapEpisode, and read the results from toasts, recorded server requests and the content
 * resolver's insert log. The permission test answers the page's runtime request by hand through
 * answerPermission, and the mAnswered field lets consecutive answers each wait for a new request.
 * The last test adds a task to the download manager directly to check its retries.
 */
package com.hjq.demo.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.hjq.demo.R;
import com.hjq.demo.manager.VideoDownloadManager;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeVideoDetailActivity;
import com.hjq.demo.ui.activity.LoginInviteCodeActivity;
import com.hjq.demo.ui.activity.LoginPhoneActivity;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.http.listener.OnDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Downloading an episode from the drama detail. */
public class EpisodeDownloadTest extends DetailTestCase {

    /**
     * The file name expected for episode 3 of drama 101; it appears in the start and finish toasts
     * and as the display name of the Downloads insert.
     */
    private static final String EPISODE_3 = "闪婚后傅先生马甲藏不住了 第3集.mp4";

    /** The last permission request answered. */
    private ShadowActivity.PermissionsRequest mAnswered;

    @Test
    public void downloadAnEpisodeIntoDownloads() {
        signIn();
        HomeVideoDetailActivity detail = openDrama("101");
        tapEpisode(detail, 3);
        assertEquals("确定下载第3集?", text(shownDialog().findViewById(R.id.tv_home_download_confirm_title)));
        clickInDialog(R.id.tv_home_download_confirm_confirm);

        // The address request carries the episode number as given in the tap (3, not the
        // zero-based position 2) and an app id parameter.
        RecordedRequest request = waitForRequest("dramas/drama/101/download");
        assertEquals("POST", request.getMethod());
        assertEquals("3", request.getParam("episode"));
        assertEquals("tt_stand_in_app", request.getParam("src_app_id"));
        waitForToast("下载完成: " + EPISODE_3);
        // The start toast is checked with showedToast, which scans every toast shown so far,
        // because the finish toast has replaced it by now.
        assertTrue(showedToast("开始下载: " + EPISODE_3));
        ContentValues saved = downloadsInsert();
        assertEquals(EPISODE_3, saved.getAsString(MediaStore.Downloads.DISPLAY_NAME));
        assertEquals(Environment.DIRECTORY_DOWNLOADS, saved.getAsString(MediaStore.Downloads.RELATIVE_PATH));
    }

    @Test
    public void episodeTapGates() {
        // With a token but no signIn, the tap opens the invite-code login instead of the confirm
        // dialog.
        QuickMMKV.save("auth_token", "stand-in-token-test");
        HomeVideoDetailActivity detail = openDrama("101");
        tapEpisode(detail, 1);
        waitForStarted(detail, LoginInviteCodeActivity.class);
        assertNull(shownDialog());

        // With no token at all, the same tap opens the phone login instead.
        QuickMMKV.remove("auth_token");
        tapEpisode(detail, 1);
        waitForStarted(detail, LoginPhoneActivity.class);
        assertNull(shownDialog());

        signIn();
        tapEpisode(detail, 1);
        assertTrue(shownDialog() != null);
        shownDialog().dismiss();
        // A second tap at once is taken for the same one.
        episodes(detail).findViewHolderForAdapterPosition(1).itemView.performClick();
        idleFor(50);
        assertNull(shownDialog());
    }

    @Test
    public void aDetailWithoutMiniAppWaits() {
        signIn();
        // Drama 103's detail leaves the page without what the download needs, so the tap only
        // shows the loading toast.
        HomeVideoDetailActivity detail = openDrama("103");
        tapEpisode(detail, 1);
        waitForToast("数据加载中，请稍后");
        assertNull(shownDialog());
    }

    @Test
    public void noAddressGivenBack() {
        signIn();
        // For drama 999 no download address comes back, so confirming ends in the failure toast.
        HomeVideoDetailActivity detail = openDrama("999");
        tapEpisode(detail, 1);
        clickInDialog(R.id.tv_home_download_confirm_confirm);
        waitForToast("获取下载地址失败");
    }

    @Test
    public void storagePermissionIsAskedBelowAndroid10() {
        signIn();
        HomeVideoDetailActivity detail = openDrama("101");
        Application application = RuntimeEnvironment.getApplication();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The phone runs Android 9, where the page asks for storage before it downloads.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // The finally block puts SDK_INT back to VANILLA_ICE_CREAM so that the lowered value
        // cannot leak into later tests in the same process.
        try {
            // Refused (Android would ask again next time).
            shadowOf(application).denyPermissions(permission);
            shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            tapEpisode(detail, 2);
            clickInDialog(R.id.tv_home_download_confirm_confirm);
            answerPermission(detail, PackageManager.PERMISSION_DENIED);
            waitForToast("权限被拒绝，无法下载");
            // After a refusal no request for the episode file is recorded, so nothing is
            // downloaded.
            assertNull(lastRequest("files/episode.mp4"));

            // Granted: the file goes into the public Download folder.
            tapEpisode(detail, 2);
            clickInDialog(R.id.tv_home_download_confirm_confirm);
            answerPermission(detail, PackageManager.PERMISSION_GRANTED);
            String name = "闪婚后傅先生马甲藏不住了 第2集.mp4";
            waitForToast("下载完成: " + name);
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
            // The file length is checked directly on disk, 64 * 1024 = 65536 bytes, because below
            // Android 10 the file is written to the public directory rather than inserted through
            // MediaStore.
            assertEquals(64 * 1024, file.length());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void closingThePageKeepsItsDownload() {
        signIn();
        HomeVideoDetailActivity detail = openDrama("101");
        tapEpisode(detail, 3);
        shownDialog().findViewById(R.id.tv_home_download_confirm_confirm).performClick();
        // The address is back, and the page has not run since: it has not had it yet.
        long end = System.currentTimeMillis() + 10_000;
        // Busy-waits on this thread instead of calling waitFor, so the main looper never runs; the
        // loop fails the test once the 10 000 ms deadline passes.
        while (lastRequest("dramas/drama/101/download") == null) {
            assertTrue("the address asked for", System.currentTimeMillis() < end);
            Thread.onSpinWait();
        }
        // While the test holds the stand-in it answers nothing: the episode can't finish before the page closes.
        synchronized (server) {
            waitFor("the download to start", () -> showedToast("开始下载: " + EPISODE_3));
            // The page is paused, stopped and destroyed while the download is under way; the
            // finish toast after the block shows the task outlived the page.
            page.pause().stop().destroy();
        }

        waitForToast("下载完成: " + EPISODE_3);
        assertEquals(EPISODE_3, downloadsInsert().getAsString(MediaStore.Downloads.DISPLAY_NAME));
    }

    @Test
    public void aFailedDownloadIsTriedThreeTimesMoreThenReported() {
        // Builds a task by hand for a file the server does not have and adds it to the manager
        // with MODE_CONTINUE_IN_BACKGROUND, with no page involved.
        VideoDownloadManager.DownloadTask task = new VideoDownloadManager.DownloadTask();
        task.url = "http://127.0.0.1:18080/files/missing.mp4";
        task.fileName = "missing.mp4";
        task.storageLocation = VideoDownloadManager.LOCATION_SYSTEM_DOWNLOAD;
        List<Exception> errors = new ArrayList<>();
        VideoDownloadManager.getInstance(RuntimeEnvironment.getApplication()).addTask(task,
                VideoDownloadManager.MODE_CONTINUE_IN_BACKGROUND, new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {}

                    @Override
                    public void onProgress(File file, int progress) {}

                    @Override
                    public void onComplete(File file) {}

                    @Override
                    public void onEnd(File file) {}

                    @Override
                    public void onError(File file, Exception e) {
                        errors.add(e);
                    }
                });
        waitFor("the error", () -> !errors.isEmpty());
        // Four requests are one first try plus three retries, and errors holding a single entry
        // shows onError fires only after the last attempt.
        assertEquals(4, requestCount("files/missing.mp4"));
        assertEquals(1, errors.size());
    }

    /** Answers the page's next permission request as Android does: grants it if so, then the activity's result. */
    private void answerPermission(HomeVideoDetailActivity detail, int result) {
        ShadowActivity shadow = shadowOf(detail);
        // Compares by reference, so each call waits for a request object other than the one it
        // answered last; the first call compares against null.
        waitFor("the permission request", () -> shadow.getLastRequestedPermission() != mAnswered);
        mAnswered = shadow.getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting before the result arrives makes a later permission check by the page agree
            // with the answer it receives.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(mAnswered.requestedPermissions);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, mAnswered.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result});
        // Delivers the answer through Activity's dispatchRequestPermissionsResult with the
        // request's code; the results array holds one entry, one result per requested permission.
        ReflectionHelpers.callInstanceMethod(Activity.class, detail, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, mAnswered.requestCode), ClassParameter.from(Intent.class, answer));
        idleFor(50);
    }

    /** What the app put into the Downloads collection. */
    private static ContentValues downloadsInsert() {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            // Matches any URI that begins with the Downloads collection URI, returns the first
            // such insert, and fails the test if there is none.
            if (insert.getUri().toString().startsWith(MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString())) {
                return insert.getContentValues();
            }
        }
        throw new AssertionError("Nothing was put into Downloads");
    }
}
