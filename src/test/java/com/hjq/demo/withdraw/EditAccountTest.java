/*
 * Edits withdrawal accounts opened from the list, where row 0 is the Alipay account with id 1 and
 * row 1 the bank card with id 2. Each edit screen starts read-only with the account number masked
 * to its first three and last four digits. The Alipay screen enters and leaves edit mode by
 * tv_edit, or its title's right area; the bank screen uses the title bar's right button. A save
 * sends a PUT to the account's id, finishes the screen and the list shows the change. The
 * read-only tests walk the validation order and check that cancelling restores the masked value
 * without a request.
 */
package com.hjq.demo.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.MyCenterWithdrawEditAlipayActivity;
import com.hjq.demo.ui.activity.MyCenterWithdrawEditBankActivity;
import com.hjq.demo.ui.activity.WithdrawalAccountListActivity;

import java.io.IOException;

import org.junit.Test;

/** Edit an Alipay account, edit a bank-card account, both from the account list. */
public class EditAccountTest extends WithdrawTestCase {

    private static MyCenterWithdrawEditAlipayActivity openEditAlipay(WithdrawalAccountListActivity list) {
        // Row 0 holds the Alipay account, opened through its own edit area rather than the row
        // itself.
        tap(row(list, R.id.rlv_my_center_notice, 0).findViewById(R.id.ll_alipay_edit));
        MyCenterWithdrawEditAlipayActivity edit = openStarted(list, MyCenterWithdrawEditAlipayActivity.class);
        // The phone field filling in means the account data has loaded before the test reads the
        // fields.
        waitFor("the user's phone", () -> "13800000000".equals(text(edit, R.id.tv_phone)));
        return edit;
    }

    private static MyCenterWithdrawEditBankActivity openEditBank(WithdrawalAccountListActivity list) {
        // Row 1 is the bank card, opened through its bank edit area.
        tap(row(list, R.id.rlv_my_center_notice, 1).findViewById(R.id.ll_bank_edit));
        MyCenterWithdrawEditBankActivity edit = openStarted(list, MyCenterWithdrawEditBankActivity.class);
        waitFor("the user's phone", () -> "13800000000".equals(text(edit, R.id.tv_phone)));
        return edit;
    }

    @Test
    public void editAnAlipayAccount() throws IOException {
        WithdrawalAccountListActivity list = openList();
        MyCenterWithdrawEditAlipayActivity edit = openEditAlipay(list);
        assertEquals("林小星", text(edit, R.id.et_my_center_withdraw_alipay_name));
        // The stored number is shown masked, e.g. 13800000000 as 138****0000.
        assertEquals("138****0000", text(edit, R.id.et_my_center_withdraw_alipay_account));

        click(edit, R.id.tv_edit);
        assertEquals("取消", text(edit, R.id.tv_edit));
        // Clearing first makes the typed number replace the masked text instead of being appended
        // to it.
        clear(edit, R.id.et_my_center_withdraw_alipay_account);
        type(edit, R.id.et_my_center_withdraw_alipay_account, "13911112222");
        click(edit, R.id.iv_my_center_withdraw_upload_image);
        clickText(waitForDialog("相册"), "相册");
        pickFromGallery(edit, imageFile("new_qr.png"));
        waitForRequest("common/upload");
        waitUntilLoaded();
        click(edit, R.id.tv_code);
        waitForToast("验证码发送成功");
        type(edit, R.id.et_my_center_withdraw_code, "5678");
        click(edit, R.id.iv_btn_my_center_withdraw_sure);

        // The path carries account id 1, the Alipay account in row 0.
        RecordedRequest request = waitForRequest("member/cashout_account/1");
        assertEquals("PUT", request.getMethod());
        assertEquals("alipay", request.getParam("account_type"));
        assertEquals("13911112222", request.getParam("account_no"));
        assertEquals("5678", request.getParam("mobile_code"));
        // mobile_key is the key from the reply to this screen's code request.
        assertEquals("sms-key-2", request.getParam("mobile_key"));
        // The new image's URL from the upload replaces the old payee code.
        assertTrue(request.getParam("transfer_payment_code").matches("http://127\\.0\\.0\\.1:\\d+/files/upload/1\\.jpg"));
        waitForToast("编辑成功");
        assertTrue(edit.isFinishing());
        // The list shows the new number masked the same way: 13911112222 becomes 139****2222.
        waitFor("the list to show the new account",
                () -> "139****2222".equals(text(list, R.id.tv_alipay_account)));
    }

    @Test
    public void anAlipayAccountIsReadOnlyUntilEditAndRefusesMissingFields() {
        MyCenterWithdrawEditAlipayActivity edit = openEditAlipay(openList());
        // Before edit mode, the submit button is hidden and the account field cannot be typed
        // into.
        assertFalse(edit.findViewById(R.id.iv_btn_my_center_withdraw_sure).isShown());
        assertFalse(edit.findViewById(R.id.et_my_center_withdraw_alipay_account).isEnabled());
        click(edit, R.id.tv_code);
        assertEquals("请先点击编辑", lastToast());
        click(edit, R.id.iv_my_center_withdraw_upload_image);
        assertEquals("请先点击编辑", lastToast());
        click(edit, R.id.tv_phone);
        // The phone number stays read-only even in edit mode; tapping it only shows a toast.
        assertEquals("电话号码不可编辑", lastToast());

        // The title's right area enters edit mode too; tv_edit below then cancels it.
        click(edit, R.id.ll_title_right);
        clear(edit, R.id.et_my_center_withdraw_alipay_account);
        click(edit, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入支付宝账号", lastToast());
        type(edit, R.id.et_my_center_withdraw_alipay_account, "13911112222");
        click(edit, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入验证码", lastToast());
        type(edit, R.id.et_my_center_withdraw_code, "5678");
        click(edit, R.id.iv_btn_my_center_withdraw_sure);
        // A typed code is refused until the code button has been used in this edit.
        assertEquals("请先获取验证码", lastToast());
        // Removing the image brings up the image message, so the image is checked before the code
        // request.
        click(edit, R.id.ll_del_img);
        click(edit, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请上传支付宝收款码", lastToast());

        // Cancelling the edit puts the account back.
        click(edit, R.id.tv_edit);
        // Cancelling restores the masked original number.
        assertEquals("138****0000", text(edit, R.id.et_my_center_withdraw_alipay_account));
        // No refusal and no cancel sent the edit request.
        assertNull(lastRequest("member/cashout_account/1"));
    }

    @Test
    public void editABankCardAccount() {
        WithdrawalAccountListActivity list = openList();
        MyCenterWithdrawEditBankActivity edit = openEditBank(list);
        assertEquals("林小星", text(edit, R.id.et_my_center_withdraw_alipay_name));
        // A card number is masked like the Alipay one, e.g. 622****4567.
        assertEquals("622****4567", text(edit, R.id.et_my_center_withdraw_alipay_account));
        assertEquals("中国工商银行", text(edit, R.id.et_my_center_withdraw_bank_name));

        // The bank screen enters edit mode through the title bar, and its right text becomes
        // cancel.
        clickTitleRight(edit, R.id.titlebar);
        assertEquals("取消", titleRight(edit, R.id.titlebar));
        clear(edit, R.id.et_my_center_withdraw_bank_name);
        type(edit, R.id.et_my_center_withdraw_bank_name, "中国建设银行");
        clear(edit, R.id.et_my_center_withdraw_alipay_account);
        type(edit, R.id.et_my_center_withdraw_alipay_account, "6217000011112222");
        click(edit, R.id.tv_code);
        waitForToast("验证码发送成功");
        type(edit, R.id.et_my_center_withdraw_code, "1234");
        click(edit, R.id.iv_btn_my_center_withdraw_sure);

        // The path carries account id 2, the bank card in row 1.
        RecordedRequest request = waitForRequest("member/cashout_account/2");
        assertEquals("PUT", request.getMethod());
        assertEquals("bank", request.getParam("account_type"));
        assertEquals("中国建设银行", request.getParam("bank_name"));
        assertEquals("6217000011112222", request.getParam("account_no"));
        // The unchanged name is sent along with the edited fields.
        assertEquals("林小星", request.getParam("realname"));
        waitForToast("编辑成功");
        assertTrue(edit.isFinishing());
        waitFor("the list to show the new bank",
                () -> "中国建设银行".equals(((android.widget.TextView) row(list, R.id.rlv_my_center_notice, 1)
                        .findViewById(R.id.tv_bank_name)).getText().toString()));
    }

    @Test
    public void aBankCardIsReadOnlyUntilEditAndRefusesMissingFields() {
        MyCenterWithdrawEditBankActivity edit = openEditBank(openList());
        click(edit, R.id.tv_code);
        assertEquals("请先点击编辑", lastToast());
        // Before edit mode, the code button is refused and the submit button is hidden.
        assertFalse(edit.findViewById(R.id.iv_btn_my_center_withdraw_sure).isShown());

        clickTitleRight(edit, R.id.titlebar);
        clear(edit, R.id.et_my_center_withdraw_alipay_name);
        click(edit, R.id.iv_btn_my_center_withdraw_sure);
        // Refusals come in the order name, account number, bank name, code, and finally the
        // missing code request.
        assertEquals("请输入真实姓名", lastToast());
        type(edit, R.id.et_my_center_withdraw_alipay_name, "林小星");
        clear(edit, R.id.et_my_center_withdraw_alipay_account);
        click(edit, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入银行卡账号", lastToast());
        type(edit, R.id.et_my_center_withdraw_alipay_account, "6217000011112222");
        clear(edit, R.id.et_my_center_withdraw_bank_name);
        click(edit, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入银行名称", lastToast());
        type(edit, R.id.et_my_center_withdraw_bank_name, "中国建设银行");
        click(edit, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请输入验证码", lastToast());
        type(edit, R.id.et_my_center_withdraw_code, "1234");
        click(edit, R.id.iv_btn_my_center_withdraw_sure);
        assertEquals("请先获取验证码", lastToast());
        // No refusal sent the edit request.
        assertNull(lastRequest("member/cashout_account/2"));
    }
}
