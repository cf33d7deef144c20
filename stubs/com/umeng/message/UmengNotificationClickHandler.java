package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK (com.umeng.message), a plain stand-in for a service no registry serves: what a
 * tap on a push notification does, chosen by the message's after_open. The app subclasses it;
 * {@link PushAgent#click} calls it.
 */
public class UmengNotificationClickHandler {

    /**
     * after_open "go_custom": left to the app. Nothing happens by default.
     */
    public void dealWithCustomAction(Context context, UMessage msg) {}

    /**
     * after_open "go_app": opens the app's launcher activity.
     */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * after_open "go_activity": opens the activity whose class name the message holds in its activity field.
     */
    public void openActivity(Context context, UMessage msg) {
        if (TextUtils.isEmpty(msg.activity)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, msg.activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
