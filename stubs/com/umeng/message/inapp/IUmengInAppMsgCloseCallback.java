package com.umeng.message.inapp;

/**
 * Stand-in for the Umeng push SDK (com.umeng.message): told when an in-app card is closed.
 */
public interface IUmengInAppMsgCloseCallback {

    void onClose();
}
