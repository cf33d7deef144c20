/*
 * Converts epoch-millisecond values into formatted date text; autoConvert and toCompactDate also
 * accept seconds, numeric text and date strings. Bad input gets a fixed Chinese message instead of
 * an exception. Each converter checks the value against isValidTimestamp's window before
 * formatting with a SimpleDateFormat. Three common patterns are cached per thread in ThreadLocals,
 * while other patterns get a new formatter per call. setTimeZone and cleanup act only on the
 * calling thread's cached formatters.
 */
package com.hjq.demo.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 *
 * 时间戳转换工具类
 * 提供时间戳到日期字符串的转换功能
 * 支持多种日期格式和时区处理
 *
 */
public class TimestampUtils {


    /** 标准日期时间格式 */
    public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm";

    /** 标准日期时间格式 */
    public static final String FORMAT_DATETIME1 = "yyyy-MM-dd HH:mm:ss";

    /** 标准日期格式 */
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    /** 标准时间格式 */
    public static final String FORMAT_TIME = "HH:mm:ss";

    /** 中文日期格式 */
    public static final String FORMAT_DATE_CN = "yyyy年MM月dd日";

    /** 中文日期时间格式 */
    public static final String FORMAT_DATETIME_CN = "yyyy年MM月dd日 HH时mm分ss秒";

    private static final String TAG = "TimestampUtils";

    /**
     * 私有构造函数，防止实例化
     */
    private TimestampUtils() {
        throw new UnsupportedOperationException("Cannot instantiate utility class");
    }



    // ThreadLocal缓存格式化器，提升性能
    private static final ThreadLocal<SimpleDateFormat> threadLocalDateTimeFormat =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    // SimpleDateFormat keeps mutable state, so each thread gets its own copy. It
                    // is built on that thread's first get, with the default locale at that moment.
                    return new SimpleDateFormat(FORMAT_DATETIME, Locale.getDefault());
                }
            };

    private static final ThreadLocal<SimpleDateFormat> threadLocalDateFormat =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat(FORMAT_DATE, Locale.getDefault());
                }
            };

    private static final ThreadLocal<SimpleDateFormat> threadLocalTimeFormat =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat(FORMAT_TIME, Locale.getDefault());
                }
            };

    /**
     * 清理ThreadLocal缓存（内存泄漏防护）
     */
    public static void cleanup() {
        // remove affects only the calling thread. This thread rebuilds fresh formatters on its
        // next get, which drops any zone set by setTimeZone.
        try {
            threadLocalDateTimeFormat.remove();
            threadLocalDateFormat.remove();
            threadLocalTimeFormat.remove();
        } catch (Exception e) {
            Log.w(TAG, "Cleanup ThreadLocal error: " + e.getMessage());
        }
    }


    /**
     * 将毫秒级时间戳转换为日期时间字符串（默认格式：yyyy-MM-dd HH:mm:ss）
     *
     * @param timestamp 毫秒级时间戳，可以为null
     * @return 格式化后的日期时间字符串，null输入返回"无效时间"
     */
    public static String toDateTimeString(Long timestamp) {
        // FORMAT_DATETIME1 is not one of the three cached patterns, so every call builds a new
        // formatter.
        return toDateTimeString(timestamp, FORMAT_DATETIME1);
    }

    /**
     * 将毫秒级时间戳转换为指定格式的日期时间字符串
     *
     * @param timestamp 毫秒级时间戳，可以为null
     * @param dateFormatStr 日期格式字符串，不能为null
     * @return 格式化后的日期时间字符串，null输入返回"无效时间"
     */
    public static String toDateTimeString(Long timestamp, String dateFormatStr) {
        // Null, values below the lower bound and values more than ten years ahead all return the
        // invalid-time text without formatting.
        if (!isValidTimestamp(timestamp)) {
            return handleInvalidInput(timestamp);
        }

        try {
            // 尝试使用ThreadLocal缓存
            SimpleDateFormat sdf = getThreadLocalFormat(dateFormatStr);
            // sdf is null only when getThreadLocalFormat caught an exception, such as from a null
            // or malformed pattern. The fallback then builds the same pattern again, and its
            // exception lands in one of the catches below.
            if (sdf != null) {
                return sdf.format(new Date(timestamp));
            }

            // 回退到每次创建新格式化器
            SimpleDateFormat format = new SimpleDateFormat(dateFormatStr, Locale.getDefault());
            return format.format(new Date(timestamp));

        } catch (IllegalArgumentException e) {
            // A malformed pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException, which yields the format-error text.
            Log.e(TAG, "Invalid format pattern: " + dateFormatStr, e);
            return handleFormatError(timestamp, dateFormatStr, e);
        } catch (Exception e) {
            Log.e(TAG, "Format timestamp error: " + timestamp, e);
            return handleConversionError(timestamp, e);
        }
    }

    /**
     * 将毫秒级时间戳转换为日期字符串（格式：yyyy-MM-dd）
     *
     * @param timestamp 毫秒级时间戳，可以为null
     * @return 格式化后的日期字符串，null输入返回"无效时间"
     */
    public static String toDateString(Long timestamp) {
        if (!isValidTimestamp(timestamp)) {
            return handleInvalidInput(timestamp);
        }

        try {
            // This uses the cached date formatter, so a zone set through setTimeZone on this
            // thread applies here.
            SimpleDateFormat sdf = threadLocalDateFormat.get();
            return sdf.format(new Date(timestamp));
        } catch (Exception e) {
            Log.e(TAG, "Format date error: " + timestamp, e);
            return handleConversionError(timestamp, e);
        }
    }

    /**
     * 将毫秒级时间戳转换为时间字符串（格式：HH:mm:ss）
     *
     * @param timestamp 毫秒级时间戳，可以为null
     * @return 格式化后的时间字符串，null输入返回"无效时间"
     */
    public static String toTimeString(Long timestamp) {
        if (!isValidTimestamp(timestamp)) {
            return handleInvalidInput(timestamp);
        }

        try {
            SimpleDateFormat sdf = threadLocalTimeFormat.get();
            return sdf.format(new Date(timestamp));
        } catch (Exception e) {
            Log.e(TAG, "Format time error: " + timestamp, e);
            return handleConversionError(timestamp, e);
        }
    }

    /**
     * 安全版本 - 自动识别时间戳单位
     *
     * @param value Object类型输入值
     * @return 格式化后的日期时间字符串
     */
    public static String autoConvert(Object value) {
        if (value == null) {
            return handleNullInput();
        }

        try {
            Long timestamp = null;

            // 尝试不同类型转换
            if (value instanceof Long) {
                // Only Long, Integer and String are read; Double, Short and other types get the
                // unsupported-type text.
                timestamp = (Long) value;
            } else if (value instanceof Integer) {
                // An Integer can hold a seconds value such as 1700000000 but not a current
                // millisecond value, so it is normally converted from seconds below.
                timestamp = ((Integer) value).longValue();
            } else if (value instanceof String) {
                try {
                    // parseLong neither trims nor accepts decimals, so " 1700000000" and "1.7E9"
                    // both give the parse-error text.
                    timestamp = Long.parseLong((String) value);
                } catch (NumberFormatException e) {
                    return handleParseError(value, e);
                }
            } else {
                return handleUnsupportedType(value);
            }

            // 自动识别时间戳单位
            timestamp = autoDetectTimestampUnit(timestamp);

            // The value is checked again after the unit change, because multiplying can still land
            // outside the window.
            if (!isValidTimestamp(timestamp)) {
                return handleInvalidInput(timestamp);
            }

            return toDateTimeString(timestamp);

        } catch (Exception e) {
            Log.e(TAG, "Auto convert error for: " + value, e);
            return handleUnexpectedError(value, e);
        }
    }


    /**
     * 验证时间戳是否有效
     *
     * @param timestamp 待验证的时间戳
     * @return true表示有效，false表示无效
     */
    private static boolean isValidTimestamp(Long timestamp) {
        if (timestamp == null) {
            return false;
        }

        // 1000L keeps the product in long; ten 365-day years are 315360000000 ms, with leap days
        // not counted.
        long maxTimestamp = System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 365 * 10); // 10年后
        long minTimestamp = 946684800000L; // 2000年1月1日

        // Both bounds are inclusive, and the upper bound moves with the clock on every call.
        return timestamp >= minTimestamp && timestamp <= maxTimestamp;
    }

    /**
     * 自动识别时间戳单位（毫秒/秒）
     *
     * @param timestamp 时间戳
     * @return 标准化后的毫秒级时间戳
     */
    private static Long autoDetectTimestampUnit(Long timestamp) {
        if (timestamp == null) {
            return null;
        }

        // A value counts as milliseconds if it lies within 365 days of now or already falls in the
        // valid millisecond range; anything else is multiplied by 1000. So 1700000000 seconds
        // becomes 1700000000000 ms.
        long currentSeconds = System.currentTimeMillis() / 1000;
        long timestampSeconds = timestamp / 1000; // 如果是毫秒，除以1000得到秒

        // Zero or negative input fails both tests and is multiplied; 0 stays 0 and is then
        // rejected by isValidTimestamp.
        if (isValidTimestamp(timestamp) || Math.abs(timestampSeconds - currentSeconds) < 365 * 24 * 60 * 60) {
            // 已在有效毫秒范围内，或按毫秒换算后与当前时间相差一年以内，视为毫秒级时间戳
            return timestamp;
        } else {
            // 否则按秒级时间戳处理
            return timestamp * 1000;
        }
    }

    /**
     * 获取ThreadLocal缓存的格式化器
     */
    private static SimpleDateFormat getThreadLocalFormat(String dateFormatStr) {
        try {
            // Patterns are compared by value, so only these three exact strings reach a cached
            // formatter. A null pattern falls through to the new-formatter path.
            if (FORMAT_DATETIME.equals(dateFormatStr)) {
                return threadLocalDateTimeFormat.get();
            } else if (FORMAT_DATE.equals(dateFormatStr)) {
                return threadLocalDateFormat.get();
            } else if (FORMAT_TIME.equals(dateFormatStr)) {
                return threadLocalTimeFormat.get();
            }

            // 对于其他格式，使用临时ThreadLocal
            return new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    // The ThreadLocal is created per call and read once, so this formatter is new
                    // each time and never reused.
                    return new SimpleDateFormat(dateFormatStr, Locale.getDefault());
                }
            }.get();
        } catch (Exception e) {
            Log.w(TAG, "Get thread local format error: " + dateFormatStr, e);
            return null;
        }
    }

    /**
     * 错误处理方法
     */
    private static String handleInvalidInput(Long timestamp) {
        // Every handler logs and returns a fixed message string, so callers always get displayable
        // text. Failures are told apart from dates only by that text.
        Log.w(TAG, "Invalid timestamp input: " + timestamp);
        return "无效时间";
    }

    private static String handleNullInput() {
        Log.w(TAG, "Null input");
        return "无数据";
    }

    private static String handleParseError(Object value, Exception e) {
        Log.w(TAG, "Parse error for value: " + value, e);
        return "数据格式错误";
    }

    private static String handleUnsupportedType(Object value) {
        // value is never null here, because every caller checks for null first.
        Log.w(TAG, "Unsupported type: " + value.getClass().getSimpleName());
        return "不支持的数据类型";
    }

    private static String handleFormatError(Long timestamp, String format, Exception e) {
        Log.e(TAG, String.format("Format error: timestamp=%s, format=%s", timestamp, format), e);
        return "格式配置错误";
    }

    private static String handleConversionError(Long timestamp, Exception e) {
        Log.e(TAG, "Conversion error for timestamp: " + timestamp, e);
        return "时间转换错误";
    }

    private static String handleUnexpectedError(Object value, Exception e) {
        Log.e(TAG, "Unexpected error for value: " + value, e);
        return "系统错误";
    }

    /**
     * 设置默认时区
     */
    public static void setTimeZone(TimeZone timeZone) {
        try {
            // Only the calling thread's three cached formatters change. Other threads, uncached
            // patterns and toCompactDate's own formatters keep the default zone, and cleanup
            // discards the change.
            threadLocalDateTimeFormat.get().setTimeZone(timeZone);
            threadLocalDateFormat.get().setTimeZone(timeZone);
            threadLocalTimeFormat.get().setTimeZone(timeZone);
        } catch (Exception e) {
            Log.e(TAG, "Set timezone error", e);
        }
    }

    /**
     * 设置默认语言环境
     */
    public static void setLocale(Locale locale) {
        try {
            // 重新初始化ThreadLocal以应用新的Locale
            cleanup();
            // ThreadLocal会在下次get时重新创建
        } catch (Exception e) {
            Log.e(TAG, "Set locale error", e);
        }
    }

    /**
     * 将各种时间输入统一转换为紧凑日期格式 yyyyMMdd，
     * 公共基础工具
     * 支持的入参：
     *  - Number: 自动识别秒/毫秒
     *  - String: 支持 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"、
     *            "yyyy/MM/dd HH:mm:ss"、"yyyy/MM/dd"、"yyyy年MM月dd日"
     *  - 转换过程中出现异常：返回 "00000000"
     */
    public static String toCompactDate(Object input) {
        // Null or blank input gets the no-data text, unparsable strings get the parse-error text
        // and out-of-range values get the invalid-time text. Only exceptions that escape give
        // "00000000".
        if (input == null) {
            return handleNullInput();
        }

        try {
            Long ts = null;

            // 数字：自动识别秒/毫秒
            if (input instanceof Number) {
                // longValue drops any fraction, so 1.7E9 as a Double becomes 1700000000 and is
                // then treated as seconds.
                long raw = ((Number) input).longValue();
                ts = autoDetectTimestampUnit(raw);
            }
            // 字符串：尝试多格式解析
            else if (input instanceof String) {
                String s = ((String) input).trim();
                if (s.isEmpty()) {
                    return handleNullInput();
                }

                String[] patterns = new String[]{
                        FORMAT_DATETIME1,                  // yyyy-MM-dd HH:mm:ss
                        FORMAT_DATETIME,                   // yyyy-MM-dd HH:mm
                        FORMAT_DATE,                       // yyyy-MM-dd
                        "yyyy/MM/dd HH:mm:ss",
                        "yyyy/MM/dd",
                        FORMAT_DATE_CN                     // yyyy年MM月dd日
                };

                // parse reads from the start and ignores trailing text, so the patterns with a
                // time are tried first. A date-only pattern would also accept a string with a
                // time, and only the day is output either way.
                for (String p : patterns) {
                    try {
                        // Formatters are lenient by default, so a month of 13 rolls into the next
                        // year instead of failing.
                        SimpleDateFormat f = new SimpleDateFormat(p, Locale.getDefault());
                        Date d = f.parse(s);
                        if (d != null) {
                            ts = d.getTime();
                            break;
                        }
                    } catch (Exception ignore) { /* try next */ }
                }

                if (ts == null) {
                    return handleParseError(input, null);
                }
            } else {
                return handleUnsupportedType(input);
            }

            // Parsed strings are held to the same validity window as numbers.
            if (!isValidTimestamp(ts)) {
                return handleInvalidInput(ts);
            }

            // This is a fresh formatter in the default zone, so setTimeZone has no effect on this
            // output.
            SimpleDateFormat compact = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            return compact.format(new Date(ts));
        } catch (Exception e) {
            Log.e(TAG, "Convert to compact date error for input: " + input, e);
            // 任何异常都返回 00000000
            return "00000000";
        }
    }

}
