/*
 * Works on the withdrawal account list the server fills with three accounts. Row 0 is checked with
 * iv_default; rows 1 and 2 are bank rows checked with iv_bank_default and map to account ids 2 and
 * 3. Setting a default sends a PUT and moves the single check mark, while a card that cannot be
 * paid to is refused with no request. Edit mode deletes the selected rows through a batch request
 * after a confirm dialog. A pull-to-refresh picks up an account removed directly on the server.
 */
package com.hjq.demo.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hjq.demo.R;
import com.hjq.demo.ui.activity.WithdrawalAccountListActivity;

import java.io.IOException;

import org.junit.Test;

/** Set the default account, delete accounts, and pull-to-refresh of the account list. */
public class AccountListTest extends WithdrawTestCase {

    private static boolean isChecked(WithdrawalAccountListActivity list, int position, int checkId) {
        // The selected state marks the default account in normal mode and the chosen rows in edit
        // mode.
        return row(list, R.id.rlv_my_center_notice, position).findViewById(checkId).isSelected();
    }

    @Test
    public void setTheDefaultAccount() {
        WithdrawalAccountListActivity list = openList();
        assertTrue(isChecked(list, 0, R.id.iv_default));
        assertFalse(isChecked(list, 1, R.id.iv_bank_default));

        tap(row(list, R.id.rlv_my_center_notice, 1).findViewById(R.id.iv_bank_default));
        // Tapping row 1 targets account id 2 in the path.
        assertEquals("PUT", waitForRequest("member/cashout_account/set_default/2").getMethod());
        waitFor("the bank card checked", () -> isChecked(list, 1, R.id.iv_bank_default));
        // Setting a new default clears the old one.
        assertFalse(isChecked(list, 0, R.id.iv_default));

        // A bank card the platform can't pay to can't be the default either.
        tap(row(list, R.id.rlv_my_center_notice, 2).findViewById(R.id.iv_bank_default));
        assertEquals("该银行卡暂不支持提现，请使用支付宝", lastToast());
        // Half a second of idle time lets any request be recorded, so the null check proves none
        // was sent.
        idleFor(500);
        assertNull(lastRequest("member/cashout_account/set_default/3"));
    }

    @Test
    public void deleteAccountsInEditMode() {
        WithdrawalAccountListActivity list = openList();
        // In edit mode the title's right button reads cancel and the bottom button becomes delete.
        clickTitleRight(list, R.id.titlebar);
        assertEquals("取消", titleRight(list, R.id.titlebar));
        assertEquals("确认删除", text(list, R.id.iv_btn_sure));

        click(list, R.id.iv_btn_sure);
        // Deleting with nothing selected only shows a toast.
        assertEquals("请选择要删除的账户", lastToast());

        tap(row(list, R.id.rlv_my_center_notice, 2));
        assertTrue(isChecked(list, 2, R.id.iv_bank_default));
        click(list, R.id.iv_btn_sure);
        clickText(waitForDialog("删除提现账户"), "确认删除");
        // The ids go as one bracketed list string; row 2 is account 3.
        assertEquals("[3]", waitForRequest("member/cashout_account/batch").getParam("account_ids"));
        waitFor("two accounts left", () -> rowCount(list, R.id.rlv_my_center_notice) == 2);
    }

    @Test
    public void pullToRefreshReloadsTheAccounts() throws IOException {
        WithdrawalAccountListActivity list = openList();
        // The third account is removed elsewhere (another device, the service).
        post("member/cashout_account/batch", "account_ids", "[3]");

        refresh(list.findViewById(R.id.refreshLayout));
        waitFor("the list to reload", () -> rowCount(list, R.id.rlv_my_center_notice) == 2);
    }
}
