/*
 * Writes one value into the app's private SharedPreferences file. The putter is chosen from the
 * value's runtime type, and any other type is stored as its toString text.
 */
package com.hjq.demo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存储工具类
 */
public final class SPUtils {

    private static final String FILE_NAME = "sp_data";

    private SPUtils() {}

    /**
     * 保存一个值，按值的类型存入
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Order of checks: Boolean, Integer, Long, Float, then a string fallback. A Double
        // therefore falls back to a string, for example "1.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value != null ? value.toString() : null);
        }
        // apply writes asynchronously and does not report failures.
        editor.apply();
    }
}
