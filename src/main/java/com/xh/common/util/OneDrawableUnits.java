package com.xh.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/** Makes a press-state drawable out of one drawable: pressed, it is drawn dimmed. */
public class OneDrawableUnits {
    private static final float DEFAULT_PRESSED_DIM = 0.3f;
    private static final OneDrawableUnits INSTANCE = new OneDrawableUnits();

    public static OneDrawableUnits getInstance() {
        return INSTANCE;
    }

    public Drawable createDrawable(int resId) {
        return createDrawable(resId, DEFAULT_PRESSED_DIM);
    }

    /** pressedDim is the share of opacity the pressed state loses (0.1f draws it at 90%). */
    public Drawable createDrawable(int resId, float pressedDim) {
        Drawable normal = ContextCompat.getDrawable(Utils.getContext(), resId);
        Drawable pressed = ContextCompat.getDrawable(Utils.getContext(), resId).mutate();
        pressed.setAlpha((int) (255 * (1 - pressedDim)));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
