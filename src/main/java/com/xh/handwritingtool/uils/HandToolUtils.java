package com.xh.handwritingtool.uils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resource values of the hand tool.
 */
public class HandToolUtils {

    private HandToolUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The dimension in whole pixels.
     */
    public static int getDimension(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
