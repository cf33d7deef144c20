package com.hjq.demo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.manager.PrivacyManager;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.SplashActivity;
import com.hjq.umeng.UmengPush;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The app from its start, as Android runs it: the Application (made by Robolectric from the manifest), then the
 * manifest's launcher, against the backend stand-in. Each screen reached is printed as it starts, beside the
 * requests the stand-in prints.
 */
public class ColdStartTest extends AppTestCase {

    @Rule
    public final TestName mName = new TestName();

    @Before
    public void printScreens() {
        System.out.println("== " + mName.getMethodName());
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ScreenPrinter());
    }

    @Test
    public void launcherGoesThroughSplashToHome() {
        PrivacyManager.setPrivacyAgreed(true);
        Activity splash = launch();
        assertEquals(SplashActivity.class, splash.getClass());

        RecordedRequest init = waitForRequest("sys/config/app_init");
        assertEquals("0", init.getHeader("site-id"));
        assertEquals("android", init.getHeader("platform"));
        assertEquals("app", init.getHeader("channel"));
        waitForRequest("sys/app/version");
        HomeActivity home = open(HomeActivity.class, waitForStarted(splash, HomeActivity.class));
        assertTrue(splash.isFinishing());
        // The ad stand-in fills no slot, so the splash showed no ad on its way.
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.fl_splash_ad_container)).getChildCount());

        assertEquals(Arrays.asList("首页", "短视频", "数据", "我的"), tabs(home));
        // The bar's four cells stand side by side, each a quarter of its width and its full height.
        RecyclerView bar = home.findViewById(R.id.rv_home_navigation);
        for (int i = 0; i < 4; i++) {
            View cell = bar.getChildAt(i);
            assertEquals(i * bar.getWidth() / 4.0, cell.getLeft(), 1);
            assertEquals(bar.getWidth() / 4.0, cell.getWidth(), 1);
            assertEquals(0, cell.getTop());
            assertEquals(bar.getHeight(), cell.getHeight());
        }
    }

    @Test
    public void backTwiceOnHomeLeavesTheApp() {
        // The phone has been on a while, so a back press of an earlier test is long past.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        HomeActivity home = open(HomeActivity.class);

        home.onBackPressed();
        idleFor(500);
        assertEquals("再按一次退出", lastToast());
        assertFalse(home.isFinishing());

        // A second press after the interval only shows the hint again.
        idleFor(1500);
        int toasts = ShadowToast.shownToastCount();
        home.onBackPressed();
        idleFor(500);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        idleFor(500);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backgroundServicesStartWithTheApp() throws ReflectiveOperationException {
        newProcess();
        PrivacyManager.setPrivacyAgreed(true);
        Activity splash = launch();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                waitForStarted(splash, HomeActivity.class)).setup();

        // Umeng, push, Bugly and the network watch all ran.
        assertTrue(AppApplication.isThirdPartySdkInitialized());
        waitFor("the push device token", () -> UmengPush.getInstance().getDeviceToken() != null);
        assertEquals(AppConfig.getBuglyId(), CrashReport.getAppID());

        // The network goes while Home is in front: the toast says so.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        waitForToast("网络连接异常，请检查网络");

        // In the background it says nothing.
        home.pause().stop();
        int toasts = ShadowToast.shownToastCount();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        idleFor(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Android starts the app in a new process each time; the JVM keeps its statics from test to test, so this start
     * must not find the background services an earlier test started.
     */
    private static void newProcess() throws ReflectiveOperationException {
        Field initialized = AppApplication.class.getDeclaredField("sThirdPartySdkInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        Field push = UmengPush.class.getDeclaredField("sInstance");
        push.setAccessible(true);
        push.set(null, null);
    }

    /** The titles of Home's bottom bar. */
    private static List<String> tabs(HomeActivity home) {
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < navigation.getChildCount(); i++) {
            titles.add(((TextView) navigation.getChildAt(i).findViewById(R.id.tv_home_navigation_title)).getText().toString());
        }
        return titles;
    }

    /** Prints each screen as it starts. */
    private static final class ScreenPrinter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            System.out.println("Screen: " + activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {}

        @Override
        public void onActivityResumed(@NonNull Activity activity) {}

        @Override
        public void onActivityPaused(@NonNull Activity activity) {}

        @Override
        public void onActivityStopped(@NonNull Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {}
    }
}
