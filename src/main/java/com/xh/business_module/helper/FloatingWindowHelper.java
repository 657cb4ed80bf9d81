package com.xh.business_module.helper;

/**
 * Whether a screen floats over the classroom now (an open sign screen).
 */
public class FloatingWindowHelper {
    private static final FloatingWindowHelper INSTANCE = new FloatingWindowHelper();

    private volatile boolean isFloating;

    public static FloatingWindowHelper getInstance() {
        return INSTANCE;
    }

    private FloatingWindowHelper() {
    }

    public void doFloatingWindow(boolean show) {
        isFloating = show;
    }
}
