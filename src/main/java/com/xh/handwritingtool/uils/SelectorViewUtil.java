/*
 * Builds drawables for buttons that fade while pressed, through one shared instance.
 */
package com.xh.handwritingtool.uils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Drawables that dim while pressed.
 */
public class SelectorViewUtil {
    private static final SelectorViewUtil sInstance = new SelectorViewUtil();

    private SelectorViewUtil() {
    }

    public static SelectorViewUtil getInstance() {
        return sInstance;
    }

    /**
     * The drawable of resId, drawn at pressAlpha (0 to 1) while pressed; null when there is none.
     */
    public Drawable createDrawable(Context context, int resId, float pressAlpha) {
        Drawable normal = ContextCompat.getDrawable(context, resId);
        // The drawable is loaded twice so that the pressed copy can take its own alpha.
        Drawable pressed = ContextCompat.getDrawable(context, resId);
        if (normal == null || pressed == null) {
            return null;
        }
        // mutate gives the pressed copy its own state, so the alpha change does not reach other
        // drawables loaded from the same resource.
        pressed = pressed.mutate();
        // A pressAlpha of 0.5 gives an alpha of 127.
        pressed.setAlpha((int) (pressAlpha * 255));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // A StateListDrawable takes the first state that matches, and the empty set matches every
        // state, so it must be added last.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
