package com.xh.common.util;

import android.os.Looper;

public class ViewUtils {
    /** Runs at once on the main thread, otherwise posts to it. */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Utils.sHandler.post(runnable);
        }
    }
}
