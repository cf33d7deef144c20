/*
 * Reads the withdrawal configuration bean from FetchWithdrawalConfigNewApi to pick accounts.
 * getDefaultAccount walks the account list and returns the first entry whose is_default equals 1.
 * The other default helpers build on it and turn a missing bean, account section, list or default
 * into null, false or an empty string. Type matching is offered both for a single account and as a
 * first-match search over a list.
 */
package com.hjq.demo.util;

import com.hjq.demo.http.api.FetchWithdrawalConfigNewApi;

import java.util.List;

/**
 * FetchWithdrawalConfigNewApi.Bean 提现配置帮助工具
 */
public final class WithdrawalUtils {

    private WithdrawalUtils() {
    }

    /**
     * 返回默认账户（AccountsDTO），若不存在返回 null
     */
    public static FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO getDefaultAccount(FetchWithdrawalConfigNewApi.Bean data) {
        if (data == null || data.getAccount() == null) return null;
        List<FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO> accounts = data.getAccount().getAccounts();
        if (accounts == null) return null;
        for (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO acc : accounts) {
            // Only the value 1 marks a default; if several accounts carry it, the first in list
            // order wins, and null entries are skipped.
            if (acc != null && acc.getIs_default() == 1) {
                return acc;
            }
        }
        return null;
    }

    /**
     * 是否存在默认账户
     */
    public static boolean hasDefaultAccount(FetchWithdrawalConfigNewApi.Bean data) {
        return getDefaultAccount(data) != null;
    }

    /**
     * 返回默认账户的 account_id，若不存在返回 null
     */
    public static Integer getDefaultAccountId(FetchWithdrawalConfigNewApi.Bean data) {
        FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO acc = getDefaultAccount(data);
        return acc != null ? Integer.valueOf(acc.getAccount_id()) : null;
    }

    /**
     * 返回默认账户账号（account_no），若不存在返回空字符串
     */
    public static String getMaskedAccountNo(FetchWithdrawalConfigNewApi.Bean data) {
        FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO acc = getDefaultAccount(data);
        // Returns account_no exactly as stored; no masking is applied here.
        return acc != null && acc.getAccount_no() != null ? acc.getAccount_no() : "";
    }

    /**
     * 类型判断（可选大小写/空白不敏感）
     *
     * @param account 账户对象
     * @param type    要判断的类型
     * @param caseInsensitive 是否大小写不敏感
     */
    public static boolean isAccountOfType(FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO account, String type, boolean caseInsensitive) {
        if (account == null || type == null) return false;
        String accType = account.getAccount_type();
        if (accType == null) return false;
        if (caseInsensitive) {
            return accType.trim().equalsIgnoreCase(type.trim());
        } else {
            // The case-sensitive path compares without trimming, so " bank" does not equal "bank"
            // here, while getAccountByType trims in both modes.
            return accType.equals(type);
        }
    }

    /**
     * 从 accounts 列表中按 account_type 查找（忽略首尾空白，可选大小写不敏感）
     */
    public static FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO getAccountByType(List<FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO> accounts, String type, boolean caseInsensitive) {
        if (accounts == null || type == null) return null;
        // The wanted type is trimmed once and each account type per comparison; the first match in
        // list order is returned.
        String t = type.trim();
        for (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO acc : accounts) {
            if (acc == null) continue;
            String accType = acc.getAccount_type();
            if (accType == null) continue;
            if (caseInsensitive) {
                if (accType.trim().equalsIgnoreCase(t)) return acc;
            } else {
                if (accType.trim().equals(t)) return acc;
            }
        }
        return null;
    }
}
