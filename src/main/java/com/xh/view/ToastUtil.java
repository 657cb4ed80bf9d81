/*
 * Shows long toasts, either from a string resource resolved through the given context or from
 * plain text.
 */
package com.xh.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Long toasts.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showLong(Context context, int resId) {
        showLong(context, context.getString(resId));
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
