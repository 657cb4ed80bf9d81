package com.xh.common.util;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts of the app. A new toast replaces the one still showing. The gravity and the custom view
 * are shared settings: they apply to every toast shown after they are set.
 */
public class ToastUtils {
    public static final int bottomGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    public static final int xOffset = 0;
    public static final int yOffset = 100;

    private static int sGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    private static int sXOffset = xOffset;
    private static int sYOffset = yOffset;
    private static View sView;
    private static Toast sToast;

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    /** The view later toasts show in place of their text; null goes back to text toasts. */
    public static void setView(View view) {
        sView = view;
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /** Like showShort, callable from any thread. */
    public static void showShortSafe(CharSequence text) {
        ViewUtils.runOnMain(() -> show(text, Toast.LENGTH_SHORT));
    }

    /** Like showLong, callable from any thread. */
    public static void showLongSafe(CharSequence text) {
        ViewUtils.runOnMain(() -> show(text, Toast.LENGTH_LONG));
    }

    /** Shows the view as a short toast; it stays the toast view until setView changes it. */
    public static void showCustomShort(View view) {
        setView(view);
        show(null, Toast.LENGTH_SHORT);
    }

    private static void show(CharSequence text, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        if (sView != null) {
            sToast = new Toast(Utils.getContext());
            sToast.setView(sView);
            sToast.setDuration(duration);
        } else {
            sToast = Toast.makeText(Utils.getContext(), text, duration);
        }
        sToast.setGravity(sGravity, sXOffset, sYOffset);
        sToast.show();
    }
}
