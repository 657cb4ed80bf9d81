/*
 * Forwards info and error messages to android.util.Log under the caller's tag.
 */
package com.xh.xhcore.common.util;

import android.util.Log;

public class XHLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
