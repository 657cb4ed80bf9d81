package com.xh.comm.utils;

import android.content.Context;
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

    private static DisplayMetrics getRealMetrics() {
        WindowManager windowManager = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
