package com.hjq.demo.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.ui.activity.WithdrawalAccountListActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the withdrawal and signing tests share: a signed-in user, typing, the dialogs and lists the screens show,
 * answering the system pickers, and setting the stand-in's state the way another device would.
 */
public abstract class WithdrawTestCase extends AppTestCase {

    /** When the last guarded button was tapped; a test starts as if one was just tapped elsewhere. */
    private static long sLastGuardedTap;

    @Before
    public void signInUser() {
        signIn();
        sLastGuardedTap = System.currentTimeMillis();
    }

    /** Types the text one key at a time, so the field's input filters see each key. */
    protected static void type(Activity activity, int id, String text) {
        EditText editText = activity.findViewById(id);
        for (char c : text.toCharArray()) {
            editText.append(String.valueOf(c));
        }
        idleFor(50);
    }

    /** Clears a field as the user does with the delete key held down. */
    protected static void clear(Activity activity, int id) {
        ((EditText) activity.findViewById(id)).getText().clear();
        idleFor(50);
    }

    /** Taps the view as a person does. */
    protected static void tap(View view) {
        view.performClick();
        idleFor(50);
    }

    protected static String hint(Activity activity, int id) {
        CharSequence hint = ((TextView) activity.findViewById(id)).getHint();
        return hint == null ? null : hint.toString();
    }

    /** Taps the right-hand text of the screen's title bar (编辑 / 取消). */
    protected static void clickTitleRight(Activity activity, int titleBarId) {
        ViewGroup titleBar = activity.findViewById(titleBarId);
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
        idleFor(50);
    }

    /** The right-hand text of the screen's title bar. */
    protected static String titleRight(Activity activity, int titleBarId) {
        ViewGroup titleBar = activity.findViewById(titleBarId);
        return ((TextView) titleBar.getChildAt(titleBar.getChildCount() - 1)).getText().toString();
    }

    /** Waits for a dialog whose view holds this text, and returns it. */
    protected static Dialog waitForDialog(String text) {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog showing " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
                found[0] = dialog;
                return true;
            }
            return false;
        });
        return found[0];
    }

    /** Waits until no loading dialog shows (the screen's requests and image work are done). */
    protected static void waitUntilLoaded() {
        waitFor("the loading dialog to close", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing();
        });
    }

    /** Taps the view in the dialog that shows this text. */
    protected static void clickText(Dialog dialog, String text) {
        View view = findText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            fail("No " + text + " in the dialog");
        }
        clickSelfOrParent(view);
    }

    private static void clickSelfOrParent(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        idleFor(50);
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The account list, once it shows the stand-in's three accounts. */
    protected static WithdrawalAccountListActivity openList() {
        WithdrawalAccountListActivity list = open(WithdrawalAccountListActivity.class);
        waitFor("the three accounts", () -> rowCount(list, R.id.rlv_my_center_notice) == 3);
        return list;
    }

    /** The row at this position of the list, once the list shows it (scrolled to, as the user scrolls). */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        View[] found = new View[1];
        waitFor("row " + position + " of the list", () -> {
            if (position < rowCount(activity, listId)) {
                list.scrollToPosition(position);
            }
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            found[0] = holder != null ? holder.itemView : null;
            return found[0] != null;
        });
        return found[0];
    }

    protected static int rowCount(Activity activity, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Opens the screen the activity started, as Android does, with the intent it was started with. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        Intent intent = waitForStarted(from, screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the activity asks a screen for a result, and returns that request. */
    protected static ShadowActivity.IntentForResult waitForStartedForResult(Activity activity, String what,
                                                                            Predicate<Intent> screen) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor("a request to " + what, () -> {
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            while (request != null && !screen.test(request.intent)) {
                request = shadowOf(activity).getNextStartedActivityForResult();
            }
            found[0] = request;
            return request != null;
        });
        return found[0];
    }

    /** Picks the image in the system gallery the activity opened. */
    protected static void pickFromGallery(Activity activity, File image) {
        ShadowActivity.IntentForResult request = waitForStartedForResult(activity, "the gallery",
                intent -> Intent.ACTION_PICK.equals(intent.getAction()));
        assertEquals("image/*", request.intent.getType());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idleFor(50);
    }

    /** Taps a button that ignores a second tap within 600 ms of wall time (ClickUtils), after such a pause. */
    protected static void tapGuarded(Activity activity, int id) {
        long until = sLastGuardedTap + 700;
        waitFor("a pause between taps", () -> System.currentTimeMillis() >= until);
        click(activity, id);
        sLastGuardedTap = System.currentTimeMillis();
    }

    /** A small PNG image in the app's cache, as a photo the user picks. */
    protected static File imageFile(String name) throws IOException {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, x < 30 ? Color.ORANGE.getRGB() : Color.BLUE.getRGB());
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }
}
