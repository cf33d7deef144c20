/*
 * Tests, under Robolectric, the withdrawal screen: withdrawing the whole balance, choosing an
 * account from the list, the checks on the amount and on the "all" button, and the gates that send
 * the user to bind an account or to sign instead of applying. Each test sets the account state by
 * posting to the server, opens the screen and waits for the balance, then acts through the
 * WithdrawTestCase helpers. It then checks the requests and toasts that were recorded. Tests that
 * must not withdraw end by asserting that no apply request was recorded.
 */
package com.hjq.demo.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.hjq.demo.R;
import com.hjq.demo.http.api.FetchWithdrawalConfigNewApi;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.MyCenterIdentityVerificationSignActivity;
import com.hjq.demo.ui.activity.MyCenterWithdrawActivity;
import com.hjq.demo.ui.activity.MyCenterWithdrawBindAlipayActivity;
import com.hjq.demo.ui.activity.MyCenterWithdrawHistoryActivity;
import com.hjq.demo.ui.activity.WithdrawalAccountListActivity;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Withdraw income, with its gates and checks, and choosing the account. */
public class WithdrawTest extends WithdrawTestCase {

    /**
     * The amount field's hint shows the maximum that can be withdrawn, for example 1288.6600, so a
     * match means the screen's config has answered.
     */
    private static MyCenterWithdrawActivity openWithdraw(String balance) {
        MyCenterWithdrawActivity activity = open(MyCenterWithdrawActivity.class);
        waitFor("the balance", () -> ("最高可提现" + balance + "元").equals(hint(activity, R.id.et_my_center_withdraw_money)));
        return activity;
    }

    /** Taps the account row, picks the list's row at this position and comes back with it; returns the list. */
    private static WithdrawalAccountListActivity chooseAccount(MyCenterWithdrawActivity activity, int position) {
        click(activity, R.id.rl_my_center_withdraw_bind_alipay);
        // The withdrawal screen asks the list for a result. Robolectric only records that request
        // and does not start the list.
        ShadowActivity.IntentForResult request = waitForStartedForResult(activity, "the account list",
                intent -> intent.getComponent().getClassName().equals(WithdrawalAccountListActivity.class.getName()));
        // The list is built from the recorded intent, just as Android would start it.
        WithdrawalAccountListActivity list = Robolectric.buildActivity(WithdrawalAccountListActivity.class,
                request.intent).setup().get();
        tap(row(list, R.id.rlv_my_center_notice, position));
        // A row is accepted only if the list finishes. Only then is its result handed back, so a
        // refused row leaves the withdrawal screen unchanged.
        if (list.isFinishing()) {
            shadowOf(activity).receiveResult(request.intent, shadowOf(list).getResultCode(),
                    shadowOf(list).getResultIntent());
            idleFor(50);
        }
        return list;
    }

    @Test
    public void withdrawAllToTheDefaultAccount() {
        // As the user starts it: the Me tab's withdraw button.
        MyCenterWithdrawActivity activity = follow(openHomeTab(3), R.id.tv_my_center_withdraw, MyCenterWithdrawActivity.class);
        waitFor("the balance", () -> "最高可提现1288.6600元".equals(hint(activity, R.id.et_my_center_withdraw_money)));
        // The default account is shown with its middle digits masked.
        assertEquals("138****0000", text(activity, R.id.tv_bind_alipay_status));
        assertEquals("提现金额需大于1元", text(activity, R.id.tv_withdraw_notice));

        // The "all" button copies the whole balance, four decimals included, into the amount
        // field.
        click(activity, R.id.tv_my_center_withdraw_moeny_all);
        assertEquals("1288.6600", text(activity, R.id.et_my_center_withdraw_money));
        tapGuarded(activity, R.id.iv_btn_my_center_withdraw_sure);

        RecordedRequest request = waitForRequest("gongmall/withdraw/apply");
        // The default account, id 1, is the one withdrawn to.
        assertEquals("1", request.getParam("account_id"));
        assertEquals("1288.6600", request.getParam("apply_money"));
        assertEquals("alipay", request.getParam("transfer_type"));
        assertEquals("3", request.getParam("withdrawal_entity"));
        waitForToast("申请已发起，请耐心等待");
        // After applying, the screen opens the withdrawal history and closes itself.
        waitForStarted(activity, MyCenterWithdrawHistoryActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chooseTheAccountToWithdrawTo() {
        MyCenterWithdrawActivity activity = openWithdraw("1288.6600");

        // The third account is a bank card the platform can't pay to: the list says why and stays.
        WithdrawalAccountListActivity list = chooseAccount(activity, 2);
        waitForToast("该银行卡暂不支持提现，请使用支付宝");
        assertFalse(list.isFinishing());

        // Position 1 is accepted, and its card number shows masked on the withdrawal screen.
        chooseAccount(activity, 1);
        assertEquals("622****4567", text(activity, R.id.tv_bind_alipay_status));
    }

    @Test
    public void amountChecks() {
        MyCenterWithdrawActivity activity = openWithdraw("1288.6600");

        tapGuarded(activity, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入提现金额", lastToast());
        // An immediate second tap falls within the 600 ms guard and gets the repeat-click toast.
        click(activity, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请勿重复点击", lastToast());

        // A lone decimal point is accepted by the field but refused as an amount.
        type(activity, R.id.et_my_center_withdraw_money, ".");
        tapGuarded(activity, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入正确的提现金额", lastToast());

        // At most 4 decimals: the fifth is not taken.
        clear(activity, R.id.et_my_center_withdraw_money);
        // Because type enters one key at a time, the input filter drops the fifth decimal.
        type(activity, R.id.et_my_center_withdraw_money, "1.23456");
        assertEquals("1.2345", text(activity, R.id.et_my_center_withdraw_money));
        assertNull(lastRequest("gongmall/withdraw/apply"));
    }

    @Test
    public void allRefusesAnEmptyBalanceOrOneBelowTheMinimum() throws IOException {
        // Withdrawing 1288.66 leaves a balance of zero, which is the 0.0000 the screen then shows.
        post("gongmall/withdraw/apply", "account_id", "1", "apply_money", "1288.66");
        MyCenterWithdrawActivity activity = openWithdraw("0.0000");
        click(activity, R.id.tv_my_center_withdraw_moeny_all);
        assertEquals("账户余额不足", lastToast());
        // A refused "all" leaves the field empty.
        assertEquals("", text(activity, R.id.et_my_center_withdraw_money));

        server.reset();
        // After the reset, applying 1288.16 leaves 1288.66 − 1288.16 = 0.50, which is below the
        // 1-unit minimum.
        post("gongmall/withdraw/apply", "account_id", "1", "apply_money", "1288.16");
        activity = openWithdraw("0.5000");
        click(activity, R.id.tv_my_center_withdraw_moeny_all);
        assertEquals("余额不足，提现金额小于最低值 1元", lastToast());
        assertEquals("", text(activity, R.id.et_my_center_withdraw_money));
    }

    @Test
    public void withoutAnAlipayAccountTheUserIsSentToBindOne() throws IOException {
        // Only the bank card that can be used is left.
        post("member/cashout_account/batch", "account_ids", "[1,3]");
        // Account 3 remains, but a bank card alone does not satisfy the bind gate.
        MyCenterWithdrawActivity activity = openWithdraw("1288.6600");
        type(activity, R.id.et_my_center_withdraw_money, "10");
        tapGuarded(activity, R.id.iv_btn_my_center_withdraw_sure);
        // The gate's dialog leads to the bind screen.
        clickText(waitForDialog("提现需绑定支付宝"), "立即绑定");
        waitForStarted(activity, MyCenterWithdrawBindAlipayActivity.class);

        // Deleting account 2 as well leaves no account at all.
        post("member/cashout_account/batch", "account_ids", "[2]");
        activity = openWithdraw("1288.6600");
        // With no account, the label shows the not-bound text, yet the same gate applies.
        assertEquals("您还未绑定提现账号", text(activity, R.id.tv_bind_alipay_status));
        type(activity, R.id.et_my_center_withdraw_money, "10");
        tapGuarded(activity, R.id.iv_btn_my_center_withdraw_sure);
        clickText(waitForDialog("提现需绑定支付宝"), "立即绑定");
        waitForStarted(activity, MyCenterWithdrawBindAlipayActivity.class);
        assertNull(lastRequest("gongmall/withdraw/apply"));
    }

    @Test
    public void anUnsignedAccountIsSentToSign() throws IOException {
        // As in SignTest, the old accounts are replaced by one new, unsigned account with id 4.
        post("member/cashout_account/batch", "account_ids", "[1,2,3]");
        post("member/cashout_account", "account_type", "alipay", "realname", "林小星", "account_no", "13900001111",
                "mobile_code", "1234");
        MyCenterWithdrawActivity activity = openWithdraw("1288.6600");
        type(activity, R.id.et_my_center_withdraw_money, "10");
        tapGuarded(activity, R.id.iv_btn_my_center_withdraw_sure);
        clickText(waitForDialog("就差一步啦～"), "去签约");

        Intent intent = waitForStarted(activity, MyCenterIdentityVerificationSignActivity.class);
        // The signing screen receives the name, the masked account and the id as string extras.
        assertEquals("林小星", intent.getStringExtra("alipayName"));
        assertEquals("139****1111", intent.getStringExtra("alipayAccount"));
        assertEquals("4", intent.getStringExtra("accountId"));
        assertNull(lastRequest("gongmall/withdraw/apply"));
    }

    @Test
    public void anAccountAskingForTheFaceReSignIsSentToSign() {
        MyCenterWithdrawActivity activity = openWithdraw("1288.6600");
        // Row 1 is an account that requires face re-signing.
        chooseAccount(activity, 1);
        type(activity, R.id.et_my_center_withdraw_money, "10");
        tapGuarded(activity, R.id.iv_btn_my_center_withdraw_sure);

        Dialog dialog = waitForDialog("安全保障升级");
        waitForDialog("为保障资金安全，请完成人脸识别签约。");
        // The dialog's decline button is hidden, so the user cannot put off the re-signing.
        assertFalse("no way to put it off", dialog.findViewById(R.id.tv_agree_no).isShown());
        clickText(dialog, "重新签约");
        Intent intent = waitForStarted(activity, MyCenterIdentityVerificationSignActivity.class);
        // The account is passed as a serialized object, and its id of 2 shows that row 1 is
        // account 2.
        assertEquals(2, ((FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO)
                intent.getSerializableExtra("data")).getAccount_id());
        assertNull(lastRequest("gongmall/withdraw/apply"));
    }
}
