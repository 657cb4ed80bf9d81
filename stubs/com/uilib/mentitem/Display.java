// Stand-in for the menu-item UI library's Display helper (com.uilib.mentitem), which no registry
// serves: dp conversion and the screen size.
package com.uilib.mentitem;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class Display {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The screen's width (x) and height (y) in pixels.
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
