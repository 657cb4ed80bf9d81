package com.xh.common.util;

public class ViewHandler {
    /** Runs at once on the main thread, otherwise posts to it. */
    public static void runOnMain(Runnable runnable) {
        ViewUtils.runOnMain(runnable);
    }
}
