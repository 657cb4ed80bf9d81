/*
 * Converts objects to and from JSON through one shared Gson; fromJson takes the class before the
 * text.
 */
package com.xh.common.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson sGson = new Gson();

    public static <T> T fromJson(Class<T> clazz, String json) {
        return sGson.fromJson(json, clazz);
    }

    public static String toJsonStr(Object object) {
        return sGson.toJson(object);
    }
}
