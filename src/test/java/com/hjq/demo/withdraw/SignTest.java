/*
 * Drives, under Robolectric, the signing flow that the withdrawal screen sends an unsigned account
 * to: the signing form and its checks, the SMS-code confirmation screen, and the face-recognition
 * browser that ends at a callback address. Most tests first set the account state by posting to
 * the server, then open screens, act on views through the WithdrawTestCase helpers, and check the
 * recorded requests. The private helpers run in a set order: onlyAnUnsignedAccount comes before
 * openWithdraw, which waits for that account, and before startContract, which starts a contract
 * for it. startContract's contractId and authUrl are then passed as extras to the confirmation and
 * browser screens.
 */
package com.hjq.demo.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.BrowserSignActivity;
import com.hjq.demo.ui.activity.MyCenterIdentityVerficationSignMsgVertifionActivity;
import com.hjq.demo.ui.activity.MyCenterIdentityVerificationSignActivity;
import com.hjq.demo.ui.activity.MyCenterWithdrawActivity;

import java.io.IOException;

import org.junit.Test;

/** Real-name signing, confirming the contract with the SMS code, face-recognition signing. */
public class SignTest extends WithdrawTestCase {

    /** The user's accounts are replaced by one new Alipay account (id 4), not signed yet. */
    private static void onlyAnUnsignedAccount() throws IOException {
        // Listing ids 1 to 3 removes those accounts, so the account added next is the only one and
        // the withdrawal screen selects it.
        post("member/cashout_account/batch", "account_ids", "[1,2,3]");
        // The tests later expect this account to get id 4.
        post("member/cashout_account", "account_type", "alipay", "realname", "林小星", "account_no", "13900001111",
                "mobile_code", "1234");
    }

    /** The withdrawal screen, its account chosen and an amount typed. */
    private static MyCenterWithdrawActivity openWithdraw() {
        MyCenterWithdrawActivity withdraw = open(MyCenterWithdrawActivity.class);
        // The label shows the new number with its middle four digits masked, so this wait proves
        // the screen has loaded the new account before an amount is typed.
        waitFor("the account", () -> "139****1111".equals(text(withdraw, R.id.tv_bind_alipay_status)));
        // Ten is a valid amount, so the submit gets past the amount checks and reaches the signing
        // gate.
        type(withdraw, R.id.et_my_center_withdraw_money, "10");
        return withdraw;
    }

    /** A contract started for account 4, as the signing screen's request starts one: contractId and authUrl. */
    private static JsonObject startContract() throws IOException {
        // The callbackUrl matches the address the face-recognition test later passes to
        // BrowserSignActivity, so the browser recognises the contract's callback. The response's
        // data object holds contractId and authUrl.
        return JsonParser.parseString(post("gongmall/employee/sync", "account_id", "4",
                "callbackUrl", "https://sign.example")).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Waits until the ID-type label shows its default type, which means the screen's setup has
     * answered, and then until the loading dialog has closed, so the fields are ready to type
     * into.
     */
    private static MyCenterIdentityVerificationSignActivity openSigning(Intent intent) {
        MyCenterIdentityVerificationSignActivity sign = open(MyCenterIdentityVerificationSignActivity.class, intent);
        waitFor("the ID types", () -> "身份证".equals(text(sign, R.id.tv_content5)));
        waitUntilLoaded();
        return sign;
    }

    /**
     * Taps a photo frame, chooses the gallery option in the dialog, answers the gallery request
     * with a generated PNG, and waits while the upload's loading dialog shows.
     */
    private static void pickIdPhoto(Activity sign, int frameId, String name) throws IOException {
        click(sign, frameId);
        clickText(waitForDialog("相册"), "相册");
        pickFromGallery(sign, imageFile(name));
        waitUntilLoaded();
    }

    /**
     * These screens mark an active button as both selected and clickable, so both must hold.
     */
    private static boolean isEnabled(View button) {
        return button.isSelected() && button.isClickable();
    }

    /** Types the digits into the code boxes, each into the next empty box. */
    private static void typeCode(Activity activity, String digits) {
        // Each digit goes into the first empty box, so a second call carries on where the first
        // stopped: "123" followed by "4" fills all four boxes.
        LinearLayout boxes = activity.findViewById(R.id.passwordView);
        for (char digit : digits.toCharArray()) {
            int box = 0;
            while (((EditText) boxes.getChildAt(box)).length() > 0) {
                box++;
            }
            ((EditText) boxes.getChildAt(box)).append(String.valueOf(digit));
        }
        // Lets the screen react to the text changes before the caller checks the button.
        idleFor(50);
    }

    @Test
    public void signWithRealNameAndIdPhotos() throws IOException {
        onlyAnUnsignedAccount();
        MyCenterWithdrawActivity withdraw = openWithdraw();
        tapGuarded(withdraw, R.id.iv_btn_my_center_withdraw_sure);
        clickText(waitForDialog("就差一步啦～"), "去签约");
        // The withdrawal screen's intent carries the account, so the signing form opens with the
        // name already filled in.
        MyCenterIdentityVerificationSignActivity sign = openSigning(
                waitForStarted(withdraw, MyCenterIdentityVerificationSignActivity.class));
        assertEquals("林小星", text(sign, R.id.et_my_center_withdraw_alipay_name));

        // The account field arrives holding the masked number from the intent, so it is cleared
        // before the full number is typed.
        clear(sign, R.id.et_alipay_account);
        type(sign, R.id.et_alipay_account, "13900001111");
        type(sign, R.id.et_phone, "13800000000");
        type(sign, R.id.et_bank_account, "6222020200001234567");
        type(sign, R.id.et_content6, "330106199001011234");
        pickIdPhoto(sign, R.id.fl_id1, "id_front.png");
        pickIdPhoto(sign, R.id.fl_id2, "id_back.png");
        // With an ID card chosen, the submit turns on only after the number and both photos are
        // in.
        assertTrue(isEnabled(sign.findViewById(R.id.tv_btn_sure)));
        tapGuarded(sign, R.id.tv_btn_sure);

        // Waits for the sync request that the signing screen itself sends when the form is
        // submitted.
        RecordedRequest request = waitForRequest("gongmall/employee/sync");
        assertEquals("林小星", request.getParam("name"));
        assertEquals("13900001111", request.getParam("alipayAccountNo"));
        assertEquals("13800000000", request.getParam("mobile"));
        assertEquals("6222020200001234567", request.getParam("bankAccountNo"));
        assertEquals("330106199001011234", request.getParam("identity"));
        assertEquals("1", request.getParam("certificateType"));
        assertEquals("1", request.getParam("authType"));
        assertEquals("4", request.getParam("account_id"));
        // Despite their names, both photo params carry the URL of the uploaded file on the local
        // server, with any port and a numeric file name.
        assertTrue(request.getParam("identityFrontBase64").matches("http://127\\.0\\.0\\.1:\\d+/files/upload/\\d+\\.jpg"));
        assertTrue(request.getParam("identityBackgroundBase64").matches("http://127\\.0\\.0\\.1:\\d+/files/upload/\\d+\\.jpg"));

        // verify_type 1: the contract is confirmed with an SMS code.
        Intent next = waitForStarted(sign, MyCenterIdentityVerficationSignMsgVertifionActivity.class);
        // The confirmation screen is given the contract id, which is a C followed by digits.
        assertTrue(next.getStringExtra("id").matches("C\\d+"));
        // The signing screen closes itself once it passes control to the next screen.
        assertTrue(sign.isFinishing());
    }

    @Test
    public void theSubmitWaitsForTheIdAndRefusesEachMissingField() {
        // An empty intent leaves every field blank, so each required field can be checked in turn.
        MyCenterIdentityVerificationSignActivity sign = openSigning(new Intent());
        View submit = sign.findViewById(R.id.tv_btn_sure);
        // A number is typed, but with the default ID-card type the submit stays off until the
        // photos are added.
        type(sign, R.id.et_content6, "E12345678");
        // An ID card needs both photos first.
        assertFalse(isEnabled(submit));

        // Choosing a passport hides the photo frames, so the typed number alone turns the submit
        // on.
        click(sign, R.id.tv_content5);
        clickText(waitForDialog("护照"), "护照");
        assertEquals("护照", text(sign, R.id.tv_content5));
        assertFalse(sign.findViewById(R.id.ll_ids).isShown());
        assertTrue(isEnabled(submit));

        // Each tap refuses only the first empty field, in order name, account, phone and bank
        // account. Because the button ignores a second tap within 600 ms, every tap goes through
        // tapGuarded.
        tapGuarded(sign, R.id.tv_btn_sure);
        assertEquals("请输入真实姓名", lastToast());
        type(sign, R.id.et_my_center_withdraw_alipay_name, "林小星");
        tapGuarded(sign, R.id.tv_btn_sure);
        assertEquals("请输入支付宝账号", lastToast());
        type(sign, R.id.et_alipay_account, "13900001111");
        tapGuarded(sign, R.id.tv_btn_sure);
        assertEquals("请输入手机号码", lastToast());
        type(sign, R.id.et_phone, "13800000000");
        tapGuarded(sign, R.id.tv_btn_sure);
        assertEquals("请输入银行账号", lastToast());

        // Clearing the number turns the submit off again, whatever the ID type.
        clear(sign, R.id.et_content6);
        assertFalse(isEnabled(submit));
        // None of the refused taps sent a sync request.
        assertNull(lastRequest("gongmall/employee/sync"));
    }

    @Test
    public void confirmTheContractWithTheSmsCode() throws IOException {
        onlyAnUnsignedAccount();
        // The withdrawal screen is opened first so that it is still alive to learn of the signing
        // later.
        MyCenterWithdrawActivity withdraw = openWithdraw();
        // The contract is started directly rather than through the signing form, so only the
        // confirmation screen is tested.
        String contractId = startContract().get("contractId").getAsString();
        MyCenterIdentityVerficationSignMsgVertifionActivity confirm = open(
                MyCenterIdentityVerficationSignMsgVertifionActivity.class, new Intent().putExtra("id", contractId));
        // The agreement text arrives with the contract's details, which shows that the screen has
        // loaded the contract.
        waitFor("the contract", () -> text(confirm, R.id.tv_login_phone_private_protocol)
                .equals("本人同意签署，<<共享经济合作伙伴协议>>由星河灵活用工服务有限公司提供"));

        typeCode(confirm, "1234");
        assertTrue(isEnabled(confirm.findViewById(R.id.tv_btn_sure)));
        click(confirm, R.id.tv_btn_sure);
        RecordedRequest request = waitForRequest("gongmall/employee/confirm");
        assertEquals(contractId, request.getParam("contractId"));
        assertEquals("1234", request.getParam("verifyCode"));
        waitFor("the screen to close", confirm::isFinishing);

        // The withdrawal screen hears of the signing and lets the withdrawal through.
        waitFor("the withdrawal screen to reload", () -> requestCount("member/cashout_account/v2/new_info") == 2);
        waitUntilLoaded();
        tapGuarded(withdraw, R.id.iv_btn_my_center_withdraw_sure);
        // The apply goes through for account 4, which is now signed.
        assertEquals("4", waitForRequest("gongmall/withdraw/apply").getParam("account_id"));
    }

    @Test
    public void theCodeNeedsFourDigitsAndTheAgreementOpens() throws IOException {
        onlyAnUnsignedAccount();
        MyCenterIdentityVerficationSignMsgVertifionActivity confirm = open(
                MyCenterIdentityVerficationSignMsgVertifionActivity.class,
                new Intent().putExtra("id", startContract().get("contractId").getAsString()));
        View button = confirm.findViewById(R.id.tv_btn_sure);
        // Three digits leave one box empty, so the button stays off.
        typeCode(confirm, "123");
        assertFalse(isEnabled(button));
        typeCode(confirm, "4");
        assertTrue(isEnabled(button));
        // Without the agreement ticked, the contract is not confirmed.
        click(confirm, R.id.cb_login_phone_agreement);
        click(confirm, R.id.tv_btn_sure);

        // Waits for the agreement text before its link is tapped.
        waitFor("the contract", () -> text(confirm, R.id.tv_login_phone_private_protocol).contains("共享经济合作伙伴协议"));
        click(confirm, R.id.tv_login_phone_user_protocol);
        // The agreement link opens a plain browser at the local server's contract page.
        assertTrue(waitForStarted(confirm, BrowserActivity.class).getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/pages/contract"));
        assertNull(lastRequest("gongmall/employee/confirm"));
    }

    @Test
    public void faceRecognitionSigningEndsAtTheCallback() throws IOException {
        onlyAnUnsignedAccount();
        MyCenterWithdrawActivity withdraw = openWithdraw();
        JsonObject contract = startContract();
        String contractId = contract.get("contractId").getAsString();
        String authUrl = contract.get("authUrl").getAsString();
        // Starts the browser from the withdrawal screen with the auth page, the callback address
        // and the contract id.
        BrowserSignActivity.start(withdraw, authUrl, "https://sign.example", contractId);
        BrowserSignActivity browser = openStarted(withdraw, BrowserSignActivity.class);
        WebView webView = browser.findViewById(R.id.wv_browser_view);
        // The first page loaded is the contract's authUrl.
        assertEquals(authUrl, shadowOf(webView).getLastLoadedUrl());

        // The face check's page goes on to the callback address, which the screen keeps for itself.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // False means the WebView loads this intermediate page itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080/pages/face_sign_step2"));
        // True means the screen keeps the callback for itself and reports the result for the
        // stored contract.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://sign.example?result=success"));
        assertEquals(contractId, waitForRequest("gongmall/employee/sign_result").getParam("contractId"));
        waitForToast("人脸识别验证成功");
        waitFor("the screen to close", browser::isFinishing);

        // As in the SMS case, a second new_info request shows that the withdrawal screen reloaded.
        waitFor("the withdrawal screen to reload", () -> requestCount("member/cashout_account/v2/new_info") == 2);
        waitUntilLoaded();
        tapGuarded(withdraw, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("4", waitForRequest("gongmall/withdraw/apply").getParam("account_id"));
    }

    @Test
    public void aCallbackWithoutContractIsRefused() {
        // The intent has a page and a callback address but no contract id.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:18080/pages/face_sign")
                .putExtra("callbackurl", "https://sign.example");
        BrowserSignActivity browser = open(BrowserSignActivity.class, intent);
        WebView webView = browser.findViewById(R.id.wv_browser_view);
        // The callback is still intercepted even though no contract id was given.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://sign.example?result=success"));
        idleFor(50);
        // With no contract to report, the screen shows an error toast and closes without sending
        // sign_result.
        assertEquals("参数错误", lastToast());
        assertTrue(browser.isFinishing());
        assertNull(lastRequest("gongmall/employee/sign_result"));
    }
}
