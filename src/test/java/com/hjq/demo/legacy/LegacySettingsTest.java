/*
 * Drives the legacy settings screen, its rich-text pages and the legacy profile screen under
 * Robolectric, checking both the requests the local server records and what each screen then
 * shows. legacySignIn puts one token into MMKV and into EasyConfig's shared request params; tests
 * that skip it run as a guest, which hides the account buttons. The sign-out and account-deletion
 * tests end in the same assertSignedOut checks. The avatar test must call keepMediaStoreWrites
 * before the crop runs, so the square the crop writes can be read back and uploaded.
 */
package com.hjq.demo.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.ImageCropActivity;
import com.hjq.demo.ui.activity.ImageSelectActivity;
import com.hjq.demo.ui.activity.LoginNewActivity;
import com.hjq.demo.ui.activity.RichtextActivity;
import com.hjq.demo.ui.activity.SetActivity;
import com.hjq.demo.ui.activity.UserProfileActivity;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The legacy settings (SetActivity), its rich-text pages (RichtextActivity) and the legacy profile (UserProfileActivity). */
public class LegacySettingsTest extends LegacyTestCase {

    /**
     * Written by legacySignIn; the logout and delete tests compare each request's token param to
     * it, which shows the stored token reaches the server.
     */
    private static final String TOKEN = "stand-in-token-legacy";

    /** Signed in as the legacy sign-in screens leave a user. */
    private static void legacySignIn() {
        // The MMKV entries hold the signed-in state the screens keep, while the EasyConfig param
        // is added to outgoing requests; the logout test checks the param arrives.
        MMKV.defaultMMKV().encode("dreamtoken", TOKEN);
        MMKV.defaultMMKV().encode("guest", false);
        EasyConfig.getInstance().addParam("token", TOKEN);
    }

    /** The legacy sign-out: the token forgotten, a guest again, the one-click entry in front. */
    private static void assertSignedOut(SetActivity activity) {
        // Waiting for the login screen first gives the server's answer time to be handled, so the
        // MMKV checks below see the state after sign-out, not before.
        waitForStarted(activity, LoginNewActivity.class);
        // The empty default lets both a removed key and an emptied one pass.
        assertEquals("", MMKV.defaultMMKV().getString("dreamtoken", ""));
        // The false default means only an explicitly stored true passes.
        assertTrue(MMKV.defaultMMKV().getBoolean("guest", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOut() {
        legacySignIn();
        SetActivity activity = open(SetActivity.class);
        // The version row must show AppConfig's version name.
        assertEquals(AppConfig.getVersionName(), text(activity, R.id.tv_banbenhao));
        tap(activity, R.id.tv_out);
        // The logout request carries the token from legacySignIn.
        assertEquals(TOKEN, waitForRequest("addons/dramas/user/logout").getParam("token"));
        assertSignedOut(activity);
    }

    @Test
    public void deleteTheAccount() {
        legacySignIn();
        SetActivity activity = open(SetActivity.class);
        tap(activity, R.id.tv_zhuxiao);
        assertEquals(TOKEN, waitForRequest("addons/dramas/user/delete").getParam("token"));
        assertSignedOut(activity);
    }

    @Test
    public void guestSeesNoAccountButtonsAndRowsOpenTheirPages() {
        SetActivity activity = open(SetActivity.class);
        // With no sign-in, both account buttons are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_out).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_zhuxiao).getVisibility());

        // rows and names are parallel: row i must open RichtextActivity with a "name" extra equal
        // to names[i], so reordering one array without the other fails the test.
        int[] rows = {R.id.rl_yonghu, R.id.rl_yinsi, R.id.rl_falv, R.id.rl_guanyu, R.id.rl_lianxi};
        String[] names = {"用户协议", "隐私协议", "法律声明", "关于我们", "联系我们"};
        for (int i = 0; i < rows.length; i++) {
            tap(activity, rows[i]);
            assertEquals(names[i], waitForStarted(activity, RichtextActivity.class).getStringExtra("name"));
        }
    }

    @Test
    public void richTextPageShowsTheDocument() {
        // The content is HTML; the checks below require the screen to show its text without the
        // tags.
        server.setData("addons/dramas/richtext/index",
                "{\"title\":\"法律声明\",\"content\":\"<h3>法律声明</h3><p>本应用内容受法律保护。</p>\"}");
        RichtextActivity activity = open(RichtextActivity.class,
                new Intent().putExtra("name", "法律声明").putExtra("id", "3"));
        // The "id" extra "3" is forwarded unchanged as the request's id param.
        assertEquals("3", waitForRequest("addons/dramas/richtext/index").getParam("id"));
        TitleBar titleBar = activity.findViewById(R.id.titlebar);
        waitFor("the title", () -> shows(titleBar, "法律声明"));
        waitFor("the document", () -> text(activity, R.id.tv_headline_content).contains("本应用内容受法律保护。"));
        // No raw "<p>" in the shown text proves the content was rendered as HTML rather than set
        // verbatim.
        assertFalse(text(activity, R.id.tv_headline_content).contains("<p>"));
    }

    @Test
    public void newAvatarIsCroppedUploadedAndSaved() throws Exception {
        // Must run before the crop opens, so its insert lands on the URI whose streams are
        // registered there.
        keepMediaStoreWrites();
        UserProfileActivity activity = open(UserProfileActivity.class);
        tap(activity, R.id.rl_head);
        answerPermissions(activity, true);
        pickPicture(activity);
        // Robolectric records started activities without launching them, so the crop is opened by
        // hand from the intent the profile screen started.
        ImageCropActivity crop = open(ImageCropActivity.class, waitForStarted(activity, ImageCropActivity.class));
        waitFor("the crop", crop::isFinishing);

        waitForRequest("common/upload");
        // The profile update follows the upload and carries the address the upload returned.
        RecordedRequest profile = waitForRequest("addons/dramas/user/profile");
        String avatar = profile.getParam("avatar");
        // The avatar must be a server address under /files/upload/ with a numeric PNG name.
        assertTrue(avatar, avatar.matches("http://.*/files/upload/\\d+\\.png"));
        // Only the avatar changes; no nickname is sent with it.
        assertNull(profile.getParam("nickname"));
        waitForToast("操作成功");
        // The crop saved its square to the media store; the stand-in keeps the picture uploaded.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size());
        // Fetches the uploaded file back and decodes it; ImageIO.read gives null for bytes it
        // cannot decode, so this proves a real image was uploaded.
        assertNotNull(ImageIO.read(new URL(avatar)));
    }

    @Test
    public void avatarNeedsThePictureAndCameraPermissions() {
        UserProfileActivity activity = open(UserProfileActivity.class);
        for (String permission : new String[] {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}) {
            // With the rationale flag set for all three permissions, a refusal is a plain denial;
            // the voucher test leaves the flag unset and gets the permanently-refused toast
            // instead.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, true);
        }
        tap(activity, R.id.rl_head);
        answerPermissions(activity, false);
        assertEquals("获取相册权限和相机失败", lastToast());
        // The picker never starts after a refusal.
        assertNull(started(activity, ImageSelectActivity.class));
    }

    @Test
    public void changeTheEmail() {
        UserProfileActivity activity = open(UserProfileActivity.class);
        tap(activity, R.id.rl_email);
        Dialog dialog = dialogWith(R.id.tv_queding);
        // With the email empty, both the send-code and confirm buttons stop at the same toast,
        // before any request.
        tapIn(dialog, R.id.cv_password_forget_countdown);
        assertEquals("请输入邮箱", lastToast());
        tapIn(dialog, R.id.tv_queding);
        assertEquals("请输入邮箱", lastToast());
        ((TextView) dialog.findViewById(R.id.ed_phone)).setText("reader@example.com");
        tapIn(dialog, R.id.tv_queding);
        // With an email but no code, confirm now asks for the code instead.
        assertEquals("请输入验证码", lastToast());
        tapIn(dialog, R.id.cv_password_forget_countdown);
        // While the countdown runs its view is disabled, so repeat taps cannot send more codes.
        assertFalse("the countdown runs", dialog.findViewById(R.id.cv_password_forget_countdown).isEnabled());
        RecordedRequest code = waitForRequest("send/mobile/login");
        assertEquals("reader@example.com", code.getParam("account"));
        // The code is requested on the login path but tagged with the changeemail event.
        assertEquals("changeemail", code.getParam("event"));
        // Sending a code must not change the email yet.
        assertNull(lastRequest("addons/dramas/user/changeemail"));

        ((TextView) dialog.findViewById(R.id.et_password_forget_code)).setText("8642");
        // With both fields filled, confirm sends the email and the code as captcha.
        tapIn(dialog, R.id.tv_queding);
        RecordedRequest change = waitForRequest("addons/dramas/user/changeemail");
        assertEquals("reader@example.com", change.getParam("email"));
        assertEquals("8642", change.getParam("captcha"));
        waitForToast("操作成功");
    }

    /**
     * The phone's media store, where the crop saves its picture: what is written to the next new picture can be
     * read back.
     */
    private static void keepMediaStoreWrites() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ShadowContentResolver shadow = shadowOf(resolver);
        // Starting the insert counter at 0 makes the next insert come back as .../1, the URI the
        // streams below are registered on.
        shadow.setNextDatabaseIdForInserts(0);
        Uri picture = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadow.registerOutputStream(picture, saved);
        // Each read replays a fresh stream of everything written so far, so a read made after the
        // crop's write sees the whole picture.
        shadow.registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(saved.toByteArray()));
    }
}
