package com.hjq.demo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.manager.FusionAuthManager;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.server.StandInServer;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.util.ClickGuard;
import com.hjq.demo.util.ClickUtils;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.http.EasyConfig;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The base of the app's tests: the app runs under Robolectric from its own Application against the stand-in
 * backend (stubs/com/hjq/demo/server), started once on the port of the app's host_url setting and reset before
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The app's guard against repeat taps (ClickUtils) lets a tap through 600 ms after the last one, by the wall clock. */
    private static final long TAP_GAP = 650;

    private static StandInServer sServer;

    /** The wall-clock time of the last tap. */
    private static long sLastTap;

    protected StandInServer server;

    /**
     * Each test runs as a fresh app process would: the JVM keeps the app's static state from one test to the next,
     * where a phone starts a new process. The screens of earlier tests, never stopped, stay subscribed to the default
     * EventBus; ClickGuard and ClickUtils keep their last clicks in statics; the one-click sign-in manager, made once a
     * process, would still hold an earlier test's Application; and ClickGuard times clicks by the uptime clock, which
     * each test starts again near 0 where a device's has run a while since boot.
     */
    @Before
    public void startFreshProcess() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ClickGuard.class, "lastClickMap")).clear();
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastGlobalClickTime", 0L);
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(FusionAuthManager.class, "sInstance", null);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    @Before
    public void startServer() throws IOException {
        if (sServer == null) {
            sServer = StandInServer.start(StandInServer.DEFAULT_PORT);
        }
        server = sServer;
        server.reset();
    }

    /**
     * Frees the port after each test class: the next class may run in another Robolectric sandbox (one with
     * another @Config), which has its own copy of this class and starts its own server.
     */
    @AfterClass
    public static void stopServer() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    /**
     * The test's requests end within the test: a request still running would call back into the next test's main
     * thread, on screens of this one.
     */
    @After
    public void finishRequests() {
        waitFor("the app's requests to end", () -> EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        idleFor(100);
    }

    /** Runs the main thread, moving the clock on a little each time, until the condition holds (30 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Runs the main thread for the given time of the app's clock. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the stand-in to get a request on this path, and returns the last one. */
    protected RecordedRequest waitForRequest(String path) {
        waitFor("a request to " + path, () -> lastRequest(path) != null);
        return lastRequest(path);
    }

    /** How many requests the stand-in got on this path. */
    protected int requestCount(String path) {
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

    /** A form POST to the stand-in, as the user's other device would send it; returns the answer's body. */
    protected static String post(String path, String... keysAndValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "")
                    .append(URLEncoder.encode(keysAndValues[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(host() + "/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream outputStream = connection.getOutputStream()) {
            outputStream.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The last request the stand-in got on this path, or null. */
    protected RecordedRequest lastRequest(String path) {
        List<RecordedRequest> requests = server.getRequests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).getPath().equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** Opens a screen as Android does, and lets its first requests come back. */
    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        idleFor(100);
        return activity;
    }

    /** Hands a later start to a running singleTask screen, which Android delivers to its onNewIntent. */
    protected static void newIntent(ActivityController<?> running, Intent intent) {
        running.newIntent(intent);
        idleFor(100);
    }

    /** Starts the app as a person does from the launcher: the activity the manifest gives MAIN and LAUNCHER. */
    @SuppressWarnings("unchecked")
    protected static Activity launch() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        try {
            return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another screen, and returns its intent. */
    protected static Intent waitForStarted(Activity activity, Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName() + " to start", () -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getClassName().equals(screen.getName()))) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        return started[0];
    }

    /** The text of the last toast shown, or null. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView message = view != null ? view.findViewById(android.R.id.message) : null;
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(lastToast()));
    }

    /** A user signed in as the login screens leave one: token, invite code bound. */
    protected static void signIn() {
        QuickMMKV.save("auth_token", "stand-in-token-test");
        QuickMMKV.save("is_invite_code_bound", true);
        EasyConfig.getInstance().addParam("token", "stand-in-token-test");
    }

    /** Clicks a view as a person does. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            fail("No view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idleFor(50);
    }

    /** Runs the main thread for a second of real time, so that what must not happen (a request, a dialog) can. */
    protected static void letRun() {
        long end = System.currentTimeMillis() + 1_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks a view and opens the screen it starts. */
    protected static <T extends Activity> T follow(Activity activity, int id, Class<T> screen) {
        click(activity, id);
        return open(screen, waitForStarted(activity, screen));
    }

    /** Waits for a request on this path whose parameter has this value, and returns it. */
    protected RecordedRequest waitForParam(String path, String name, String value) {
        waitFor(path + " with " + name + "=" + value,
                () -> lastRequest(path) != null && value.equals(lastRequest(path).getParam(name)));
        return lastRequest(path);
    }

    /** The text of a TextView. */
    protected static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        if (view == null) {
            fail("No view " + activity.getResources().getResourceEntryName(id));
        }
        return view.getText().toString();
    }

    /** A view of the fragment's own layout. */
    protected static <V extends View> V view(Fragment fragment, int id) {
        V view = fragment.requireView().findViewById(id);
        if (view == null) {
            fail("No view " + fragment.getResources().getResourceEntryName(id));
        }
        return view;
    }

    protected static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** The page of this class among the activity's fragments. */
    protected static <F extends Fragment> F page(FragmentActivity activity, Class<F> pageClass) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (pageClass.isInstance(fragment)) {
                return pageClass.cast(fragment);
            }
        }
        throw new AssertionError("No page " + pageClass.getSimpleName());
    }

    /** Whether the view, or one inside it, shows this text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** How many rows the list's adapter holds. */
    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The list's row at this position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * From now on (this test), the backend answers this path with this body: a case the stand-in's data files don't
     * hold. The app's network setup is otherwise kept.
     */
    protected static void backendAnswers(String path, String body) {
        EasyConfig config = EasyConfig.getInstance();
        OkHttpClient client = config.getClient().newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (!request.url().encodedPath().equals("/" + path)) {
                return chain.proceed(request);
            }
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(body, MediaType.get("application/json; charset=utf-8")))
                    .build();
        }).build();
        EasyConfig copy = EasyConfig.with(client).setServer(config.getServer()).setHandler(config.getHandler())
                .setInterceptor(config.getInterceptor()).setRetryCount(config.getRetryCount());
        for (Map.Entry<String, String> param : config.getParams().entrySet()) {
            copy.addParam(param.getKey(), param.getValue());
        }
        copy.into();
    }

    /** Home with this tab of its bottom bar tapped (0 Home, 1 Dramas, 2 Data, 3 Me). */
    protected static HomeActivity openHomeTab(int position) {
        HomeActivity home = open(HomeActivity.class);
        tab(home, position);
        return home;
    }

    /** Taps the bottom bar's item at this position. */
    protected static void tab(HomeActivity home, int position) {
        row(home.findViewById(R.id.rv_home_navigation), position).performClick();
        idleFor(100);
    }

    /** Pulls the list up at its end, once it has settled, as a person does to load more. */
    protected static void loadMore(SmartRefreshLayout layout) {
        waitFor("the list to settle", () -> layout.getState() == RefreshState.None);
        layout.autoLoadMore();
        idleFor(50);
    }

    /** Pulls the list down, once it has settled, as a person does to reload it. */
    protected static void refresh(SmartRefreshLayout layout) {
        waitFor("the list to settle", () -> layout.getState() == RefreshState.None);
        layout.autoRefresh();
        idleFor(50);
    }

    /** The text on the clipboard, or null. */
    protected static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /** Types into a field as a person does. */
    protected static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        if (view == null) {
            fail("No field " + activity.getResources().getResourceEntryName(id));
        }
        view.setText(text);
    }

    /** Taps after the pause a person leaves between two taps. */
    protected static void tap(Activity activity, int id) {
        waitFor("a pause between taps", () -> System.currentTimeMillis() - sLastTap >= TAP_GAP);
        sLastTap = System.currentTimeMillis();
        click(activity, id);
    }

    /** The dialog on top, waiting for one to show. */
    protected static Dialog dialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view in the topmost showing dialog that holds it (a loading dialog may show above it for a while). */
    protected static void clickInDialog(int id) {
        dialogWith(id).findViewById(id).performClick();
        idleFor(50);
    }

    /** The dialog now showing that holds this view. */
    protected static Dialog dialogWith(int id) {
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
}
