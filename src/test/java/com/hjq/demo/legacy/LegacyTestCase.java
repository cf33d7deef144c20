package com.hjq.demo.legacy;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.util.ClickGuard;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests of the screens from other versions share: each screen is opened by its intent, as the manifest
 * declares it, and driven as a user does.
 */
abstract class LegacyTestCase extends AppTestCase {

    /** The app's guard against repeat taps (ClickUtils) lets a tap through 600 ms after the last one, by the wall clock. */
    private static final long TAP_GAP = 650;

    /** The wall-clock time of the last tap. */
    private static long sLastTap;

    /**
     * ClickGuard keeps the last tap of each key for the whole process, while the clock starts again with each test;
     * EventBus keeps sticky events as long as the process.
     */
    @Before
    public void forgetEarlierTaps() throws ReflectiveOperationException {
        Field field = ClickGuard.class.getDeclaredField("lastClickMap");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Types into a field as a person does. */
    static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        view.setText(text);
    }

    /** Taps after the pause a person leaves between two taps. */
    static void tap(Activity activity, int id) {
        waitFor("a pause between taps", () -> System.currentTimeMillis() - sLastTap >= TAP_GAP);
        sLastTap = System.currentTimeMillis();
        click(activity, id);
    }

    /** The text of a view. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog now showing that holds this view. */
    static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), () -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                    found[0] = dialogs.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps a view of a dialog. */
    static void tapIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idleFor(50);
    }
}
