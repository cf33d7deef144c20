package com.hjq.demo.start;

import static org.junit.Assert.assertNotNull;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.manager.PrivacyManager;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.SplashActivity;

import org.junit.Test;

public class ColdStartTest extends AppTestCase {

    @Test
    public void splashGoesHomeAfterItsRequests() {
        PrivacyManager.setPrivacyAgreed(true);
        SplashActivity splash = open(SplashActivity.class);
        waitForRequest("sys/config/app_init");
        waitForRequest("sys/app/version");
        assertNotNull(waitForStarted(splash, HomeActivity.class));
    }
}
