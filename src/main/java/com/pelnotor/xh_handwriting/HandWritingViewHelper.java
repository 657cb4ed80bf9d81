package com.pelnotor.xh_handwriting;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Settings shared by every HandWritingView. On a special device (a device model added here) every
 * touch writes; on the others only a stylus writes and finger touches pass to the views below.
 */
public class HandWritingViewHelper {
    /** Logs damaged or rejected stroke strings. */
    public static boolean DEBUG = false;

    private static final Set<String> SPECIAL_DEVICES = new CopyOnWriteArraySet<>();

    private HandWritingViewHelper() {
    }

    public static void addSpecialDevice(String model) {
        SPECIAL_DEVICES.add(model);
    }

    public static void removeSpecialDevice(String model) {
        SPECIAL_DEVICES.remove(model);
    }

    public static boolean isSpecialDevice(String model) {
        return SPECIAL_DEVICES.contains(model);
    }
}
