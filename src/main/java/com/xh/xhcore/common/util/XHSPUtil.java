package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.common.util.Utils;

/**
 * The app's settings, kept in one SharedPreferences file. The value kind follows the value put
 * (or the default asked for), so one key must keep a single kind.
 */
public class XHSPUtil {
    private static final String SP_NAME = "xh_sp";

    private static SharedPreferences getSp() {
        return Utils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores Strings, Integers, Booleans, Longs and Floats as themselves and anything else as its
     * toString(). A null value removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Reads the key with the kind of defaultValue (Integer, Boolean, Long, Float, otherwise
     * String) and returns defaultValue when it is not stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = getSp();
        Object value;
        if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    /**
     * "" when the key is not stored; a value stored as another kind (an int, a boolean...) as its
     * text.
     */
    public static String getString(String key) {
        Object value = getSp().getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 0 when the key is not stored.
     */
    public static int getInt(String key) {
        return getSp().getInt(key, 0);
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
