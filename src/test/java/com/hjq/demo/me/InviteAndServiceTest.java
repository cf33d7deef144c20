/*
 * Exercises the invite-friend and customer-service screens opened from the Me tab. openInvite
 * waits for the guide-link request and for the banner to show a poster. currentPoster finds the
 * page on screen through the RecyclerView inside the banner's ViewPager2, and swipeToNext drags it
 * as a finger would. qrText decodes a poster's QR image with ZXing, so that the link drawn in it
 * can be checked. Saving goes to the Gallery provider installed at the start of a test. The gate
 * and error cases change the saved invite-code state or the backend's answer before the screen
 * opens.
 */
package com.hjq.demo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hjq.demo.R;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.MyCenterInviteFriendActivity;
import com.hjq.demo.ui.activity.MyCenterServiceActivity;
import com.hjq.demo.util.QuickMMKV;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InviteAndServiceTest extends MeTestCase {

    /** The share dialog's choices, in their order. */
    private static final int WECHAT = 0;
    private static final int SAVE_TO_PHONE = 2;
    private static final int COPY_LINK = 3;

    /** The posters with my code and QR code; copy the code; share to WeChat; save the poster. */
    @Test
    public void inviteFriends() throws Exception {
        Gallery gallery = Gallery.install();
        MyCenterInviteFriendActivity invite = openInvite();
        // The guide-link request must ask for position share_url. The banner then holds three
        // posters, and both the screen and the first poster show the code 100088.
        assertEquals("share_url", lastRequest("sys/guide_link").getParam("position"));
        Banner<?, ?> banner = invite.findViewById(R.id.banner);
        assertEquals(3, banner.getRealCount());
        assertEquals("100088", text(invite, R.id.tv_invite_code));
        View poster = currentPoster(banner);
        assertEquals("100088", ((TextView) poster.findViewById(R.id.tv_invite_code_num)).getText().toString());
        // The QR code is read back from the drawn pixels, so this checks what is on the poster.
        // poster=1 marks the first poster.
        assertTrue(qrText(poster.findViewById(R.id.iv_qr_code)).endsWith("/pages/invite?code=100088&poster=1"));

        click(invite, R.id.tv_copy);
        waitForToast("复制成功");
        assertEquals("100088", clipboard());

        click(invite, R.id.tv_login_btn_login);
        clickItem(dialog().findViewById(R.id.rv_share_list), WECHAT);
        waitForToast("分享成功");

        click(invite, R.id.tv_login_btn_login);
        clickItem(dialog().findViewById(R.id.rv_share_list), SAVE_TO_PHONE);
        waitForToast("已保存到系统相册");
        // Saving must leave exactly one written image in the gallery installed at the start of
        // this test.
        assertEquals(1, gallery.images().size());
    }

    /** Sharing takes the poster on screen, the first as well as the last. */
    @Test
    public void shareTakesThePosterOnScreen() {
        MyCenterInviteFriendActivity invite = openInvite();
        click(invite, R.id.tv_login_btn_login);
        clickItem(dialog().findViewById(R.id.rv_share_list), COPY_LINK);
        // Copy link with the first poster on screen gives a link ending in poster=1. After two
        // swipes, the third poster's QR code and the copied link must both end in poster=3.
        assertTrue(clipboard(), clipboard().endsWith("poster=1"));

        Banner<?, ?> banner = invite.findViewById(R.id.banner);
        swipeToNext(banner);
        swipeToNext(banner);
        assertTrue(qrText(currentPoster(banner).findViewById(R.id.iv_qr_code)).endsWith("poster=3"));
        click(invite, R.id.tv_login_btn_login);
        clickItem(dialog().findViewById(R.id.rv_share_list), COPY_LINK);
        assertTrue(clipboard(), clipboard().endsWith("poster=3"));
    }

    /** Gate: without a bound invite code nothing can be copied or shared, and the code is not shown. */
    @Test
    public void inviteWithoutBoundCode() {
        HomeActivity home = openMeTab();
        // Cleared after Home opens but before the invite screen opens, so the invite screen sees
        // the unbound state.
        QuickMMKV.save("is_invite_code_bound", false);
        click(home, R.id.ll_my_center_invited_friends1);
        MyCenterInviteFriendActivity invite = follow(home, MyCenterInviteFriendActivity.class);
        assertEquals("", text(invite, R.id.tv_invite_code));
        click(invite, R.id.tv_copy);
        waitForToast("请先绑定邀请码");
        // Toasts and dialogs are reset between the two taps. The second toast check and the
        // null-dialog check then see only what the share tap produced.
        ShadowToast.reset();
        ShadowDialog.reset();
        click(invite, R.id.tv_login_btn_login);
        waitForToast("请先绑定邀请码");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(clipboard());
    }

    /** Checks: sharing when the backend has no posters; copying when I have no code. */
    @Test
    public void inviteMistakes() {
        HomeActivity home = openMeTab();
        QuickMMKV.remove("user_invite_code");
        // The saved invite code is removed, and the backend answers guide_link with an empty data
        // array, so there is no poster to share and no code to copy.
        backendAnswers("sys/guide_link", "{\"code\":200,\"message\":\"操作成功\",\"data\":[]}");
        click(home, R.id.ll_my_center_invited_friends1);
        MyCenterInviteFriendActivity invite = follow(home, MyCenterInviteFriendActivity.class);
        // No request is awaited here, so a fixed 300 ms lets the guide-link answer arrive before
        // sharing is tried.
        idleFor(300);
        click(invite, R.id.tv_login_btn_login);
        waitForToast("没有可分享的内容");
        click(invite, R.id.tv_copy);
        waitForToast("邀请码为空");
        assertNull(clipboard());
    }

    /** Customer service shows the WeChat QR code, and the page is saved to the gallery. */
    @Test
    public void customerService() {
        Gallery gallery = Gallery.install();
        HomeActivity home = openMeTab();
        click(home, R.id.ll_my_center_service3);
        MyCenterServiceActivity service = follow(home, MyCenterServiceActivity.class);
        // The service config is requested with type wechat and the QR image is fetched from
        // files/service_qrcode.png. The test then waits until the ImageView holds a decoded bitmap
        // before saving.
        assertEquals("wechat", waitForRequest("sys/config/service").getParam("type"));
        waitForRequest("files/service_qrcode.png");
        ImageView qr = service.findViewById(R.id.iv_service_wechat);
        waitFor("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);

        click(service, R.id.tv_login_btn_login);
        waitForToast("保存成功！");
        assertEquals(1, gallery.images().size());
    }

    private MyCenterInviteFriendActivity openInvite() {
        HomeActivity home = openMeTab();
        click(home, R.id.ll_my_center_invited_friends1);
        MyCenterInviteFriendActivity invite = follow(home, MyCenterInviteFriendActivity.class);
        waitForRequest("sys/guide_link");
        Banner<?, ?> banner = invite.findViewById(R.id.banner);
        // Waits for both the adapter and a bound page at the current item, since the posters only
        // arrive after the guide-link answer.
        waitFor("the posters", () -> banner.getAdapter() != null && currentPoster(banner) != null);
        return invite;
    }

    /** The poster on screen. */
    private static View currentPoster(Banner<?, ?> banner) {
        ViewPager2 pager = banner.getViewPager2();
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. The holder for the
        // current item is null until that page is laid out, and the callers wait that out.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder != null ? holder.itemView : null;
    }

    /** Drags the posters a little over half a poster to the left, as a finger does, and lets go. */
    private static void swipeToNext(Banner<?, ?> banner) {
        ViewPager2 pager = banner.getViewPager2();
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // The width inside the padding is one page. Six steps of a tenth each drag 60% of a page,
        // past half, so the pager settles on the next page. With a 1000 px page, each step moves
        // 100 px to the left and the drag ends 600 px over.
        int pageWidth = pages.getWidth() - pages.getPaddingLeft() - pages.getPaddingRight();
        int page = pager.getCurrentItem();
        pager.beginFakeDrag();
        for (int i = 0; i < 6; i++) {
            pager.fakeDragBy(-pageWidth / 10f);
            idleFor(16);
        }
        pager.endFakeDrag();
        // Waits until the pager has moved exactly one page, has stopped scrolling, and has bound
        // the new page.
        waitFor("the next poster", () -> pager.getCurrentItem() == page + 1
                && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE && currentPoster(banner) != null);
    }

    /** The text of the QR code in this image. */
    private static String qrText(ImageView image) {
        // The pixels come from the RoundedDrawable's source bitmap and are handed to ZXing as
        // packed colour values for decoding.
        Bitmap bitmap = ((RoundedDrawable) image.getDrawable()).getSourceBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            // Any decoding failure, including no QR code being found, fails the test and keeps the
            // cause.
            throw new AssertionError("No QR code", e);
        }
    }
}
