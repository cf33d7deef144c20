package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Umeng push SDK (com.umeng.message), a plain stand-in for a service no registry serves: the
 * server has no in-app cards for this app, so none is ever shown and nothing is closed.
 */
public final class InAppMessageManager {

    private static final InAppMessageManager INSTANCE = new InAppMessageManager();

    private InAppMessageManager() {}

    public static InAppMessageManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setInAppMsgDebugMode(boolean debug) {}

    public void showCardMessage(Activity activity, String label, IUmengInAppMsgCloseCallback callback) {}

    public void setPlainTextSize(int titleTextSize, int contentTextSize, int buttonTextSize) {}
}
