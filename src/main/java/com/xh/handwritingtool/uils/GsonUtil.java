package com.xh.handwritingtool.uils;

import com.google.gson.Gson;

/**
 * JSON of the hand tool's saved settings.
 */
public class GsonUtil {
    private static final Gson sGson = new Gson();

    private GsonUtil() {
    }

    public static String toJsonStr(Object object) {
        return sGson.toJson(object);
    }

    /**
     * null for a null or empty string.
     */
    public static <T> T fromJson(Class<T> clazz, String json) {
        return sGson.fromJson(json, clazz);
    }
}
