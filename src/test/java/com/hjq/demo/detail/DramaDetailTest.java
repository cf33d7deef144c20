/*
 * Drives the drama detail page under Robolectric and checks what it shows and does: the fields and
 * tags filled from the detail request, the two section tabs, pull to refresh, saving the cover
 * into the gallery, copying and opening the share link, the tutorial page and the report button.
 * Most tests open the page through openDrama from DetailTestCase, which waits until the episode
 * grid has items. theDramaTappedAtHome and openWithoutWaiting build the activity themselves, and
 * both store it in the shared page field. Sign-in state, set by signIn or by saving only an auth
 * token, decides which branch a tap takes. Without registerBrowser no app resolves the page's view
 * intent, and netdiskLinkMistakes relies on that.
 */
package com.hjq.demo.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.R;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.HomeVideoDetailActivity;
import com.hjq.demo.ui.activity.LoginInviteCodeActivity;
import com.hjq.demo.ui.activity.LoginPhoneActivity;
import com.hjq.demo.util.QuickMMKV;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The drama detail, its cover, its Netdisk link, its tutorial and 报备. */
public class DramaDetailTest extends DetailTestCase {

    /**
     * The share address that drama 101's detail returns; copyAndOpenTheNetdiskLink expects it both
     * inside the copied text and as the data of the started view intent.
     */
    private static final String PAN_URL = "http://127.0.0.1:18080/pages/pan_share";

    @Test
    public void theDramaTappedAtHome() {
        HomeActivity home = open(HomeActivity.class);
        RecyclerView hot = home.findViewById(R.id.rlv_home_recommend);
        waitFor("the hot dramas", () -> hot.getChildCount() > 0);
        hot.getChildAt(0).performClick();
        // The page is built from the intent that the home list's tap started, so it carries
        // whatever extras the list puts there rather than the ones openDrama sets.
        page = Robolectric.buildActivity(HomeVideoDetailActivity.class,
                waitForStarted(home, HomeVideoDetailActivity.class)).setup();
        HomeVideoDetailActivity detail = page.get();
        // Waits for exactly 60 items rather than any, so the checks below run only once the grid
        // holds every episode the detail brings.
        waitFor("the episodes", () -> episodes(detail).getAdapter().getItemCount() == 60);

        assertText("闪婚后傅先生马甲藏不住了", detail, R.id.tv_home_detail_sketch_name);
        assertText("星河剧场", detail, R.id.tv_home_detail_theater_name);
        assertText("30％", detail, R.id.tv_home_detail_promotion_dividend);
        assertText("一场意外让她闪婚了神秘的傅先生，婚后才发现他的马甲一个比一个大……", detail, R.id.tv_home_detail_desc);
        assertText("全网上线时间: 2024-06-01", detail, R.id.tv_home_detail_online_time);
        assertText("剧目更新时间: 2024-06-20", detail, R.id.tv_home_detail_sketch_update_time);
        assertText("去报备", detail, R.id.iv_item_data_dialog_sure);
        // tags reads the tag list's laid-out children in child order, so this also checks the
        // order of the three tags.
        assertEquals(List.of("日更", "都市", "逆袭"), tags(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_video_detail_tag2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_video_detail_tag1).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_video_detail_tag4).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_video_detail_tag3).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_item_data_dialog_all_theater).getVisibility());
        // One request and one spacing: the page sets itself up once.
        assertEquals(1, requestCount("dramas/drama/101"));
        assertEquals(1, episodes(detail).getItemDecorationCount());

        // The two section tabs: the link pane first, then the episode grid.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_content).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_content1).getVisibility());
        // Tapping the second title hides the link pane and shows the grid; the holder at position
        // 0 shows "1", so episode numbers count from 1.
        click(detail, R.id.ll_layout_part2_title);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_content).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_content1).getVisibility());
        assertEquals("1", text(episodes(detail).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_item_home_detail_sketch_nums)));
        click(detail, R.id.ll_layout_part1_title);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_content).getVisibility());

        // Pull to refresh asks for the detail again.
        refresh(detail.findViewById(R.id.refreshLayout));
        // The count reaching 2 shows that the refresh sent the detail request again instead of
        // reusing the first answer.
        waitFor("the detail asked again", () -> requestCount("dramas/drama/101") == 2);
    }

    @Test
    public void saveTheCoverToTheGallery() {
        signIn();
        HomeVideoDetailActivity detail = openDrama("101");
        click(detail, R.id.tv_home_detail_sketch_cover_download);
        waitForToast("保存封面成功");
        // The expected path is the pictures directory, a slash, then the app's name;
        // imagesInserted reads it from the first insert into the images collection.
        String album = Environment.DIRECTORY_PICTURES + "/" + detail.getString(R.string.app_name);
        assertEquals(album, imagesInserted().get(0));
    }

    @Test
    public void loggedOutCoverAndLinkDoNothing() {
        HomeVideoDetailActivity detail = openDrama("101");
        // The browser is registered first, so a missing start below can only come from the sign-in
        // check, not from no app resolving the link.
        registerBrowser();
        click(detail, R.id.tv_home_detail_sketch_cover_download);
        click(detail, R.id.rl_layout_part1_link);
        click(detail, R.id.rl_layout_part1_jump);
        // Lets any delayed toast, clip or start surface before the three null checks, so they
        // prove nothing happened rather than nothing happened yet.
        idleFor(100);
        assertNull(lastToast());
        assertFalse(clipboardManager().hasPrimaryClip());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Signed in, the cover is saved once: the tap before saved nothing.
        signIn();
        click(detail, R.id.tv_home_detail_sketch_cover_download);
        waitForToast("保存封面成功");
        // One insert, not two, shows that the logged-out tap earlier queued no save that finished
        // later.
        assertEquals(1, imagesInserted().size());
    }

    @Test
    public void copyAndOpenTheNetdiskLink() {
        signIn();
        HomeVideoDetailActivity detail = openDrama("101");
        click(detail, R.id.rl_layout_part1_link);
        waitForToast("已复制");
        assertEquals("链接: " + PAN_URL + " 提取码: 8888", clipboardManager().getPrimaryClip().getItemAt(0).getText().toString());

        // Registered only after the copy, so the jump tap below resolves its view intent to this
        // component.
        registerBrowser();
        click(detail, R.id.rl_layout_part1_jump);
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PAN_URL, view.getDataString());
    }

    @Test
    public void netdiskLinkMistakes() {
        signIn();
        HomeVideoDetailActivity early;
        // While the test holds the stand-in it answers nothing: the detail has not come yet.
        synchronized (server) {
            // openWithoutWaiting returns while the detail request is still unanswered, so the link
            // tap hits a page with no link loaded.
            early = openWithoutWaiting("101");
            click(early, R.id.rl_layout_part1_link);
            waitForToast("暂无百度网盘链接");
        }
        // Leaving the block lets the detail be answered; the jump tap after it then finds a link
        // but no registered app to open it.
        waitFor("the detail", () -> episodes(early).getAdapter().getItemCount() > 0);
        // No app on the phone opens links.
        click(early, R.id.rl_layout_part1_jump);
        waitForToast("未找到可打开链接的应用");

        // Drama 103's link is refused by the page: even with a browser present, the jump shows the
        // format toast and starts nothing.
        HomeVideoDetailActivity noLink = openDrama("103");
        registerBrowser();
        click(noLink, R.id.rl_layout_part1_jump);
        waitForToast("链接格式不正确");
        assertNull(shadowOf(noLink).getNextStartedActivity());
    }

    @Test
    public void theTutorialOpensInTheBrowserPage() {
        HomeVideoDetailActivity detail = openDrama("101");
        click(detail, R.id.iv_item_data_dialog_all_theater);
        // waitForStarted hands back the started intent, and the tutorial address travels in its
        // url extra.
        assertEquals("http://127.0.0.1:18080/pages/operation_tutorial",
                waitForStarted(detail, BrowserActivity.class).getStringExtra("url"));

        // Drama 103 has no tutorial, so its button stays hidden.
        HomeVideoDetailActivity without = openDrama("103");
        assertEquals(View.GONE, without.findViewById(R.id.iv_item_data_dialog_all_theater).getVisibility());
    }

    @Test
    public void reportToTheLeader() {
        signIn();
        HomeVideoDetailActivity detail = openDrama("101");
        // Waits for the leader info request and its answer before the tap, since the dialog's
        // confirm copies the WeChat id that answer brings.
        waitForRequest("member/leader_info");
        waitForAnswers();
        click(detail, R.id.iv_item_data_dialog_sure);
        assertEquals("请添加团长微信完成报备", text(shownDialog().findViewById(R.id.tv_report_reserve_title)));
        clickInDialog(R.id.tv_report_reserve_confirm);
        waitForToast("已复制微信号");
        assertEquals("tuanzhang_888", clipboardManager().getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reportGates() {
        HomeVideoDetailActivity detail = openDrama("101");
        click(detail, R.id.iv_item_data_dialog_sure);
        // Logged out, the tap opens the phone login with FLAG_ACTIVITY_SINGLE_TOP set, checked by
        // masking the flags, and shows no dialog.
        assertTrue((waitForStarted(detail, LoginPhoneActivity.class).getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertNull(shownDialog());

        // A token without signIn passes the login gate but not the next one: the tap shows the
        // invite-code dialog, whose agree button opens the invite-code login.
        QuickMMKV.save("auth_token", "stand-in-token-test");
        click(detail, R.id.iv_item_data_dialog_sure);
        assertEquals("您还没有邀请码？", text(shownDialog().findViewById(R.id.tv_title)));
        clickInDialog(R.id.tv_agree);
        waitForStarted(detail, LoginInviteCodeActivity.class);

        // Already reported: the button says so and does nothing.
        signIn();
        // Drama 104 is already reported, so the button's label changes and a tap opens nothing.
        HomeVideoDetailActivity reported = openDrama("104");
        assertText("已报备", reported, R.id.iv_item_data_dialog_sure);
        click(reported, R.id.iv_item_data_dialog_sure);
        assertNull(shownDialog());
    }

    /**
     * Builds the page like openDrama but without the cover extra and without waiting for the
     * episodes, so the caller can act before the detail arrives; it also replaces the shared page
     * field.
     */
    private HomeVideoDetailActivity openWithoutWaiting(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeVideoDetailActivity.class)
                .putExtra("sketch_video_id", id);
        page = Robolectric.buildActivity(HomeVideoDetailActivity.class, intent).setup();
        return page.get();
    }

    /**
     * Reads only the children the tag list has laid out, so tags the list has not bound are not
     * returned.
     */
    private static List<String> tags(HomeVideoDetailActivity detail) {
        RecyclerView list = detail.findViewById(R.id.rv_home_detail_sketch_tag);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            tags.add(text(list.getChildAt(i).findViewById(R.id.tv_tag)));
        }
        return tags;
    }

    /** The album of each image put into the gallery. */
    private static List<String> imagesInserted() {
        // Keeps only inserts into the external images collection and returns each one's relative
        // path in insert order; inserts elsewhere, such as into Downloads, are skipped.
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        List<String> albums = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                albums.add(insert.getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
            }
        }
        return albums;
    }

    private static ClipboardManager clipboardManager() {
        return RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
    }

    /** Puts a browser on the phone: an app that opens web links. */
    private static void registerBrowser() {
        // The filter accepts view intents in the default and browsable categories with http or
        // https data, which is what the page's link intent must match to resolve.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }
}
