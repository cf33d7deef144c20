/*
 * Binds an Alipay withdrawal account from a form with name, account, SMS code and payee QR image.
 * The SMS code goes to the user's own phone, which the form shows once loaded. The image is
 * uploaded as soon as it is picked, and its returned URL is submitted with the form. The main test
 * enters from the account list and expects the list to gain a row after the bind. The camera test
 * registers a capture activity, then writes the photo into the file the app named in EXTRA_OUTPUT.
 * The last test walks the validation order field by field, ending at the check that a code was
 * requested.
 */
package com.hjq.demo.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.MyCenterWithdrawBindAlipayActivity;
import com.hjq.demo.ui.activity.WithdrawalAccountListActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Bind an Alipay account: name, account, the SMS code, the payee QR image. */
public class BindAlipayTest extends WithdrawTestCase {

    private static MyCenterWithdrawBindAlipayActivity openBind() {
        MyCenterWithdrawBindAlipayActivity bind = open(MyCenterWithdrawBindAlipayActivity.class);
        // The phone field showing the user's number means the user's data has loaded before
        // anything is typed.
        waitFor("the user's phone", () -> "13800000000".equals(text(bind, R.id.tv_phone)));
        return bind;
    }

    /** Taps the QR image and picks the source in the menu. */
    private static void chooseImageSource(Activity activity, String source) {
        click(activity, R.id.iv_my_center_withdraw_upload_image);
        // The menu is located by the source text, and that same text is clicked.
        clickText(waitForDialog(source), source);
    }

    @Test
    public void bindAnAlipayAccount() throws IOException {
        WithdrawalAccountListActivity list = openList();
        assertEquals("添加账户", text(list, R.id.iv_btn_sure));
        click(list, R.id.iv_btn_sure);
        MyCenterWithdrawBindAlipayActivity bind = openStarted(list, MyCenterWithdrawBindAlipayActivity.class);
        waitFor("the user's phone", () -> "13800000000".equals(text(bind, R.id.tv_phone)));

        type(bind, R.id.et_my_center_withdraw_alipay_name, "林小星");
        type(bind, R.id.et_my_center_withdraw_alipay_account, "13900001111");
        click(bind, R.id.tv_code);
        // The code is sent to the user's phone, not to the Alipay account typed into the form.
        assertEquals("13800000000", waitForRequest("send/mobile/cashout_account").getParam("mobile"));
        waitForToast("验证码发送成功");
        type(bind, R.id.et_my_center_withdraw_code, "1234");
        chooseImageSource(bind, "相册");
        pickFromGallery(bind, imageFile("alipay_qr.png"));
        waitForRequest("common/upload");
        // Submitting only after the upload has settled means the form carries the image URL.
        waitUntilLoaded();

        click(bind, R.id.iv_btn_my_center_withdraw_sure);
        RecordedRequest request = waitForRequest("member/cashout_account");
        assertEquals("alipay", request.getParam("account_type"));
        assertEquals("林小星", request.getParam("realname"));
        assertEquals("13900001111", request.getParam("account_no"));
        assertEquals("1234", request.getParam("mobile_code"));
        assertEquals("13800000000", request.getParam("mobile"));
        // mobile_key links the submission to the reply of the earlier code request.
        assertEquals("sms-key-1", request.getParam("mobile_key"));
        // The payee code is the URL the upload returned, a numbered jpg under files/upload on the
        // local server.
        assertTrue(request.getParam("transfer_payment_code").matches("http://127\\.0\\.0\\.1:\\d+/files/upload/\\d+\\.jpg"));
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        // A fourth row shows the list reloaded after the screen finished.
        waitFor("the new account in the list", () -> rowCount(list, R.id.rlv_my_center_notice) == 4);
    }

    @Test
    public void thePayeeCodeCanBeTakenWithTheCamera() throws IOException {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Without a resolvable camera activity and the CAMERA grant, the camera option would have
        // nothing to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        MyCenterWithdrawBindAlipayActivity bind = openBind();
        chooseImageSource(bind, "去拍照");
        // An authorization dialog still appears after the grant, and its button leads on to the
        // capture intent.
        clickText(waitForDialog("去授权"), "去授权");
        ShadowActivity.IntentForResult request = waitForStartedForResult(bind, "the camera",
                intent -> MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()));

        // The camera app writes its photo to the file behind the Uri it was given.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the last path segment of the Uri is used, so the photo lands in the app's external
        // Pictures folder under the name the app chose.
        File photo = new File(bind.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.copy(imageFile("photo.png").toPath(), photo.toPath());
        // The result carries no data intent; the app has to read the photo from the file it named.
        shadowOf(bind).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitForRequest("common/upload");
        waitUntilLoaded();

        // With the image in, the form only misses the code it sends.
        type(bind, R.id.et_my_center_withdraw_alipay_name, "林小星");
        type(bind, R.id.et_my_center_withdraw_alipay_account, "13900001111");
        type(bind, R.id.et_my_center_withdraw_code, "1234");
        click(bind, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请先获取验证码", lastToast());
    }

    @Test
    public void eachMissingFieldIsRefused() throws IOException {
        MyCenterWithdrawBindAlipayActivity bind = openBind();
        // Each refusal names the first missing field in the order name, account, code, image;
        // filling one field moves the message to the next.
        click(bind, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入支付宝姓名", lastToast());
        type(bind, R.id.et_my_center_withdraw_alipay_name, "林小星");
        click(bind, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入支付宝账号", lastToast());
        type(bind, R.id.et_my_center_withdraw_alipay_account, "13900001111");
        click(bind, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入验证码", lastToast());
        type(bind, R.id.et_my_center_withdraw_code, "1234");
        click(bind, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请上传支付宝收款码", lastToast());

        chooseImageSource(bind, "相册");
        pickFromGallery(bind, imageFile("alipay_qr.png"));
        waitForRequest("common/upload");
        waitUntilLoaded();
        click(bind, R.id.iv_btn_my_center_withdraw_sure);
        // With every field filled, the remaining refusal is that no code was requested.
        assertEquals("请先获取验证码", lastToast());
        // None of the refusals sent a bind request.
        assertNull(lastRequest("member/cashout_account"));
    }
}
