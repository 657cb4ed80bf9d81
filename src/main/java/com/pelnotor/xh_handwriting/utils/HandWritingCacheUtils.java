package com.pelnotor.xh_handwriting.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Number parsing for stroke strings. A value that is no number reads as 0; an int field written as
 * a decimal ("113.0") reads as its whole part. The cached forms keep the values already parsed,
 * for the fields that repeat through a string (types, colours, sizes, pressures).
 */
public class HandWritingCacheUtils {
    private static final int CACHE_SIZE = 1024;
    private static final Map<String, Integer> INT_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Float> FLOAT_CACHE = new ConcurrentHashMap<>();

    private HandWritingCacheUtils() {
    }

    public static int toInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return (int) toFloat(str);
        }
    }

    public static float toFloat(String str) {
        if (str == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static int cachedToInt(String str) {
        if (str == null) {
            return 0;
        }
        Integer value = INT_CACHE.get(str);
        if (value == null) {
            if (INT_CACHE.size() >= CACHE_SIZE) {
                INT_CACHE.clear();
            }
            value = toInt(str);
            INT_CACHE.put(str, value);
        }
        return value;
    }

    public static float cachedToFloat(String str) {
        if (str == null) {
            return 0f;
        }
        Float value = FLOAT_CACHE.get(str);
        if (value == null) {
            if (FLOAT_CACHE.size() >= CACHE_SIZE) {
                FLOAT_CACHE.clear();
            }
            value = toFloat(str);
            FLOAT_CACHE.put(str, value);
        }
        return value;
    }
}
