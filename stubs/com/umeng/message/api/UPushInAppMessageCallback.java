package com.umeng.message.api;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK (com.umeng.message): events of an in-app message. The stand-in shows none.
 */
public interface UPushInAppMessageCallback {

    void onShow(Context context, UMessage msg);

    void onClick(Context context, UMessage msg);

    void onDismiss(Context context, UMessage msg);
}
