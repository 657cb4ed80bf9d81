package com.xh.common.util;

import android.os.SystemClock;

/**
 * Drops clicks that follow the last accepted click too soon. One time is shared by every caller,
 * so a quick tap anywhere after an accepted one is dropped.
 */
public class QuickClickCheckHelper {
    private static final long QUICK_INTERVAL = 500;
    private static final long MIDDLE_INTERVAL = 1000;
    private static final long LONG_INTERVAL = 2000;

    private static final QuickClickCheckHelper INSTANCE = new QuickClickCheckHelper();

    private long mLastClickTime = -LONG_INTERVAL;

    public static QuickClickCheckHelper getInstance() {
        return INSTANCE;
    }

    /** True when the click comes within 500 ms of the last accepted one. */
    public boolean interceptQuickClickEvent() {
        return intercept(QUICK_INTERVAL);
    }

    /** True when the click comes within 1 s of the last accepted one. */
    public boolean interceptMiddleQuickClickEvent() {
        return intercept(MIDDLE_INTERVAL);
    }

    /** True when the click comes within 2 s of the last accepted one. */
    public boolean interceptLongQuickClickEvent() {
        return intercept(LONG_INTERVAL);
    }

    private synchronized boolean intercept(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < interval) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
