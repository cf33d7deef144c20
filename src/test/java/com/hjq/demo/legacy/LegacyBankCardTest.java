/*
 * Tests adding a bank card on the legacy bind page. Each test signs in, opens the page and waits
 * until the member's phone is shown, because the SMS code request uses that phone. The success
 * test fills the three fields, sends a code and confirms. It then checks the POST parameters and
 * reads the account list back over HTTP to find the card stored last. The check test first walks
 * through the missing fields one by one. It then binds one account outside the page and checks
 * that the refused bind leaves the page open and the list unchanged.
 */
package com.hjq.demo.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.MyCenterWithdrawBindBankActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Adding a bank card from the legacy bind page (MyCenterWithdrawBindBankActivity). */
public class LegacyBankCardTest extends LegacyTestCase {

    /**
     * Path that accounts() reads directly, to see what the server has stored.
     */
    private static final String ACCOUNTS = "member/cashout_account/v2/new_info";

    /** Opens the page and waits for the member's phone, which the code goes to. */
    private MyCenterWithdrawBindBankActivity openBindPage() {
        signIn();
        MyCenterWithdrawBindBankActivity activity = open(MyCenterWithdrawBindBankActivity.class);
        // The phone is waited for because sendCode expects it as the mobile parameter of the code
        // request.
        waitForRequest("member/info");
        waitFor("the phone", () -> "13800000000".equals(text(activity, R.id.tv_phone)));
        return activity;
    }

    private static void fillIn(MyCenterWithdrawBindBankActivity activity) {
        type(activity, R.id.et_my_center_withdraw_alipay_name, "林小星");
        type(activity, R.id.et_my_center_withdraw_alipay_account, "6222020200112233445");
        type(activity, R.id.et_my_center_withdraw_bank_name, "工商银行");
    }

    private void sendCode(MyCenterWithdrawBindBankActivity activity) {
        tap(activity, R.id.tv_code);
        // The code goes to the phone from member info, not to anything typed on this page.
        assertEquals("13800000000", waitForRequest("send/mobile/cashout_account").getParam("mobile"));
        waitForToast("验证码发送成功");
        // The disabled button shows the countdown started after a successful send.
        assertFalse("the countdown runs", activity.findViewById(R.id.tv_code).isEnabled());
    }

    @Test
    public void addABankCard() throws Exception {
        MyCenterWithdrawBindBankActivity activity = openBindPage();
        fillIn(activity);
        sendCode(activity);
        type(activity, R.id.et_my_center_withdraw_code, "1357");
        tap(activity, R.id.iv_btn_my_center_withdraw_sure);

        // The bind posts the typed fields, the code and the member's phone to the same path that
        // addAccountElsewhere uses.
        RecordedRequest add = waitForRequest("member/cashout_account");
        assertEquals("POST", add.getMethod());
        assertEquals("bank", add.getParam("account_type"));
        assertEquals("林小星", add.getParam("realname"));
        assertEquals("6222020200112233445", add.getParam("account_no"));
        assertEquals("工商银行", add.getParam("bank_name"));
        assertEquals("1357", add.getParam("mobile_code"));
        assertEquals("13800000000", add.getParam("mobile"));
        // mobile_key is checked only by its prefix.
        assertTrue(add.getParam("mobile_key").startsWith("sms-key-"));
        waitForToast("绑定成功");
        // A successful bind finishes the page.
        assertTrue(activity.isFinishing());

        // Read back from the server, the new card is the last element of the account list.
        JsonObject card = lastAccount();
        assertEquals("bank", card.get("account_type").getAsString());
        assertEquals("6222020200112233445", card.get("bank_account_no").getAsString());
        assertEquals("工商银行", card.get("bank_name").getAsString());
    }

    @Test
    public void bindPageChecksWhatWasTypedAndTheBackendsAnswer() throws Exception {
        MyCenterWithdrawBindBankActivity activity = openBindPage();
        // Each confirm tap has one more field filled, so the toasts follow the page's check order:
        // name, account, bank, code, then a code that was never requested.
        tap(activity, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入真实姓名", lastToast());
        type(activity, R.id.et_my_center_withdraw_alipay_name, "林小星");
        tap(activity, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入银行账号", lastToast());
        type(activity, R.id.et_my_center_withdraw_alipay_account, "6222020200112233445");
        tap(activity, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入银行名称", lastToast());
        type(activity, R.id.et_my_center_withdraw_bank_name, "工商银行");
        tap(activity, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入验证码", lastToast());
        type(activity, R.id.et_my_center_withdraw_code, "1357");
        tap(activity, R.id.iv_btn_my_center_withdraw_sure);
        // A typed code is refused until one has been sent from this page, and no bind request goes
        // out.
        assertEquals("请先获取验证码", lastToast());
        assertNull(lastRequest("member/cashout_account"));

        // The member has bound as many accounts as allowed elsewhere meanwhile: refused, the page stays.
        addAccountElsewhere();
        // Counted after the outside add, so the refused bind must leave exactly this many.
        int accounts = accounts().size();
        sendCode(activity);
        tap(activity, R.id.iv_btn_my_center_withdraw_sure);
        // The server's refusal is shown as a toast, and the page stays open.
        waitForToast("绑定失败：最多可绑定4个提现账户");
        assertFalse(activity.isFinishing());
        assertEquals(accounts, accounts().size());
    }

    /** The member's withdrawal accounts on the stand-in. */
    private static JsonArray accounts() throws Exception {
        // Fetched straight from the server over HTTP rather than through the app; the list is
        // nested under data.account.accounts.
        try (InputStream inputStream = new URL(host() + "/" + ACCOUNTS).openStream()) {
            return JsonParser.parseString(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonObject("account").getAsJsonArray("accounts");
        }
    }

    private static JsonObject lastAccount() throws Exception {
        JsonArray accounts = accounts();
        // Expects a non-empty list; an empty one makes get(-1) throw.
        JsonElement last = accounts.get(accounts.size() - 1);
        return last.getAsJsonObject();
    }

    /** An Alipay account bound from another client of the member. */
    private static void addAccountElsewhere() throws Exception {
        // Posts straight to the bind path, outside the page, with a code of "1".
        post("member/cashout_account", "account_type", "alipay", "realname", "lin", "account_no", "lin@example.com",
                "mobile_code", "1");
    }
}
