/*
 * Thin wrappers that pass a tag and message to android.util.Log at the verbose, debug, info and
 * error levels.
 */
package com.xh.common.log;

/** The app's general log, written to logcat. */
public class HLog {
    public static void v(String tag, String msg) {
        // String.valueOf logs a null msg as the text null.
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
