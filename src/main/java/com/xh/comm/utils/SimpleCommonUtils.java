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

    private static DisplayMetrics getRealMetrics() {
        WindowManager windowManager = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
