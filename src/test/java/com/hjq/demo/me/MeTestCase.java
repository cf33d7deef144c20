package com.hjq.demo.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.MyCenterSetActivity;
import com.hjq.demo.ui.fragment.MyMine1Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the Me tab's tests share: the signed-in user on Home's Me tab, and taps into lists and dialogs.
 */
abstract class MeTestCase extends AppTestCase {

    private final List<HomeActivity> mHomes = new ArrayList<>();
    private final Map<Activity, ActivityController<?>> mControllers = new HashMap<>();

    /** Opens Home, as the app does after the splash. */
    protected HomeActivity openHome() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        mControllers.put(controller.get(), controller);
        mHomes.add(controller.get());
        idleFor(100);
        return controller.get();
    }

    /** The Home screens this test opened, first first. */
    protected List<HomeActivity> homes() {
        return mHomes;
    }

    /** Signs in and opens the settings from the Me tab's avatar; the profile comes back. */
    protected MyCenterSetActivity openSettings() {
        return openSettings(openMeTab());
    }

    /**
     * Opens the settings again from the Me tab (a new page, whose rows take taps at once: each row takes one tap in
     * 800 ms of the phone's real clock).
     */
    protected MyCenterSetActivity openSettings(HomeActivity home) {
        click(home, R.id.iv_my_center_avatar);
        MyCenterSetActivity settings = follow(home, MyCenterSetActivity.class);
        waitFor("the profile", () -> "星推官小林".equals(text(settings, R.id.tv_my_center_set_nickname)));
        return settings;
    }

    /** Sends the stand-in backend a form, outside the app: the state an earlier step of the user left there. */
    protected static void backend(String path, String... keysAndValues) throws IOException {
        String answer = post(path, keysAndValues);
        if (!answer.contains("\"code\":200")) {
            throw new AssertionError(path + " answered " + answer);
        }
    }

    /** Signs in, opens Home and taps the Me tab (the fourth item of the bottom bar); its three requests come back. */
    protected HomeActivity openMeTab() {
        signIn();
        HomeActivity home = openHome();
        clickItem(home.findViewById(R.id.rv_home_navigation), 3);
        waitForRequest("member/info");
        waitForRequest("member/account/commission_stat");
        waitForRequest("member/menus");
        waitFor("the Me tab to show the user, the income and the menu", () -> "星推官小林".equals(text(home, R.id.tv_my_center_nickname))
                && "3520.12".equals(text(home, R.id.tv_my_center_wallet_income_total))
                && meView(home, R.id.rlv_my_center) instanceof RecyclerView
                && ((RecyclerView) meView(home, R.id.rlv_my_center)).getAdapter().getItemCount() > 0);
        return home;
    }

    /** The Me tab's view with this id (other tabs use some of the same ids). */
    protected static <V extends View> V meView(HomeActivity home, int id) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyMine1Fragment) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("The Me tab is not open");
    }

    /** Drags the view down from its top and lets go, as a person pulls a list to refresh it. */
    protected static void pullDown(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 20; i++) {
            idleFor(16);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 20 + i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 620, 0));
        idleFor(50);
    }

    /** Opens the screen an activity started, as Android does. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = waitForStarted(from, screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mControllers.put(controller.get(), controller);
        idleFor(100);
        return controller.get();
    }

    /** The user goes to another app (the activity is paused and stopped), does this there, and comes back. */
    protected void awayAndBack(Activity activity, Runnable elsewhere) {
        ActivityController<?> controller = mControllers.get(activity);
        controller.pause().stop();
        elsewhere.run();
        controller.restart().resume();
        idleFor(100);
    }

    /** Taps the item at this position of a list. */
    protected static void clickItem(RecyclerView list, int position) {
        row(list, position).performClick();
        idleFor(50);
    }

    /** The next screen this activity started that the test has not taken yet, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether a text view of the activity shows this text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }
}
