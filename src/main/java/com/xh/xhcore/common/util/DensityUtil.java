package com.xh.xhcore.common.util;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * Converts dp to pixels with the display density, rounding to the nearest pixel.
     */
    public static int dp2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
