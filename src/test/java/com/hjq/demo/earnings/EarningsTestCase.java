package com.hjq.demo.earnings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.fragment.MyMine1Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * What the earnings tests share: Home opened signed in, its bottom tabs tapped, the fragments, lists and dialogs
 * the screens show, and the dates the date filters give.
 */
abstract class EarningsTestCase extends AppTestCase {

    /** Each earnings job is a signed-in user's. */
    @Before
    public void signInUser() {
        signIn();
    }

    /** Taps the Me tab's menu item of this name, and returns the screen it starts. */
    static Intent openMeMenuItem(String name, Class<? extends Activity> screen) {
        HomeActivity home = openHomeTab(3);
        MyMine1Fragment me = waitForFragment(home, MyMine1Fragment.class);
        RecyclerView menu = view(me, R.id.rlv_my_center);
        waitFor("the menu", () -> count(menu) > 0);
        for (int i = 0; i < count(menu); i++) {
            if (name.equals(rowText(menu, i, R.id.tv_item_menu))) {
                clickRow(menu, i);
                return waitForStarted(home, screen);
            }
        }
        throw new AssertionError("No menu item " + name);
    }

    /** Waits for a resumed fragment of this class with its view, anywhere under the activity, and returns it. */
    static <T extends Fragment> T waitForFragment(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null && fragment.isResumed()) {
                return fragment;
            }
            Fragment child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Clicks a view of the fragment as a person does. */
    static void click(Fragment fragment, int id) {
        view(fragment, id).performClick();
        idleFor(50);
    }

    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idleFor(100);
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idleFor(50);
    }

    /** Taps this tab of the summary's periods. */
    static void selectPeriod(Fragment summary, int period) {
        TabLayout periods = view(summary, R.id.tl_income_time);
        periods.getTabAt(period).view.performClick();
        idleFor(100);
    }

    /** Opens the scope popup and taps one of its options. */
    static void chooseScope(Fragment summary, int option) {
        click(summary, R.id.tv_income_scope);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
        idleFor(100);
    }

    /** Picks the theater in this row of the theater dialog that the list's filter opens, and confirms it. */
    static void chooseTheater(Fragment list, int row) {
        click(list, R.id.tv_filter_theater);
        Dialog theaters = dialog();
        RecyclerView options = theaters.findViewById(R.id.rv_menu_list);
        waitFor("the theaters", () -> count(options) > row);
        clickRow(options, row);
        click(theaters, R.id.iv_item_data_dialog_sure);
    }

    /** Picks "全部剧场" in the theater dialog that the list's filter opens. */
    static void chooseAllTheaters(Fragment list) {
        click(list, R.id.tv_filter_theater);
        click(dialog(), R.id.iv_item_data_dialog_all_theater);
    }

    /** Picks yesterday to today in the date-range dialog that the list's filter opens (it starts on yesterday). */
    static void chooseYesterdayToToday(Fragment list) {
        click(list, R.id.tv_filter_time);
        Dialog dates = dialog();
        click(dates, R.id.tvEndDate);
        click(dates, R.id.btnConfirm);
    }

    /** Resets the date-range dialog that the list's filter opens. */
    static void resetDates(Fragment list) {
        click(list, R.id.tv_filter_time);
        Dialog dates = dialog();
        click(dates, R.id.btnReset);
        dates.dismiss();
    }

    /** Pulls the list down to refresh it. */
    static void pullToRefresh(Fragment list) {
        refresh(view(list, R.id.refreshLayout));
        idleFor(1000);
    }

    /** Pulls the list up for its next page. */
    static void pullUp(Fragment list) {
        loadMore(view(list, R.id.refreshLayout));
        idleFor(1000);
    }

    /** The day {@code days} from today, as the filters send it (yyyy-MM-dd). */
    static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    /** ClickUtils ignores a click that comes within 600 ms of wall time after the last one it took. */
    static void waitOutFastClick() {
        long start = System.currentTimeMillis();
        waitFor("the fast-click window to pass", () -> System.currentTimeMillis() - start > 650);
    }
}
