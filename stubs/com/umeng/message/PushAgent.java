package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushInAppMessageCallback;
import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK (com.umeng.message), a plain stand-in for a service no registry serves.
 * Registration always succeeds, later on the main thread, with a device token made once and kept in the app's
 * files. No server sends anything: a push is simulated by handing a message to {@link #deliver}, and a tap on
 * its notification by {@link #click}; both reach the handlers the app set.
 */
public final class PushAgent {

    private static final String PREFERENCES_NAME = "umeng_push";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static volatile PushAgent sInstance;

    /** The application context of the latest getInstance call. */
    private volatile Context mContext;
    private volatile UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private volatile UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent() {}

    public static PushAgent getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushAgent.class) {
                if (sInstance == null) {
                    sInstance = new PushAgent();
                }
            }
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    /**
     * No in-app messages exist, so the callback is never called.
     */
    public void setInAppMessageCallback(UPushInAppMessageCallback callback) {}

    public void register(IUmengRegisterCallback callback) {
        String deviceToken = getDeviceToken();
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
    }

    /**
     * A message arrives, on the main thread: a "custom" one goes to dealWithCustomMessage; any other is turned
     * into a notification by getNotification and posted to the tray unless that returns null.
     */
    public void deliver(UMessage msg) {
        runOnMainThread(() -> {
            UmengMessageHandler handler = mMessageHandler;
            if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
                handler.dealWithCustomMessage(mContext, msg);
                return;
            }
            Notification notification = handler.getNotification(mContext, msg);
            if (notification != null) {
                NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(String.valueOf(msg.msg_id).hashCode(), notification);
            }
        });
    }

    /**
     * The user taps the message's notification, on the main thread: after_open "go_activity" goes to
     * openActivity, "go_custom" to dealWithCustomAction, anything else to launchApp.
     */
    public void click(UMessage msg) {
        runOnMainThread(() -> {
            UmengNotificationClickHandler handler = mNotificationClickHandler;
            if (UMessage.NOTIFICATION_GO_ACTIVITY.equals(msg.after_open)) {
                handler.openActivity(mContext, msg);
            } else if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
                handler.dealWithCustomAction(mContext, msg);
            } else {
                handler.launchApp(mContext, msg);
            }
        });
    }

    private synchronized String getDeviceToken() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String deviceToken = preferences.getString(KEY_DEVICE_TOKEN, null);
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_DEVICE_TOKEN, deviceToken).apply();
        }
        return deviceToken;
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
