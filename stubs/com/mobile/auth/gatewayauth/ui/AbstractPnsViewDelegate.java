package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/**
 * Stand-in for the Alibaba number sign-in SDK (com.mobile.auth.gatewayauth): sets up a custom layout once the
 * sign-in page has inflated it. It declares nothing else, so the app's subclasses reach their own class's
 * members.
 */
public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
