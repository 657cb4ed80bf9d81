/*
 * Converts dp to pixels; adding 0.5 rounds, e.g. 3 dp at density 1.5 gives 5.
 */
package com.xh.view.util;

import android.content.Context;

/**
 * Unit conversions for views.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
