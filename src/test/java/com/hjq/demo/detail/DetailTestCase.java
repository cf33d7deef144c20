package com.hjq.demo.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.manager.VideoDownloadManager;
import com.hjq.demo.ui.activity.HomeVideoDetailActivity;
import com.hjq.demo.util.ClickUtils;
import com.hjq.http.EasyConfig;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The drama detail tests' common steps: the page opened as the home and library lists open it, its episode grid,
 * and the app-wide state a fresh launch starts without.
 */
abstract class DetailTestCase extends AppTestCase {

    /** The page last opened by {@link #openDrama}, to close it as Android does. */
    protected ActivityController<HomeVideoDetailActivity> page;

    @Before
    public void freshLaunch() {
        // The download manager (bound to the application it was first asked with) outlives a test; a fresh launch
        // has none.
        VideoDownloadManager.getInstance(RuntimeEnvironment.getApplication()).shutdown();
    }

    /** Opens the drama's detail as a tap in the home or library list does, and waits for the detail to show. */
    protected HomeVideoDetailActivity openDrama(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeVideoDetailActivity.class)
                .putExtra("sketch_video_id", id)
                .putExtra("sketch_video_image_url", "http://127.0.0.1:18080/files/cover_" + id + ".png");
        page = Robolectric.buildActivity(HomeVideoDetailActivity.class, intent).setup();
        HomeVideoDetailActivity detail = page.get();
        waitFor("the drama's episodes", () -> episodes(detail).getAdapter().getItemCount() > 0);
        return detail;
    }

    /** Waits until every request the app sent is answered (its HTTP client is idle), and runs what the answers bring. */
    protected static void waitForAnswers() {
        waitFor("the answers", () -> EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        idleFor(100);
    }

    protected static RecyclerView episodes(HomeVideoDetailActivity detail) {
        return detail.findViewById(R.id.rlv_home_detail_sketchs);
    }

    /** Shows the episode tab and taps episode n (from 1), a while after any earlier tap. */
    protected static void tapEpisode(HomeVideoDetailActivity detail, int episode) {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        click(detail, R.id.ll_layout_part2_title);
        episodes(detail).findViewHolderForAdapterPosition(episode - 1).itemView.performClick();
        idleFor(50);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The dialog showing on top, or null. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Whether a toast with this text was shown since the test began (later ones may cover it). */
    protected static boolean showedToast(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View view = toast.getView();
            TextView message = view != null ? view.findViewById(android.R.id.message) : null;
            if (message != null && text.contentEquals(message.getText())) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    protected static void assertText(String expected, HomeVideoDetailActivity detail, int id) {
        assertEquals(expected, text(detail.findViewById(id)));
    }
}
