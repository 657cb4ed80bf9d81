package com.xh.comm.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.xh.common.util.Utils;

/**
 * Small helpers shared by the modules.
 */
public class SimpleCommonUtils {

    /**
     * The full width of the screen in px, system bars included.
     */
    public static int getRealWidth() {
        return getRealMetrics().widthPixels;
    }

    /**
     * The full height of the screen in px, system bars included.
     */
    public static int getRealHeight() {
        return getRealMetrics().heightPixels;
    }

    /**
     * Whether the path is a web address (http or https) rather than a local file.
     */
    public static boolean isOnlineUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * The key of a download made from the ids that name it, joined with "_", e.g. "s1_t1_i1_0".
     */
    public static String concatDownloadString(String... ids) {
        return TextUtils.join("_", ids);
    }

    private static DisplayMetrics getRealMetrics() {
        WindowManager windowManager = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
