package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng push SDK (com.umeng.message), a plain stand-in for a service no registry serves: one
 * push message. A bean with public fields, so it can be turned into JSON and back.
 */
public class UMessage {

    /** display_type of a message shown in the notification tray. */
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    /** display_type of a message handed to the app only, without a notification. */
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    /** after_open: a tap opens the app. */
    public static final String NOTIFICATION_GO_APP = "go_app";
    /** after_open: a tap opens the activity named in {@link #activity}. */
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    /** after_open: a tap is left to the app's click handler. */
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    public String display_type = DISPLAY_TYPE_NOTIFICATION;
    public String title;
    public String text;
    public String after_open = NOTIFICATION_GO_APP;
    public String activity;
    public String custom;
    public Map<String, String> extra = new HashMap<>();

    public String getMsgId() {
        return msg_id;
    }

    @Override
    public String toString() {
        return "UMessage{msg_id=" + msg_id + ", display_type=" + display_type + ", title=" + title
                + ", text=" + text + ", after_open=" + after_open + ", activity=" + activity
                + ", custom=" + custom + ", extra=" + extra + "}";
    }
}
