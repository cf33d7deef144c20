package com.hjq.demo.home;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.ui.activity.HomeActivity;

/**
 * The home screen's two first tabs, driven as a user does: HomeActivity opened, tabs switched through the bottom bar,
 * the pages' own views tapped.
 */
abstract class HomeTestCase extends AppTestCase {

    /** Asserts the screen has started nothing since the last look. */
    protected static void assertStartedNothing(Activity activity) {
        idleFor(100);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
