package com.hjq.demo.util;

import com.hjq.demo.http.api.FetchWithdrawalConfigNewApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 提现账户工具类
 * 用于提取 alipay 和 bank 类型的账户
 */
public final class CashoutAccountUtils {

    private CashoutAccountUtils() {
        // 工具类，防止实例化
    }

    /**
     * 从提现配置中提取 alipay 和 bank 类型的账户
     *
     * @param bean 提现配置响应 Bean
     * @return 过滤后的账户列表，如果 bean 或 accounts 为空，返回空列表
     *
     * @example
     * <pre>
     * Bean bean = gson.fromJson(responseString, Bean.class);
     * List<AccountsDTO> filteredAccounts = CashoutAccountUtils.extractAlipayAndBankAccounts(bean);
     * if (filteredAccounts.isEmpty()) {
     *     toast("暂无可用账户");
     * }
     * </pre>
     */
    public static List<FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO>
        extractAlipayAndBankAccounts(FetchWithdrawalConfigNewApi.Bean bean) {

        // 安全检查：如果 bean 为 null，返回空列表
        if (bean == null) {
            // Collections.emptyList() is immutable, so callers must copy it before adding. Every
            // empty or failure path returns it.
            return Collections.emptyList();
        }

        try {
            // 获取 account 对象
            FetchWithdrawalConfigNewApi.Bean.AccountDTO account = bean.getAccount();
            if (account == null) {
                return Collections.emptyList();
            }

            // 获取 accounts 列表
            List<FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO> accounts = account.getAccounts();
            if (accounts == null || accounts.isEmpty()) {
                return Collections.emptyList();
            }

            // 过滤出 alipay 和 bank 类型的账户
            List<FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO> result =
                new ArrayList<>(accounts.size() / 2 + 1);

            // List order is kept and null entries are skipped. The match is exact and
            // case-sensitive with no trimming, so "Alipay" or " bank" are dropped.
            for (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO acc : accounts) {
                if (acc == null) {
                    continue;
                }

                String accountType = acc.getAccount_type();
                // 只保留 alipay 和 bank 类型
                if ("alipay".equals(accountType) || "bank".equals(accountType)) {
                    result.add(acc);
                }
            }

            // Unlike the empty results above, this list is a mutable ArrayList. It can still be
            // empty if nothing matched.
            return result;

        } catch (Exception e) {
            // 捕获所有异常，防止崩溃
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * 从 Bean 中提取指定类型的账户
     *
     * @param bean 提现配置响应 Bean
     * @param accountType 账户类型，如 alipay, bank
     * @return 第一个匹配的账户，如果不存在返回 null
     */
    public static FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO extractAccountByType(
            FetchWithdrawalConfigNewApi.Bean bean,
            String accountType) {

        // 安全检查
        if (bean == null || accountType == null) {
            // Null covers every failure: null arguments, no accounts, no match, or an exception.
            // Callers cannot tell these cases apart.
            return null;
        }

        try {
            // 获取 account 对象
            FetchWithdrawalConfigNewApi.Bean.AccountDTO account = bean.getAccount();
            if (account == null) {
                return null;
            }

            // 获取 accounts 列表
            List<FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO> accounts = account.getAccounts();
            if (accounts == null || accounts.isEmpty()) {
                return null;
            }

            // 查找指定类型的账户（返回第一个匹配的）
            for (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO acc : accounts) {
                // The first match in list order wins. The comparison is exact and case-sensitive
                // with no trimming, unlike CertificateUtils.isType. A null account_type never
                // matches.
                if (acc != null && accountType.equals(acc.getAccount_type())) {
                    return acc;
                }
            }

            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
