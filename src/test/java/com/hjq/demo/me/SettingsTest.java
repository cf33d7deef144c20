/*
 * Robolectric tests for the settings page opened from the Me tab avatar through openSettings. They
 * cover avatar change by gallery or camera, the nickname and email dialogs, WeChat binding, the
 * inviter row, legal pages, about us, logout, account deletion and server refusals. Device state
 * such as the gallery, a camera, the phone brand or WeChat is set up before the page opens. Each
 * test then taps rows, works the dialog, and checks the toast, the recorded backend request and
 * the started intent. When a test needs a second attempt, it opens a fresh settings page from
 * homes().get(0), the first Home it opened.
 */
package com.hjq.demo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.ImageCropActivity;
import com.hjq.demo.ui.activity.ImageSelectActivity;
import com.hjq.demo.ui.activity.LoginInviteCodeActivity;
import com.hjq.demo.ui.activity.MyCenterSetAboutUsActivity;
import com.hjq.demo.ui.activity.MyCenterSetActivity;
import com.hjq.demo.util.QuickMMKV;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends MeTestCase {

    /** The settings page shows the profile. */
    @Test
    public void settingsShowTheProfile() {
        MyCenterSetActivity settings = openSettings();
        // A profile with no email shows the prompt text, and no WeChat binding shows the bind
        // text.
        assertEquals("设置邮箱", text(settings, R.id.tv_my_center_set_email));
        assertEquals("去绑定", text(settings, R.id.tv_my_center_set_wechat_lock_state));
        // With no inviter bound on the backend, the inviter row stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.rlv_my_center_set_part16).getVisibility());
    }

    /** A photo from the gallery, cropped square, becomes the avatar. */
    @Test
    public void changeAvatarFromGallery() throws IOException {
        // The gallery is installed before the page opens; the 60x40 photo is not square, so a
        // square upload later proves the crop happened.
        Gallery gallery = Gallery.install();
        Uri photo = gallery.addPhoto(60, 40);
        MyCenterSetActivity settings = openSettings();
        click(settings, R.id.rlv_my_center_set_part11);
        // In the avatar menu, position 1 is the gallery and position 0 is the camera.
        clickItem(dialog().findViewById(R.id.rv_menu_list), 1);
        ImageSelectActivity select = follow(settings, ImageSelectActivity.class);
        // The picker is found by its action among the activities the select screen started for a
        // result.
        Intent pick = startedForResult(select, Intent.ACTION_PICK);
        // The photo URI is delivered as the picker's result, as the system would after the user
        // picked it.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The crop screen is started by settings, not by the select screen, so it is followed from
        // settings.
        follow(settings, ImageCropActivity.class);

        waitForToast("修改头像成功");
        // The uploaded avatar's address must point into the backend's upload folder; assertSquare
        // then downloads it.
        String avatar = waitForRequest("member/edit").getParam("headimg");
        assertTrue(avatar, avatar.contains("/files/upload/"));
        assertSquare(avatar);
    }

    /** A photo taken with the camera, after the explanation and the system's permission, becomes the avatar. */
    @Test
    public void changeAvatarWithCamera() throws IOException {
        Gallery.install();
        // Without this, the camera item only shows the missing-camera toast, as avatarMistakes
        // checks.
        haveCamera();
        MyCenterSetActivity settings = openSettings();
        click(settings, R.id.rlv_my_center_set_part11);
        clickItem(dialog().findViewById(R.id.rv_menu_list), 0);
        // The app's explanation dialog must be confirmed before the system permission request is
        // made.
        clickInDialog(R.id.tv_ui_confirm);
        answerPermission(settings, PackageManager.PERMISSION_GRANTED);
        Intent camera = startedForResult(settings, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera intent carries the output URI the app wants the shot written to.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = File.createTempFile("shot", ".png");
        Gallery.writePhoto(shot, 30, 50);
        // The 30x50 shot is written to that URI through the content resolver, as a camera app
        // would do.
        try (OutputStream out = settings.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        // The result data is null because the picture is already at the output URI.
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
        follow(settings, ImageCropActivity.class);

        waitForToast("修改头像成功");
        assertSquare(waitForRequest("member/edit").getParam("headimg"));
    }

    /** Checks: no camera; the camera permission refused; a picked photo that can no longer be read. */
    @Test
    public void avatarMistakes() throws IOException {
        Gallery gallery = Gallery.install();
        MyCenterSetActivity settings = openSettings();
        click(settings, R.id.rlv_my_center_set_part11);
        clickItem(dialog().findViewById(R.id.rv_menu_list), 0);
        // haveCamera has not been called yet, so the camera item must report no camera.
        waitForToast("设备没有相机");

        haveCamera();
        // A fresh settings page is opened from the first Home instead of reusing the earlier one.
        MyCenterSetActivity again = openSettings(homes().get(0));
        click(again, R.id.rlv_my_center_set_part11);
        clickItem(dialog().findViewById(R.id.rv_menu_list), 0);
        clickInDialog(R.id.tv_ui_confirm);
        answerPermission(again, PackageManager.PERMISSION_DENIED);
        waitForToast("需要相机权限才能拍照");
        // After a refusal, no capture intent may be among the started-for-result ones.
        assertNull(startedForResult(again, MediaStore.ACTION_IMAGE_CAPTURE));

        Uri gone = gallery.addPhoto(10, 10);
        // Deleting the photo from the gallery leaves a URI that can no longer be read.
        gallery.delete(gone, null, null);
        MyCenterSetActivity third = openSettings(homes().get(0));
        click(third, R.id.rlv_my_center_set_part11);
        clickItem(dialog().findViewById(R.id.rv_menu_list), 1);
        ImageSelectActivity select = follow(third, ImageSelectActivity.class);
        shadowOf(select).receiveResult(startedForResult(select, Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(gone));
        waitForToast("图片文件不存在");
        // An unreadable pick must fail before any upload request is sent.
        assertNull(lastRequest("common/upload"));
    }

    /** On a Huawei phone the gallery is explained first; declining opens nothing, agreeing opens the gallery. */
    @Test
    public void onHuaweiTheGalleryIsExplainedFirst() {
        // The brand is set before the page opens; for this brand, picking the gallery shows an
        // explanation dialog first.
        ShadowBuild.setBrand("HUAWEI");
        MyCenterSetActivity settings = openSettings();
        click(settings, R.id.rlv_my_center_set_part11);
        clickItem(dialog().findViewById(R.id.rv_menu_list), 1);
        clickInDialog(R.id.tv_ui_cancel);
        // Cancelling that dialog must leave no started activity queued.
        assertNull(nextStarted(settings));

        MyCenterSetActivity again = openSettings(homes().get(0));
        click(again, R.id.rlv_my_center_set_part11);
        clickItem(dialog().findViewById(R.id.rv_menu_list), 1);
        clickInDialog(R.id.tv_ui_confirm);
        // Confirming on a fresh page opens the image picker.
        assertNotNull(waitForStarted(again, ImageSelectActivity.class));
    }

    /** Change the nickname. */
    @Test
    public void changeNickname() {
        MyCenterSetActivity settings = openSettings();
        click(settings, R.id.rlv_my_center_set_part12);
        EditText input = dialog().findViewById(R.id.et_my_center_set_edit_nick_name);
        // The nickname dialog is prefilled with the current nickname.
        assertEquals("星推官小林", input.getText().toString());
        input.setText("小林同学");
        clickInDialog(R.id.tv_sure);
        waitForToast("修改昵称成功");
        assertEquals("小林同学", waitForRequest("member/edit").getParam("nickname"));
        // After the edit succeeds, the settings row itself must show the new nickname.
        waitFor("the new nickname", () -> "小林同学".equals(text(settings, R.id.tv_my_center_set_nickname)));
    }

    /** Checks: an empty nickname or email is refused, and nothing is sent. */
    @Test
    public void emptyNicknameOrEmailRefused() {
        MyCenterSetActivity settings = openSettings();
        click(settings, R.id.rlv_my_center_set_part12);
        ((EditText) dialog().findViewById(R.id.et_my_center_set_edit_nick_name)).setText("");
        clickInDialog(R.id.tv_sure);
        waitForToast("请输入昵称");
        // On empty input the dialog stays open so the user can correct it.
        assertTrue(dialog().isShowing());
        clickInDialog(R.id.tv_cancle);

        // The email row reuses the nickname input id, and an empty value there gives the same
        // nickname toast.
        click(settings, R.id.rlv_my_center_set_part17);
        clickInDialog(R.id.tv_sure);
        waitForToast("请输入昵称");
        // The wait lets any wrongly sent request reach the backend before checking that no edit
        // was sent.
        idleFor(500);
        assertNull(lastRequest("member/edit"));
    }

    /** Set the email. */
    @Test
    public void setEmail() {
        MyCenterSetActivity settings = openSettings();
        click(settings, R.id.rlv_my_center_set_part17);
        // The title tells the email dialog from the nickname dialog, since both use the same input
        // id.
        assertEquals("修改邮箱", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog().findViewById(R.id.et_my_center_set_edit_nick_name)).setText("lin@example.com");
        clickInDialog(R.id.tv_sure);
        waitForToast("修改邮箱成功");
        assertEquals("lin@example.com", waitForRequest("member/edit").getParam("email"));
        waitFor("the email", () -> "lin@example.com".equals(text(settings, R.id.tv_my_center_set_email)));
    }

    /** The email row is not held back by a tap on the nickname row just before. */
    @Test
    public void emailRowRightAfterNicknameRow() {
        MyCenterSetActivity settings = openSettings();
        click(settings, R.id.rlv_my_center_set_part12);
        clickInDialog(R.id.tv_cancle);
        // This tap comes within the 800 ms window of the nickname row's tap, yet it must still
        // open the email dialog.
        click(settings, R.id.rlv_my_center_set_part17);
        assertEquals("修改邮箱", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(dialog().isShowing());
    }

    /** Bind WeChat through WeChat's sign-in, then unbind it. */
    @Test
    public void bindThenUnbindWeChat() {
        // WeChat must be installed before the page opens; weChatMissingOrNotGranted covers the
        // case without it.
        WeChat.install();
        MyCenterSetActivity settings = openSettings();
        click(settings, R.id.rlv_my_center_set_part15);
        clickInDialog(R.id.tv_agree);
        assertTrue(WeChat.asked());
        // The grant happens while settings is paused and stopped, and the bind runs once the page
        // resumes, as when the user returns from the other app.
        awayAndBack(settings, () -> WeChat.grant("wx-code-1"));
        waitForToast("绑定微信成功");
        // The bind request must carry exactly the code granted while away.
        assertEquals("wx-code-1", waitForRequest("member/wechat/bind").getParam("code"));
        waitFor("the bound state", () -> "已绑定".equals(text(settings, R.id.tv_my_center_set_wechat_lock_state)));

        MyCenterSetActivity again = openSettings(homes().get(0));
        // A freshly opened page must load the bound state from the server.
        waitFor("the bound state", () -> "已绑定".equals(text(again, R.id.tv_my_center_set_wechat_lock_state)));
        click(again, R.id.rlv_my_center_set_part15);
        // When bound, the same row opens an unbind dialog instead of the bind one.
        assertEquals("解绑微信", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        clickInDialog(R.id.tv_agree);
        waitForToast("解绑成功");
        assertNotNull(waitForRequest("member/wechat/unbind"));
        waitFor("the unbound state", () -> "去绑定".equals(text(again, R.id.tv_my_center_set_wechat_lock_state)));
    }

    /** The Me tab's bind row binds WeChat too, and then hides. */
    @Test
    public void bindWeChatFromMeTab() {
        WeChat.install();
        HomeActivity home = openMeTab();
        click(home, R.id.ll_my_center_bind_wx);
        clickInDialog(R.id.tv_agree);
        awayAndBack(home, () -> WeChat.grant("wx-code-2"));
        waitForToast("绑定微信成功");
        assertEquals("wx-code-2", waitForRequest("member/wechat/bind").getParam("code"));
        // On the Me tab, a successful bind hides the bind row.
        waitFor("the bind row to hide", () -> home.findViewById(R.id.ll_my_center_bind_wx).getVisibility() == View.GONE);
    }

    /** Checks: WeChat missing; WeChat left without granting. */
    @Test
    public void weChatMissingOrNotGranted() {
        MyCenterSetActivity settings = openSettings();
        click(settings, R.id.rlv_my_center_set_part15);
        clickInDialog(R.id.tv_agree);
        // Without the WeChat install, agreeing only shows the not-installed toast.
        waitForToast("未安装微信");

        WeChat.install();
        MyCenterSetActivity again = openSettings(homes().get(0));
        click(again, R.id.rlv_my_center_set_part15);
        clickInDialog(R.id.tv_agree);
        // Coming back with nothing granted must show the failure toast and send no bind request.
        awayAndBack(again, () -> { });
        waitForToast("微信授权失败或取消");
        assertNull(lastRequest("member/wechat/bind"));
    }

    /** My inviter, and copying the inviter's code. */
    @Test
    public void myInviter() throws IOException {
        // The inviter is bound on the backend before the page opens, so the profile load includes
        // it.
        backend("member/bind_parent", "no", "10001");
        MyCenterSetActivity settings = openSettings();
        // The row becomes visible only after the profile data has arrived.
        waitFor("the inviter row", () -> settings.findViewById(R.id.rlv_my_center_set_part16).getVisibility() == View.VISIBLE);
        assertEquals("邀请人10001", text(settings, R.id.tv_my_center_set_invite));
        click(settings, R.id.rlv_my_center_set_part16);
        assertEquals("邀请人10001", ((TextView) dialog().findViewById(R.id.tv_my_center_set_invite_name)).getText().toString());
        clickInDialog(R.id.iv_my_center_set_invite_copy);
        waitForToast("复制邀请码成功");
        // Copying from the dialog puts the inviter's code, without the label, on the clipboard.
        assertEquals("10001", clipboard());
    }

    /** Gate: without a bound invite code the row leads to binding one. */
    @Test
    public void inviterRowWithoutBoundCode() throws IOException {
        backend("member/bind_parent", "no", "10001");
        MyCenterSetActivity settings = openSettings();
        // The flag is cleared after the page has opened, so the row must check it at tap time, not
        // when the page loads.
        QuickMMKV.save("is_invite_code_bound", false);
        waitFor("the inviter row", () -> settings.findViewById(R.id.rlv_my_center_set_part16).getVisibility() == View.VISIBLE);
        click(settings, R.id.rlv_my_center_set_part16);
        assertNotNull(waitForStarted(settings, LoginInviteCodeActivity.class));
    }

    /** The four legal documents open in the browser. */
    @Test
    public void legalDocuments() {
        MyCenterSetActivity settings = openSettings();
        String host = settings.getString(R.string.host_url);
        int[] rows = {R.id.rlv_my_center_set_part21, R.id.rlv_my_center_set_part22,
                R.id.rlv_my_center_set_part23, R.id.rlv_my_center_set_part24};
        String[] positions = {"privacy_policy", "user_agreement", "personal_info_policy", "permission_usage"};
        // Each row maps by index to its protocol position: row i asks sys/config/protocol with
        // positions[i] and opens host_url plus "pages/" plus that position.
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            Intent browser = waitForStarted(settings, BrowserActivity.class);
            // The browser start is awaited first, so the protocol request has already been
            // recorded when the last one is read.
            assertEquals(positions[i], lastRequest("sys/config/protocol").getParam("position"));
            assertEquals(host + "pages/" + positions[i], browser.getStringExtra("url"));
        }
    }

    /** About us shows the version, and its rows open the agreement and the privacy policy. */
    @Test
    public void aboutUs() {
        MyCenterSetActivity settings = openSettings();
        click(settings, R.id.rlv_my_center_set_part31);
        MyCenterSetAboutUsActivity about = follow(settings, MyCenterSetAboutUsActivity.class);
        // The about page shows the app version, expected here to be "1.0".
        assertEquals("1.0", text(about, R.id.tv_code));
        String host = about.getString(R.string.host_url);
        click(about, R.id.rl_xieyi);
        assertEquals(host + "pages/user_agreement", waitForStarted(about, BrowserActivity.class).getStringExtra("url"));
        click(about, R.id.rl_yisi);
        assertEquals(host + "pages/privacy_policy", waitForStarted(about, BrowserActivity.class).getStringExtra("url"));
    }

    /** Log out: the server is told, the session is cleared, the Me tab shows no user, and Home opens. */
    @Test
    public void logOut() {
        MyCenterSetActivity settings = openSettings();
        // The first Home is kept so its Me tab can be checked after logout.
        HomeActivity home = homes().get(0);
        click(settings, R.id.iv_btn_my_center_set_loginout);
        clickInDialog(R.id.tv_report_reserve_confirm);
        RecordedRequest logout = waitForRequest("auth/logout");
        // Logout is sent as a PUT carrying the session token header.
        assertEquals("PUT", logout.getMethod());
        assertEquals("stand-in-token-test", logout.getHeader("token"));
        waitForStarted(settings, HomeActivity.class);
        // The token must be gone from QuickMMKV once Home has been started.
        assertFalse(QuickMMKV.has("auth_token"));
        // The already-open Home must show the logged-out nickname.
        waitFor("the logged-out Me tab", () -> "未登录".equals(text(home, R.id.tv_my_center_nickname)));
    }

    /** Deleting the account: the server deletes it, the session is cleared, and Home opens. */
    @Test
    public void deleteAccount() {
        MyCenterSetActivity settings = openSettings();
        HomeActivity home = homes().get(0);
        click(settings, R.id.rlv_my_center_set_part32);
        clickInDialog(R.id.tv_report_reserve_confirm);
        assertEquals("stand-in-token-test", waitForRequest("addons/dramas/user/delete").getHeader("token"));
        waitForStarted(settings, HomeActivity.class);
        assertFalse(QuickMMKV.has("auth_token"));
        waitFor("the logged-out Me tab", () -> "未登录".equals(text(home, R.id.tv_my_center_nickname)));
        // Deleting the account must clear the session without also calling auth/logout; the wait
        // lets any such request arrive first.
        idleFor(500);
        assertNull(lastRequest("auth/logout"));
    }

    /**
     * Checks: a document without an address opens nothing; a refused logout or account deletion keeps the session
     * and says why.
     */
    @Test
    public void settingsWhenTheServerSaysNo() {
        MyCenterSetActivity settings = openSettings();
        // The replies are overridden only after the page has loaded, so the profile still loads
        // normally.
        backendAnswers("sys/config/protocol", "{\"code\":200,\"message\":\"操作成功\",\"data\":{\"url\":\"\"}}");
        backendAnswers("auth/logout", "{\"code\":400,\"message\":\"退出失败，请稍后再试\",\"data\":null}");
        backendAnswers("addons/dramas/user/delete", "{\"code\":400,\"message\":\"注销失败\",\"data\":null}");
        // An empty document address must start nothing; the nextStarted check at the end covers
        // this tap too.
        click(settings, R.id.rlv_my_center_set_part21);
        click(settings, R.id.iv_btn_my_center_set_loginout);
        clickInDialog(R.id.tv_report_reserve_confirm);
        // A refused logout shows the server's message as the toast.
        waitForToast("退出失败，请稍后再试");
        click(settings, R.id.rlv_my_center_set_part32);
        clickInDialog(R.id.tv_report_reserve_confirm);
        waitForToast("注销失败");
        // After both refusals, the token is still stored.
        assertEquals("stand-in-token-test", QuickMMKV.get("auth_token"));
        assertNull(nextStarted(settings));
    }

    /** The phone number is shown masked, and its row opens nothing. */
    @Test
    public void maskedPhone() {
        MyCenterSetActivity settings = openSettings();
        assertEquals("138****0000", text(settings, R.id.tv_my_center_set_phone));
        // Shown dialogs are counted before the tap, so any new dialog would raise the count
        // afterwards.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The number must keep its first three and last four digits, with four asterisks between.
        click(settings, R.id.rlv_my_center_set_part13);
        idleFor(500);
        assertNull(nextStarted(settings));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** The screen the activity started for a result with this action (a picker or the camera), or null. */
    private static Intent startedForResult(Activity activity, String action) {
        ShadowActivity.IntentForResult started;
        // Each loop pass takes one queued entry, and non-matching entries are dropped, so a later
        // call will not see them; null means the queue ran out.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (action.equals(started.intent.getAction())) {
                return started.intent;
            }
        }
        return null;
    }

    private static void haveCamera() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // The camera feature flag is set, and a resolvable capture activity is registered, so the
        // app's camera check passes.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // The intent is registered with ACTION_IMAGE_CAPTURE alone, so a query with that action
        // finds this activity.
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The user answers the system's camera permission question. */
    private static void answerPermission(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("No permission asked", request);
        // The test requires the first permission asked to be the camera.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Only a grant changes the app's permission state, so later permission checks agree
            // with the answer given.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The result is delivered by calling the callback directly, with one result for the
        // request's permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idleFor(50);
    }

    /** The image at this address of the stand-in is square. */
    private static void assertSquare(String address) throws IOException {
        File image = File.createTempFile("avatar", ".img");
        try (InputStream in = new URL(address).openStream()) {
            // The avatar is downloaded to a temp file so that Gallery.size can read its
            // dimensions.
            Files.write(image.toPath(), in.readAllBytes());
        }
        int[] size = Gallery.size(image);
        // Width must be positive and equal to height: a 60x40 or 30x50 source must come back as N
        // by N.
        assertTrue("size " + size[0] + "x" + size[1], size[0] > 0 && size[0] == size[1]);
    }
}
