/*
 * Passes verbose, debug and error messages straight to android.util.Log under the caller's tag,
 * adding nothing.
 */
package com.xh.xhcore.common.http.strategy;

import android.util.Log;

public class LogUtils {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
