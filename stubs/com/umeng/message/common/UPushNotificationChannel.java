package com.umeng.message.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the Umeng push SDK (com.umeng.message), a plain stand-in for a service no registry serves: the
 * notification channels push notifications are posted in (Android 8 and later).
 */
public final class UPushNotificationChannel {

    /** The channel of ordinary push notifications. */
    public static final String DEFAULT_CHANNEL_ID = "upush_default";
    /** The channel of push notifications that make no sound. */
    public static final String SILENCE_CHANNEL_ID = "upush_silence";

    private UPushNotificationChannel() {}

    /**
     * Creates the default channel where the system has channels; returns its id.
     */
    public static String getDefaultMode(Context context) {
        createChannel(context, DEFAULT_CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT);
        return DEFAULT_CHANNEL_ID;
    }

    /**
     * Creates the silent channel where the system has channels; returns its id.
     */
    public static String getSilenceMode(Context context) {
        createChannel(context, SILENCE_CHANNEL_ID, "Push (silent)", NotificationManager.IMPORTANCE_LOW);
        return SILENCE_CHANNEL_ID;
    }

    private static void createChannel(Context context, String id, String name, int importance) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }
}
