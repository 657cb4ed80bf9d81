package com.xh.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Data kept in memory under a numeric key for the life of the process. */
public class CacheHelper {
    private static final CacheHelper INSTANCE = new CacheHelper();

    private final Map<Long, Object> mMemCache = new ConcurrentHashMap<>();

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    public Object getDataFromMemCache(long key) {
        return mMemCache.get(key);
    }

    public void removeDataFromMemory(long key) {
        mMemCache.remove(key);
    }
}
