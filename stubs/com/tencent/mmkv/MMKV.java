package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MMKV library (com.tencent.mmkv), whose native store cannot run on the JVM: a key-value store
 * kept in the app's SharedPreferences file "mmkv". Values written before {@link #initialize} live in memory and
 * are saved when it runs. A value read with a getter of another type gives the default. Safe to use from any
 * thread.
 */
public final class MMKV {

    private static final String FILE_NAME = "mmkv";

    private static final MMKV DEFAULT = new MMKV();

    private final Map<String, Object> mValues = new HashMap<>();
    private SharedPreferences mPreferences;

    private MMKV() {}

    /**
     * Loads the stored values of this app; later writes are saved to its file.
     */
    public static void initialize(Context context) {
        DEFAULT.attach(context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
    }

    public static MMKV defaultMMKV() {
        return DEFAULT;
    }

    private synchronized void attach(SharedPreferences preferences) {
        if (preferences == mPreferences) {
            return;
        }
        // Only values written before the first initialize are unsaved; a new file replaces what was loaded.
        Map<String, Object> unsaved = mPreferences == null ? new HashMap<>(mValues) : new HashMap<>();
        mPreferences = preferences;
        mValues.clear();
        mValues.putAll(preferences.getAll());
        for (Map.Entry<String, Object> entry : unsaved.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public void encode(String key, boolean value) {
        put(key, value);
    }

    public void encode(String key, int value) {
        put(key, value);
    }

    /**
     * A null value removes the key.
     */
    public void encode(String key, String value) {
        put(key, value);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    public synchronized boolean containsKey(String key) {
        return mValues.containsKey(key);
    }

    public void removeValueForKey(String key) {
        put(key, null);
    }

    public synchronized void clearAll() {
        mValues.clear();
        if (mPreferences != null) {
            mPreferences.edit().clear().apply();
        }
    }

    private synchronized Object get(String key) {
        return mValues.get(key);
    }

    private synchronized void put(String key, Object value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
