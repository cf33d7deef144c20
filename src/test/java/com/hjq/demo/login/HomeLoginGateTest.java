/*
 * Drives the home screen while signed out to check its sign-in gate, then signs in and logs out
 * from the settings screen. The first test reaches Home through the splash screen. The second test
 * uses signIn() from the shared base. It then reads the server's recorded requests in order, to
 * place the logout before the next one-click token request.
 */
package com.hjq.demo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.demo.R;
import com.hjq.demo.manager.PrivacyManager;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.LoginPhoneActivity;
import com.hjq.demo.ui.activity.MyCenterSetActivity;
import com.hjq.demo.ui.activity.SplashActivity;
import com.hjq.demo.util.QuickMMKV;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Home's Data and Me tabs need a sign-in, which starts with one-click sign-in and falls back to phone login. */
public class HomeLoginGateTest extends LoginTestCase {

    @Test
    public void loggedOutTapOnDataOrMeOpensSignIn() {
        // Set before the splash screen opens, so that the splash screen goes on to Home, which the
        // next line waits for.
        PrivacyManager.setPrivacyAgreed(true);
        SplashActivity splash = open(SplashActivity.class);
        HomeActivity home = open(HomeActivity.class, waitForStarted(splash, HomeActivity.class));
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        ViewPager pager = home.findViewById(R.id.vp_home_pager);

        // A tap on the fourth navigation item must start phone login and leave the pager on its
        // first page. The tap on the third item below must do the same.
        navigation.getChildAt(3).performClick();
        waitForStarted(home, LoginPhoneActivity.class);
        assertEquals(0, pager.getCurrentItem());

        navigation.getChildAt(2).performClick();
        waitForStarted(home, LoginPhoneActivity.class);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void logoutStartsOneClickSignInAfresh() {
        signIn();
        MyCenterSetActivity settings = open(MyCenterSetActivity.class);
        click(settings, R.id.iv_btn_my_center_set_loginout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report_reserve_confirm).performClick();

        waitForRequest("auth/logout");
        waitForRequest("login/fusion_auth_token");
        // The positions of the last logout and the last token request in the recorded list show
        // that the token request came after the logout. It is not one left over from the earlier
        // sign-in.
        List<RecordedRequest> requests = server.getRequests();
        assertTrue("a new one-click token after the logout",
                requests.indexOf(lastRequest("login/fusion_auth_token")) > requests.indexOf(lastRequest("auth/logout")));
        assertFalse(QuickMMKV.has("auth_token"));
    }
}
