package com.xh.common.log;

/** Debug log of the player modules, written to logcat. */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
