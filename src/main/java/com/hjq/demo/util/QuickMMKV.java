package com.hjq.demo.util;

import com.tencent.mmkv.MMKV;

/**
 * 本地键值存储的快捷方法，数据存放在默认的 MMKV 中（AppApplication 启动时初始化）。
 * Keys are listed in {@link StorageConstants}. clear() wipes every key, the app's own flags included.
 */
public final class QuickMMKV {

    private QuickMMKV() {}

    /**
     * A null value removes the key.
     */
    public static void save(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void save(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void save(String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * An absent key gives "", so the result can go straight into a request header.
     */
    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }

    public static boolean has(String key) {
        return MMKV.defaultMMKV().containsKey(key);
    }

    public static void remove(String key) {
        MMKV.defaultMMKV().removeValueForKey(key);
    }

    public static void clear() {
        MMKV.defaultMMKV().clearAll();
    }
}
