package com.hjq.demo.util;

/**
 * 时间戳格式化：自动识别秒或毫秒，输出 yyyy-MM-dd HH:mm:ss
 */
public final class AutoDateUtils {

    private AutoDateUtils() {}

    /**
     * @param time Integer、Long 或数字字符串形式的时间戳（秒或毫秒）
     */
    public static String format(Object time) {
        return TimestampUtils.autoConvert(time);
    }
}
