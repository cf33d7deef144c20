/*
 * Checks what the app does with a push in three cases: in front it shows a notice dialog and no
 * system notification, on the splash it only sets a flag for Home, and in the background it posts
 * a notification whose tap opens the message. Each test starts the app through startApp, builds a
 * push with push(), sets the process importance through appProcesses, then hands the push to
 * PushAgent's deliver or click. The @Before method resets the shared PushNotificationManager so
 * that state left by one test does not carry into the next.
 */
package com.hjq.demo.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.R;
import com.hjq.demo.manager.PrivacyManager;
import com.hjq.demo.manager.PushNotificationManager;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.MyCenterMessageNoticeDetailActivity;
import com.hjq.demo.ui.activity.SplashActivity;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.umeng.UmengPush;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A push while the app is in front, a push in the background whose notification is tapped. */
public class PushTest extends AppTestCase {

    /** The push state a fresh process starts with (the manager outlives each test's application). */
    @Before
    public void forgetPushes() {
        PushNotificationManager.getInstance().clearNotificationClickState();
        PushNotificationManager.getInstance().clearLastUmengMessageBean();
        // The last push id is reset to empty, so no id from an earlier test stays recorded as the
        // last one.
        PushNotificationManager.getInstance().setLastPushMessageId("");
    }

    @Test
    public void aPushInFrontShowsANoticeThatOpensTheMessage() {
        SplashActivity splash = startApp();
        HomeActivity home = open(HomeActivity.class, waitForStarted(splash, HomeActivity.class));
        // The newest-unread popup Home shows on start is dismissed first, so the next notice found
        // is the one the push brings.
        MessagesTest.waitForNotice("平台规则更新公告（12）").findViewById(R.id.tv_ui_cancel).performClick();

        UMessage push = push("front-11", "11", "收益通知");
        // The main process is marked foreground before delivery; this test and the background one
        // differ in the importance given here.
        appProcesses(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        PushAgent.getInstance(home).deliver(push);
        Dialog notice = MessagesTest.waitForNotice(push.title);
        assertEquals(push.text, MessagesTest.dialogText(notice, R.id.tv_content));
        assertEquals("关闭", MessagesTest.dialogText(notice, R.id.tv_ui_cancel));
        // While the app is in front, no system notification is posted; the notice dialog takes its
        // place.
        assertTrue(notifications().isEmpty());

        notice.findViewById(R.id.tv_ui_confirm).performClick();
        // Confirm passes the push's message_id and type_name extras to the detail screen as its id
        // and name.
        Intent detail = waitForStarted(home, MyCenterMessageNoticeDetailActivity.class);
        assertEquals("11", detail.getStringExtra("id"));
        assertEquals("收益通知", detail.getStringExtra("name"));
    }

    @Test
    public void aPushOnTheSplashWaitsForHome() {
        SplashActivity splash = startApp();
        PushAgent.getInstance(splash).deliver(push("splash-12", "12", "系统公告"));
        idleFor(100);
        // A push while only the splash is up shows no dialog and leaves the
        // need_check_in_app_message flag set for Home.
        assertNull(MessagesTest.notice());
        assertTrue(QuickMMKV.getBoolean("need_check_in_app_message"));

        open(HomeActivity.class, waitForStarted(splash, HomeActivity.class));
        MessagesTest.waitForNotice("平台规则更新公告（12）");
        // Once Home opens it shows the newest unread popup itself and clears the flag.
        assertFalse(QuickMMKV.getBoolean("need_check_in_app_message"));
    }

    @Test
    public void aPushInTheBackgroundIsTappedAndOpensTheMessage() {
        SplashActivity splash = startApp();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                waitForStarted(splash, HomeActivity.class)).setup();
        HomeActivity home = controller.get();
        MessagesTest.waitForNotice("平台规则更新公告（12）").findViewById(R.id.tv_ui_cancel).performClick();
        // Home is paused and stopped and the process marked cached, so the delivery below counts
        // as a background one.
        controller.pause().stop();
        inBackground();

        UMessage push = push("back-11", "11", "收益通知");
        PushAgent.getInstance(home).deliver(push);
        idleFor(100);
        assertNull(MessagesTest.notice());
        List<Notification> shown = notifications();
        // Exactly one system notification, carrying the push's title, and no in-app notice.
        assertEquals(1, shown.size());
        assertEquals(push.title, shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        PushAgent.getInstance(home).click(push);
        // Robolectric hands out the screens started last first: the message, then the app brought to the front.
        Intent detail = waitForStarted(home, MyCenterMessageNoticeDetailActivity.class);
        assertEquals("11", detail.getStringExtra("id"));
        waitForStarted(home, SplashActivity.class);
        // The detail intent is opened as a screen to check that reading it sends the read call for
        // message 11.
        open(MyCenterMessageNoticeDetailActivity.class, detail);
        waitForRequest("notice/message/inbox/read/11");
    }

    /** The app started from its launcher, signed in, once push has registered. */
    private static SplashActivity startApp() {
        PrivacyManager.setPrivacyAgreed(true);
        signIn();
        SplashActivity splash = open(SplashActivity.class);
        // Privacy consent is set before the splash opens, and the wait for a device token means
        // pushes delivered afterwards reach a registered agent.
        waitFor("push to register", () -> UmengPush.getInstance().getDeviceToken() != null);
        return splash;
    }

    /** A push of the inbox message of this id, with that message's title. */
    private static UMessage push(String pushId, String messageId, String typeName) {
        UMessage push = new UMessage();
        // msg_id is the push's own id, while message_id in extra is the inbox id the detail screen
        // opens; title and text end with that id, for example 推送11, so the push's notice differs
        // from the popup for message 12.
        push.msg_id = pushId;
        push.title = "推送" + messageId;
        push.text = "推送的正文" + messageId;
        push.extra.put("message_id", messageId);
        push.extra.put("type_name", typeName);
        return push;
    }

    /** The app's process drops behind others, as when the person goes to another app. */
    private static void inBackground() {
        appProcesses(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }

    /** The app's processes as Android may list them: the push channel's first, then the main one at this importance. */
    private static void appProcesses(int importance) {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        ActivityManager.RunningAppProcessInfo channel = new ActivityManager.RunningAppProcessInfo();
        // The :channel entry always sits first at foreground-service importance, so only the main
        // process's entry, named by the bare package name, changes between front and background.
        channel.processName = packageName + ":channel";
        channel.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = packageName;
        process.importance = importance;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(channel, process));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification posted through the application's NotificationManager, as
        // Robolectric's shadow has recorded them.
        return shadowOf(manager).getAllNotifications();
    }
}
