/*
 * Detects and reverses several layers of escaping that often wrap URLs taken from JSON, HTML or
 * query strings. Four precompiled patterns back the has* probes, each of which only reports a find
 * and turns null, empty or any thrown error into false. unescapeUrl runs a fixed sequence on a
 * trimmed copy: backslash escapes, HTML entities, literal \n \r \t sequences, repeated percent
 * decoding, then %u decoding. Each step sits in its own try, so a failing step keeps the string
 * from the step before.
 */
package com.hjq.demo.util;

import android.text.Html;
import android.text.Spanned;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public final class UrlUnescapeUtil {

    // 常用转义匹配模式（可按需扩展）
    private static final Pattern PERCENT_ENCODED = Pattern.compile("%[0-9a-fA-F]{2}");
    /**
     * Matches the %uXXXX form with four hex digits, e.g. %u007B, with a lowercase u only, while
     * decodePercentUIfNeededSafely also accepts %U.
     */
    private static final Pattern PERCENT_U_ENCODED = Pattern.compile("%u[0-9a-fA-F]{4}");
    /**
     * A backslash followed by any single character other than a line terminator; a lone trailing
     * backslash does not match.
     */
    private static final Pattern BACKSLASH_ESCAPE = Pattern.compile("\\\\.");
    /**
     * Named, decimal or hex entities closed by a semicolon, e.g. &amp;, &#47;, &#x2F;; a bare &
     * without ; is not matched.
     */
    private static final Pattern HTML_ENTITY = Pattern.compile("&(?:[a-zA-Z]+|#\\d+|#x[0-9a-fA-F]+);");

    private UrlUnescapeUtil() {
    }

    /**
     * 返回输入字符串是否检测到至少一种常见的转义字符或转义形式
     */
    public static boolean hasEscapes(String input) {
        if (input == null || input.isEmpty()) return false;
        try {
            if (PERCENT_ENCODED.matcher(input).find()) return true;
            if (PERCENT_U_ENCODED.matcher(input).find()) return true;
            if (HTML_ENTITY.matcher(input).find()) return true;
            if (BACKSLASH_ESCAPE.matcher(input).find()) return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 返回是否存在明显的反斜杠转义（例如 \/、\"、\'、\\ 等）
     */
    public static boolean hasBackslashEscapes(String input) {
        if (input == null || input.isEmpty()) return false;
        try {
            return BACKSLASH_ESCAPE.matcher(input).find();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 返回是否存在常见 HTML 实体（例如 &amp;, &lt;, &#x2F; 等）
     */
    public static boolean hasHtmlEntities(String input) {
        if (input == null || input.isEmpty()) return false;
        try {
            return HTML_ENTITY.matcher(input).find();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 返回是否存在百分比 / %u 编码（如 %7B, %u007B）
     */
    public static boolean hasPercentEncoding(String input) {
        if (input == null || input.isEmpty()) return false;
        try {
            return PERCENT_ENCODED.matcher(input).find() || PERCENT_U_ENCODED.matcher(input).find();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 对输入字符串执行反转义操作：
     * 1) 反斜杠转义替换（\/ -> /, \" -> ", \\ -> \ 等）
     * 2) HTML 实体解码
     * 3) 百分比解码多轮（支持双重/多重百分比编码）
     * 4) 处理 %u 编码（%u007B）
     *
     * 不会抛出异常（内部捕获异常并尽量返回可用字符串）。
     */
    public static String unescapeUrl(String input) {
        if (input == null) return null;
        // Leading and trailing whitespace is always dropped, including from the returned value.
        String s = input.trim();
        if (s.isEmpty()) return s;

        try {
            // 1) 常见的反斜杠转义
            s = s.replace("\\/", "/")
                 .replace("\\\"", "\"")
                 .replace("\\'", "'")
                 .replace("\\\\", "\\");
        } catch (Throwable ignored) {
        }

        // Html.fromHtml parses the whole string as HTML, so besides decoding entities such as
        // &amp; it also drops tags and treats line breaks as spaces; the text is taken only when
        // it differs.
        try {
            // 2) HTML 实体解码（FROM_HTML_MODE_LEGACY 兼容较旧场景）
            Spanned spanned = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
            if (spanned != null) {
                String converted = spanned.toString();
                // 如果解码后发生变化则采用
                if (!converted.equals(s)) {
                    s = converted;
                }
            }
        } catch (Throwable ignored) {
        }

        // Literal backslash-n, -r and -t become control characters only after the HTML step,
        // because HTML parsing would fold real line breaks into spaces.
        try {
            // 保留常见的 \n \r \t 的替换以免丢信息
            s = s.replace("\\n", "\n")
                 .replace("\\r", "\r")
                 .replace("\\t", "\t");
        } catch (Throwable ignored) {
        }

        // Example: a%2541 becomes a%41 in round one and aA in round two; no %XX is left, so the
        // loop stops. Five rounds bound the work on deeply nested input.
        try {
            // 3) 百分比解码（多轮，防止双重编码，最多 5 轮）
            s = decodePercentIfNeededSafely(s, 5);
        } catch (Throwable ignored) {
        }

        // Runs after percent decoding, so %25u0041 first becomes %u0041 and then A.
        try {
            // 4) %u 解码
            s = decodePercentUIfNeededSafely(s);
        } catch (Throwable ignored) {
        }

        // 如果最终结果和传入值相同，也返回（可能本来就是干净字符串）
        return s.equals(input.trim()) ? input.trim() : s;
    }

    // ------------------------
    // internal safe helpers
    // ------------------------

    private static String decodePercentIfNeededSafely(String input, int maxRounds) {
        // Repeats while a %XX remains, up to maxRounds times, and stops early when a round leaves
        // the string unchanged, which also happens when percentDecode falls back to its input
        // after an error.
        if (input == null || input.isEmpty()) return input;
        String s = input;
        int rounds = 0;
        try {
            while (rounds < maxRounds && PERCENT_ENCODED.matcher(s).find()) {
                String before = s;
                String after = percentDecode(s);
                if (after.equals(before)) break;
                s = after;
                rounds++;
            }
        } catch (Throwable ignored) {
        }
        return s;
    }

    private static String percentDecode(String s) {
        // Rebuilds the text as UTF-8 bytes: each valid %XX adds one raw byte and any other
        // character its own UTF-8 bytes, so a multi-byte character split over several %XX joins
        // back together when the bytes are decoded at the end.
        if (s == null || s.indexOf('%') < 0) return s;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
            int len = s.length();
            for (int i = 0; i < len; ++i) {
                char c = s.charAt(i);
                // A % without two following hex digits, such as %G1, is copied as a literal
                // character. Example: a%20b writes byte 0x20 and yields a b.
                if (c == '%' && i + 2 < len) {
                    char c1 = s.charAt(i + 1), c2 = s.charAt(i + 2);
                    int d1 = Character.digit(c1, 16), d2 = Character.digit(c2, 16);
                    if (d1 >= 0 && d2 >= 0) {
                        out.write((d1 << 4) + d2);
                        i += 2;
                        continue;
                    }
                }
                // append the char's UTF-8 bytes
                int end = Character.isHighSurrogate(c) && i + 1 < len
                        && Character.isLowSurrogate(s.charAt(i + 1)) ? i + 2 : i + 1;
                // A surrogate pair is encoded as one unit so characters beyond the Basic
                // Multilingual Plane survive; i then moves to the last char consumed.
                byte[] bb = s.substring(i, end).getBytes(StandardCharsets.UTF_8);
                i = end - 1;
                out.write(bb, 0, bb.length);
            }
            // Bytes that are not valid UTF-8, e.g. a lone %FF, become the replacement character
            // instead of raising an error.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return s;
        }
    }

    private static String decodePercentUIfNeededSafely(String input) {
        if (input == null) return null;
        if (input.indexOf("%u") < 0 && input.indexOf("%U") < 0) return input;
        try {
            StringBuilder sb = new StringBuilder(input.length());
            int len = input.length();
            for (int i = 0; i < len; ++i) {
                char c = input.charAt(i);
                if (c == '%' || c == '%') {
                    if (i + 5 < len) {
                        char c1 = input.charAt(i + 1);
                        if (c1 == 'u' || c1 == 'U') {
                            String hex = input.substring(i + 2, i + 6);
                            try {
                                // Example: %u007B parses 0x7B and appends {, then i skips the five
                                // characters u007B. Invalid hex such as %uZZ12 throws
                                // NumberFormatException and the % is copied literally.
                                int val = Integer.parseInt(hex, 16);
                                sb.append((char) val);
                                i += 5;
                                continue;
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        } catch (Throwable e) {
            return input;
        }
    }
}
