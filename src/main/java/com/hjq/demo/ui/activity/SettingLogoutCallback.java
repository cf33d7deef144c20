/*
 * An HttpCallback bound to a SetActivity that, on success, starts LoginNewActivity and calls
 * finishAllActivities with LoginNewActivity.class. Unlike SetActivity's inline callbacks, it does
 * not clear the stored token or guest flag.
 */
package com.hjq.demo.ui.activity;

import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

// Request callback of SetActivity: returns to the login page on success
class SettingLogoutCallback extends HttpCallback<HttpData<Void>> {
    final SetActivity settingActivity;

    /**
     * The listener is passed to HttpCallback's constructor, and the activity is kept for starting
     * the login screen.
     */
    SettingLogoutCallback(SetActivity settingActivity, OnHttpListener<?> onHttpListener) {
        super(onHttpListener);
        this.settingActivity = settingActivity;
    }

    @Override
    public void onSucceed(HttpData<Void> httpData) {
        this.settingActivity.startActivity(LoginNewActivity.class);
        ActivityManager.getInstance().finishAllActivities(LoginNewActivity.class);
    }
}
