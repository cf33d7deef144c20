/*
 * Opens the legacy recharge store and the task voucher screen against the local server. The store
 * shows memberships in one list and coin packs in a grid. When the number of packs is odd, the
 * last pack moves to its own card and the grid keeps the rest. The voucher tests tap the grid's
 * add cell, answer the permission request, pick a picture through the shared picker helper, then
 * check the upload and the submit request.
 */
package com.hjq.demo.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.ImageSelectActivity;
import com.hjq.demo.ui.activity.StoreActivity;
import com.hjq.demo.ui.activity.VoucherActivity;

import org.junit.Test;

/** The legacy recharge store (StoreActivity) and the task voucher (VoucherActivity). */
public class LegacyStoreTest extends LegacyTestCase {

    /**
     * Reads a text view inside a list row or card, not inside an activity.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void storeShowsMembershipsAndCoinPacks() {
        StoreActivity activity = open(StoreActivity.class);
        // Opening the store asks for both memberships and coin packs.
        waitForRequest("addons/dramas/vip/index");
        waitForRequest("addons/dramas/usable/index");
        RecyclerView memberships = activity.findViewById(R.id.rv_huiyuan);
        RecyclerView coins = activity.findViewById(R.id.rv_jifen);
        // The server's default data has three memberships.
        waitFor("the memberships", () -> memberships.getAdapter().getItemCount() == 3);
        View week = row(memberships, 0);
        assertEquals("7周卡", text(week, R.id.tv_days));
        assertEquals("7天会员", text(week, R.id.tv_weekiy));
        // Prices are shown with a CNY prefix.
        assertEquals("CNY9.90", text(week, R.id.tv_price));
        // An even number of coin packs: all in the grid.
        waitFor("the coin packs", () -> coins.getAdapter().getItemCount() == 4);
        assertEquals("600", text(row(coins, 1), R.id.tv_num));
        // A pack's flag shows in tv_youhui; row 0 has no flag and hides it.
        assertEquals("hot", text(row(coins, 1), R.id.tv_youhui));
        assertEquals(View.GONE, row(coins, 0).findViewById(R.id.tv_youhui).getVisibility());
    }

    @Test
    public void anOddCoinPackIsShownApart() {
        // Three packs, an odd number, so the last one should go apart.
        server.setData("addons/dramas/usable/index", "{\"list\":["
                + "{\"original_usable\":\"100\",\"give_usable\":\"0\",\"price\":\"1.00\",\"flag\":\"\"},"
                + "{\"original_usable\":\"600\",\"give_usable\":\"60\",\"price\":\"6.00\",\"flag\":\"hot\"},"
                + "{\"original_usable\":\"9800\",\"give_usable\":\"2000\",\"price\":\"98.00\",\"flag\":\"best\"}]}");
        StoreActivity activity = open(StoreActivity.class);
        RecyclerView coins = activity.findViewById(R.id.rv_jifen);
        View card = activity.findViewById(R.id.rl_jifen);
        // The separate card is filled only after the list arrives, so the test waits on it.
        waitFor("the last pack apart", () -> "9800".equals(text(card, R.id.tv_jifen_num)));
        assertEquals("2000", text(card, R.id.tv_bottom_num));
        assertEquals("CNY98.00", text(card, R.id.tv_price));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_youhui).getVisibility());
        assertEquals("best", text(card, R.id.tv_youhui));
        // Three packs give two in the grid and one on the card.
        assertEquals(2, coins.getAdapter().getItemCount());
    }

    @Test
    public void voucherGoesInWithItsPicture() throws Exception {
        VoucherActivity activity = open(VoucherActivity.class, new Intent().putExtra("id", "7"));
        GridView pictures = activity.findViewById(R.id.gv_img);
        // An empty grid holds just the add cell.
        waitFor("the add cell", () -> pictures.getChildCount() == 1);
        // Tapping the add cell at position 0 starts the permission request.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        answerPermissions(activity, true);
        pickPicture(activity);

        RecordedRequest upload = waitForRequest("common/upload");
        // The recorded image param must end in " bytes)".
        assertTrue(upload.getParam("image"), upload.getParam("image").endsWith(" bytes)"));
        // The uploaded picture takes position 0, ahead of the add cell.
        waitFor("the picture and the add cell", () -> pictures.getChildCount() == 2);
        String url = (String) pictures.getAdapter().getItem(0);
        assertTrue(url, url.matches("http://.*/files/upload/\\d+\\.(jpg|png)"));

        type(activity, R.id.ed_vucher, "已完成任务");
        tap(activity, R.id.tv_tijiao);
        RecordedRequest submit = waitForRequest("addons/dramas/job/submit");
        assertEquals("7", submit.getParam("job_id"));
        // With one picture, the images param is its address with a leading comma.
        assertEquals("," + url, submit.getParam("images"));
        assertEquals("已完成任务", submit.getParam("user_remark"));
        waitForToast("操作成功");
        // The screen closes after a successful submit.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voucherPictureNeedsThePermissions() {
        VoucherActivity activity = open(VoucherActivity.class, new Intent().putExtra("id", "7"));
        GridView pictures = activity.findViewById(R.id.gv_img);
        waitFor("the add cell", () -> pictures.getChildCount() == 1);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        // Without a rationale flag set, the refusal counts as permanent and gets this toast.
        answerPermissions(activity, false);
        assertEquals("被永久拒绝授权，请手动授予相片和相机权限", lastToast());
        assertNull(started(activity, ImageSelectActivity.class));
    }
}
