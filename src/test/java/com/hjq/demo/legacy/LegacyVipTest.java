/*
 * Checks the legacy membership screens. Four tier carousels share one layout: five cards, with a
 * blank spacer at each end and the tiers between them, snapping back to the first tier when
 * dragged towards the start. Three member pages each send their info request on opening and again
 * on a pull to refresh. The web page loads the given address and exposes an "Android" script
 * interface, whose methods the test calls by reflection.
 */
package com.hjq.demo.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.demo.R;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.MyCenterInviteFriendActivity;
import com.hjq.demo.ui.activity.MyCenterVip1Activity;
import com.hjq.demo.ui.activity.MyCenterVip2Activity;
import com.hjq.demo.ui.activity.MyCenterVip3Activity;
import com.hjq.demo.ui.activity.MyCenterVipActivity;
import com.hjq.demo.ui.activity.MyCenterVipChange1Activity;
import com.hjq.demo.ui.activity.MyCenterVipChange2Activity;
import com.hjq.demo.ui.activity.MyCenterVipChange3Activity;
import com.hjq.demo.ui.activity.MyCenterVipWebActivity;
import com.hjq.demo.ui.fragment.ShortDramaIncomeFragment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The legacy membership screens: the tier carousels, the member pages, and the membership web page. */
public class LegacyVipTest extends LegacyTestCase {

    /**
     * The web page's address is built on this host; the shadow WebView only records the URL it
     * loads.
     */
    private static final String HOST = "http://127.0.0.1:18080";

    @Test
    public void tierCarouselsStartOnTheFirstTierAndKeepOffTheEnds() {
        List<Class<? extends Activity>> screens = Arrays.asList(MyCenterVipActivity.class,
                MyCenterVip1Activity.class, MyCenterVip2Activity.class, MyCenterVip3Activity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = open(screen);
            RecyclerView carousel = activity.findViewById(R.id.rlv_my_center_vip);
            LinearLayoutManager layout = (LinearLayoutManager) carousel.getLayoutManager();
            assertEquals(screen.getSimpleName(), RecyclerView.HORIZONTAL, layout.getOrientation());
            // Positions 0 and 4 are the blank spacers; 1 to 3 are the tiers.
            assertEquals(screen.getSimpleName(), 5, carousel.getAdapter().getItemCount());
            waitFor("the first tier in front", () -> layout.findFirstVisibleItemPosition() == 1);

            // The two end cards are blank spacers; dragged towards the start, the carousel goes back to the first tier.
            carousel.scrollBy(-10, 0);
            // A 10-pixel drag brings spacer 0 into view.
            assertEquals(0, layout.findFirstVisibleItemPosition());
            waitFor("the first tier in front again", () -> layout.findFirstVisibleItemPosition() == 1);
            assertEquals(View.VISIBLE, card(carousel, 1).getVisibility());
            carousel.scrollToPosition(4);
            idleFor(100);
            // The end spacer keeps its place in the layout but is drawn invisible.
            assertEquals(View.INVISIBLE, card(carousel, 4).getVisibility());
        }
    }

    /** The card root of the carousel's item at this position. */
    private static View card(RecyclerView carousel, int position) {
        // The holder exists only once the layout has bound that position, hence the wait.
        waitFor("card " + position, () -> carousel.findViewHolderForAdapterPosition(position) != null);
        return carousel.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_my_center_vip_root);
    }

    @Test
    public void memberPagesLoadOnOpenAndOnPull() {
        // Each row pairs a screen with the request it should send; the third screen uses a
        // different path.
        Object[][] pages = {
                {MyCenterVipChange1Activity.class, "member/info"},
                {MyCenterVipChange2Activity.class, "member/info"},
                {MyCenterVipChange3Activity.class, "member/level/info"}};
        for (Object[] page : pages) {
            // The first two screens share a path, so the server's record is cleared before each
            // screen and the count below belongs to that screen alone.
            server.reset();
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<? extends Activity>) page[0]);
            String path = (String) page[1];
            waitForRequest(path);
            refresh(activity.findViewById(R.id.refreshLayout));
            // Two requests: one on opening, one on the pull.
            waitFor(path + " again on the pull", () -> requestCount(path) == 2);
        }
    }

    @Test
    public void membershipWebPageLoadsAndAnswersThePage() throws Exception {
        signIn();
        MyCenterVipWebActivity activity = open(MyCenterVipWebActivity.class,
                new Intent().putExtra("intent_key_url", HOST + "/pages/vip").putExtra("id", "12"));
        WebView page = activity.findViewById(R.id.wv_browser_view);
        // The address from the intent is loaded unchanged.
        assertEquals(HOST + "/pages/vip", shadowOf(page).getLastLoadedUrl());

        // What the page's script calls on "Android".
        Object android = shadowOf(page).getJavascriptInterface("Android");
        // getToken returns JSON holding the token stored by signIn and the screen's "id" extra.
        JsonObject token = JsonParser.parseString((String) call(android, "getToken")).getAsJsonObject();
        assertEquals("stand-in-token-test", token.get("token").getAsString());
        assertEquals("12", token.get("id").getAsString());
        call(android, "toView");
        // toView opens HomeActivity on ShortDramaIncomeFragment.
        assertEquals(ShortDramaIncomeFragment.class,
                waitForStarted(activity, HomeActivity.class).getSerializableExtra("fragmentClass"));
        call(android, "toInvite");
        waitForStarted(activity, MyCenterInviteFriendActivity.class);
        call(android, "onBack");
        idleFor(50);
        assertTrue(activity.isFinishing());

        // With no address there is nothing to show.
        assertTrue(open(MyCenterVipWebActivity.class).isFinishing());
    }

    private static Object call(Object javascriptInterface, String name) throws Exception {
        // getDeclaredMethod with no parameter types finds only no-argument methods declared on the
        // interface's own class; setAccessible allows non-public ones, and invoke returns null for
        // void methods.
        Method method = javascriptInterface.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(javascriptInterface);
    }
}
