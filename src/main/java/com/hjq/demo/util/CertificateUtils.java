package com.hjq.demo.util;

import com.hjq.demo.http.api.IdentificationTypesApi;

import java.util.List;

/**
 * 证件类型工具类
 * 用于判断和处理证件类型的匹配逻辑
 */
public final class CertificateUtils {

    private CertificateUtils() {
        // 工具类，防止实例化
    }

    /**
     * 判断是否为身份证类型
     *
     * @param cert 证件类型对象
     * @return 如果是身份证返回 true，否则返回 false
     *
     * @example
     * <pre>
     * Bean cert = list.get(0);
     * if (CertificateUtils.isIdCard(cert)) {
     *     // 是身份证
     * }
     * </pre>
     */
    public static boolean isIdCard(IdentificationTypesApi.Bean cert) {
        // Uses the same fixed label as getIdCardValue. A label worded any other way returns false.
        return isType(cert, "身份证");
    }

    /**
     * 判断证件类型是否匹配给定类型
     *
     * @param cert 证件类型对象
     * @param type 要匹配的类型字符串
     * @return 如果类型匹配返回 true，否则返回 false
     *
     * @example
     * <pre>
     * Bean cert = list.get(0);
     * if (CertificateUtils.isType(cert, "身份证")) {
     *     // 是身份证
     * } else if (CertificateUtils.isType(cert, "护照")) {
     *     // 是护照
     * }
     * </pre>
     */
    public static boolean isType(IdentificationTypesApi.Bean cert, String type) {
        // 安全检查：空指针检查
        if (cert == null || type == null) {
            return false;
        }

        try {
            // 获取 label 并去除首尾空格
            String label = cert.getLabel();
            // A null label never matches, even when type is an empty string.
            if (label == null) {
                return false;
            }

            // 去除首尾空格后比较（防止格式问题）
            String trimmedLabel = label.trim();
            // Only leading and trailing whitespace is ignored; case and inner spaces still count.
            // " A " matches "A", but "A B" does not match "AB".
            String trimmedType = type.trim();

            return trimmedType.equals(trimmedLabel);

        } catch (Exception e) {
            // 捕获所有异常，防止崩溃
            return false;
        }
    }

    /**
     * 在证件类型列表中查找指定类型的证件（可扩展用于查找其他类型）
     *
     * @param list 证件类型列表
     * @param type 类型字符串
     * @return 匹配的证件对象，如果不存在返回 null
     *
     * @example
     * <pre>
     * Bean idCard = CertificateUtils.findByType(list, "身份证");
     * if (idCard != null) {
     *     int value = idCard.getValue();
     * }
     * </pre>
     */
    public static IdentificationTypesApi.Bean findByType(List<IdentificationTypesApi.Bean> list, String type) {
        // 安全检查
        if (list == null || list.isEmpty() || type == null) {
            return null;
        }

        try {
            // 去除首尾空格（预处理，避免每次循环都 trim）
            String trimmedType = type.trim();

            // 遍历查找匹配的类型
            for (IdentificationTypesApi.Bean bean : list) {
                // The first match in list order wins. Later entries whose labels are equal after
                // trimming are never returned.
                if (bean != null && isType(bean, trimmedType)) {
                    return bean;
                }
            }

            // 未找到返回 null
            return null;

        } catch (Exception e) {
            // 捕获所有异常，防止崩溃
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过 value 查找证件类型
     *
     * @param list 证件类型列表
     * @param value 证件类型值
     * @return 匹配的证件对象，如果不存在返回 null
     */
    public static IdentificationTypesApi.Bean findByValue(List<IdentificationTypesApi.Bean> list, int value) {
        // 安全检查
        if (list == null || list.isEmpty()) {
            return null;
        }

        try {
            // 遍历查找匹配的 value
            for (IdentificationTypesApi.Bean bean : list) {
                // The first entry with this value wins; duplicate values later in the list are
                // never returned.
                if (bean != null && bean.getValue() == value) {
                    return bean;
                }
            }

            // 未找到返回 null
            return null;

        } catch (Exception e) {
            // 捕获所有异常，防止崩溃
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取证件类型的 value 值
     *
     * @param list 证件类型列表
     * @param type 类型字符串
     * @param defaultValue 默认值（如果未找到）
     * @return 证件类型的 value 值，如果未找到返回默认值
     */
    public static int getValueByType(List<IdentificationTypesApi.Bean> list, String type, int defaultValue) {
        IdentificationTypesApi.Bean bean = findByType(list, type);
        // A list entry whose value equals defaultValue cannot be told apart from "not found".
        return bean != null ? bean.getValue() : defaultValue;
    }

    /**
     * 获取证件类型的 value 值（简化版本，使用 -1 作为默认值）
     *
     * @param list 证件类型列表
     * @param type 类型字符串
     * @return 证件类型的 value 值，如果未找到返回 -1
     */
    public static int getValueByType(List<IdentificationTypesApi.Bean> list, String type) {
        // Because -1 is the default, an entry whose real value is -1 looks the same as a missing
        // one.
        return getValueByType(list, type, -1);
    }

    /**
     * 获取身份证的 value 值
     *
     * @param list 证件类型列表
     * @return 身份证的 value 值，如果未找到返回 -1
     *
     * @example
     * <pre>
     * int idCardValue = CertificateUtils.getIdCardValue(list);
     * if (idCardValue != -1) {
     *     // 找到身份证类型
     * }
     * </pre>
     */
    public static int getIdCardValue(List<IdentificationTypesApi.Bean> list) {
        // Same result as getValueByType(list, "身份证").
        return getValueByType(list, "身份证", -1);
    }
}
