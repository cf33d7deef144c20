package com.hjq.demo.home;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.server.StandInServer;
import com.hjq.demo.ui.activity.HomeActivity;

/**
 * The home screen's two first tabs, driven as a user does: HomeActivity opened, tabs switched through the bottom bar,
 * the pages' own views tapped.
 */
abstract class HomeTestCase extends AppTestCase {

    /** The page of this class in the home pager. */
    protected static <F extends Fragment> F page(HomeActivity home, Class<F> pageClass) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (pageClass.isInstance(fragment)) {
                return pageClass.cast(fragment);
            }
        }
        throw new AssertionError("No page " + pageClass.getSimpleName());
    }

    /** A view of this page. */
    protected static <V extends View> V view(Fragment page, int id) {
        return page.requireView().findViewById(id);
    }

    /** Taps the bottom bar's item at this position. */
    protected static void tab(HomeActivity home, int position) {
        item(home.findViewById(R.id.rv_home_navigation), position).performClick();
        idleFor(100);
    }

    /** The list's item at this position, once the list has laid it out. */
    protected static View item(RecyclerView list, int position) {
        waitFor("item " + position + " of the list", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** How many requests the stand-in got on this path. */
    protected int count(String path) {
        int count = 0;
        for (RecordedRequest request : server.getRequests()) {
            if (request.getPath().equals(path)) {
                count++;
            }
        }
        return count;
    }

    /** The stand-in's address, as the app's links name it. */
    protected static String host() {
        return "http://127.0.0.1:" + StandInServer.DEFAULT_PORT;
    }

    /** Asserts the screen has started nothing since the last look. */
    protected static void assertStartedNothing(Activity activity) {
        idleFor(100);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
