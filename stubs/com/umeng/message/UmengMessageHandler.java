package com.umeng.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK (com.umeng.message), a plain stand-in for a service no registry serves: what
 * happens to a message that arrives. The app subclasses it; {@link PushAgent#deliver} calls it.
 */
public class UmengMessageHandler {

    /**
     * A message without a notification (display_type "custom"). Nothing happens by default.
     */
    public void dealWithCustomMessage(Context context, UMessage msg) {}

    /**
     * The tray notification for a message, or null to show none. By default: its title and text in the default
     * push channel; a tap opens the app.
     */
    public Notification getNotification(Context context, UMessage msg) {
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                UPushNotificationChannel.getDefaultMode(context))
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true);
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, flags));
        }
        return builder.build();
    }
}
