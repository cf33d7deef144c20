/*
 * Turns a number given as BigDecimal, boxed number or text into display pieces: sign, integer
 * digits, zero-padded fraction and a joined string. formatAndSplit picks the precision from the
 * magnitude, divides by 10000 for large values, rounds half-up and splits the plain text at the
 * dot. splitDecimalParts splits the parsed value's plain text as it is, with no rounding. Both
 * parse through parseBigDecimalSafe and return SplitResult.empty() when it yields null.
 */
package com.hjq.demo.util;

import cn.hutool.core.util.StrUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class SafeNumberSplitUtil {
    private SafeNumberSplitUtil() {}

    private static final BigDecimal BD_100 = new BigDecimal("100");
    private static final BigDecimal BD_10000 = new BigDecimal("10000");

    public static SplitResult formatAndSplit(Object raw) {
        BigDecimal bd = parseBigDecimalSafe(raw);
        // Null, NaN, infinite, blank, unparsable and unsupported inputs all arrive here as null.
        if (bd == null) {
            return SplitResult.empty();
        }

        BigDecimal abs = bd.abs();
        int decimals;
        BigDecimal divisor;
        boolean scaledByWan;

        // The band is chosen on the unrounded magnitude, so 99.99996 takes 4 decimals and shows
        // 100.0000. Likewise 9999.996 takes 2 decimals and shows 10000.00 without switching to the
        // 10000 unit.
        if (abs.compareTo(BD_100) < 0) {
            // < 100: 保留 4 位小数
            decimals = 4;
            divisor = BigDecimal.ONE;
            scaledByWan = false;
        } else {
            if (abs.compareTo(BD_10000) >= 0) {
                // >= 10000: 折算为“万元”，保留 2 位小数
                divisor = BD_10000;
                // Ten digits keep the quotient exact before the final rounding: 12345.678 becomes
                // 1.2345678000, then 1.23 with scaledByWan true.
                BigDecimal v = bd.divide(divisor, 10, RoundingMode.HALF_UP); // 防止除精度丢失
                bd = v;
                scaledByWan = true;
            } else {
                // >= 100 且 < 10000: 保留 2 位小数
                divisor = BigDecimal.ONE;
                scaledByWan = false;
            }
            decimals = 2;
        }

        // 四舍五入到目标小数位
        BigDecimal scaled = bd.setScale(decimals, RoundingMode.HALF_UP);

        // 构造完整的字符串，再切分整数和小数
        // 使用 toPlainString 避免科学计数法
        String plain = scaled.toPlainString();

        String sign = "";
        // The sign is read from the rounded text, so -250.5 gives sign "-", intPart "250" and
        // fracPart "50". A value that rounds to zero, such as -0.00001 at 4 decimals, loses its
        // minus because BigDecimal has no negative zero.
        if (plain.startsWith("-")) {
            sign = "-";
            plain = plain.substring(1);
        }

        String intPart;
        String fracPart;

        int dot = plain.indexOf('.');
        if (dot >= 0) {
            intPart = plain.substring(0, dot);
            fracPart = plain.substring(dot + 1);
        } else {
            intPart = plain;
            fracPart = "";
        }

        fracPart = normalizeFrac(fracPart, decimals);

        // 拼回 format 文本（与 split 同口径）
        String formatted = (decimals <= 0)
                ? (sign + intPart)
                : (sign + intPart + "." + fracPart);

        // divisor is 10000 only on the scaled path; multiplying the shown value by it gives back
        // the approximate original.
        return new SplitResult(sign, safeIntPart(intPart), fracPart, decimals, formatted, scaledByWan, divisor);
    }

    /**
     * 数字拆分结果
     */
    public static final class SplitResult {
        /** 符号，空或者负号 */
        public final String sign;
        /** 整数部分 */
        public final String intPart;
        /** 小数部分，按口径补齐 */
        public final String fracPart;
        /** 小数位数 */
        public final int scale;
        /** 显示用的完整字符串 */
        public final String display;
        /** 是否以“万”折算 */
        public final boolean scaledByWan;
        /** 折算除数：万=10000，否则=1 */
        public final BigDecimal divisor;

        private SplitResult(String sign, String intPart, String fracPart, int scale, String display, boolean scaledByWan, BigDecimal divisor) {
            this.sign = sign;
            this.intPart = intPart;
            this.fracPart = fracPart;
            this.scale = scale;
            this.display = display;
            this.scaledByWan = scaledByWan;
            this.divisor = divisor;
        }

        /**
         * Returned for every unparsable input: intPart "0", an empty fraction and display, and
         * scale 0.
         */
        public static SplitResult empty() {
            return new SplitResult("", "0", "", 0, "", false, BigDecimal.ONE);
        }
    }

    // ------------------- 工具方法 -------------------

    private static String normalizeFrac(String frac, int scale) {
        // Longer fractions are cut rather than rounded; shorter ones are padded on the right with
        // '0', so "5" at scale 2 becomes "50".
        if (scale <= 0) return "";
        if (frac == null) frac = "";
        if (frac.length() == scale) return frac;
        if (frac.length() > scale) return frac.substring(0, scale); // 理论不会发生，防御性
        return StrUtil.padAfter(frac, scale, '0');
    }

    private static String safeIntPart(String s) {
        return StrUtil.isBlank(s) ? "0" : s;
    }

    /** 尽可能安全地从 double/float/String/CharSequence/Number 解析 */
    private static BigDecimal parseBigDecimalSafe(Object raw) {
        if (raw == null) return null;
        try {
            if (raw instanceof BigDecimal) return (BigDecimal) raw;
            if (raw instanceof Double) {
                double d = (Double) raw;
                if (Double.isNaN(d) || Double.isInfinite(d)) return null;
                // valueOf goes through Double.toString, so 0.1 stays 0.1 instead of the long
                // binary expansion that new BigDecimal(double) gives.
                return BigDecimal.valueOf(d);
            }
            if (raw instanceof Float) {
                float f = (Float) raw;
                if (Float.isNaN(f) || Float.isInfinite(f)) return null;
                // Float.toString keeps the short decimal form, so 0.1f becomes 0.1 rather than the
                // digits of the widened double.
                return new BigDecimal(Float.toString(f));
            }
            if (raw instanceof Number) {
                // 其他数值类型
                return new BigDecimal(String.valueOf(raw));
            }
            if (raw instanceof CharSequence) {
                String s = raw.toString().trim();
                if (StrUtil.isBlank(s)) return null;
                // 去掉千分位逗号
                s = s.replace(",", "").replace("，", "");
                // 交给 BigDecimal 校验（科学计数也会接受）
                return new BigDecimal(s);
            }
        } catch (Throwable ignore) {}
        // Any other type, and any exception or error thrown above, yields null.
        return null;
    }

    /** 直接拆分“原始小数位”，不做数值修改（不四舍五入） */
    public static SplitResult splitDecimalParts(Object raw) {
        BigDecimal bd = parseBigDecimalSafe(raw);
        if (bd == null) return SplitResult.empty();

        // The sign stays inside intPart and the sign field is left empty: -12.50 gives intPart
        // "-12", fracPart "50", scale 2 and display "-12.50", keeping trailing zeros.
        String plain = bd.toPlainString(); // 防止科学计数法
        String intPart; String fracPart = "";
        int dot = plain.indexOf('.');

        if (dot >= 0) {
            intPart = plain.substring(0, dot);
            fracPart = plain.substring(dot + 1);
        } else {
            intPart = plain;
        }

        intPart = safeIntPart(intPart);
        // scale is the raw digit count, 0 when there is no dot; for example a BigDecimal of 1E+3
        // prints as "1000".
        int scale = fracPart.length();
        String display = plain; // 直接用原字符串

        return new SplitResult("", intPart, fracPart, scale, display, false, BigDecimal.ONE);
    }
}
