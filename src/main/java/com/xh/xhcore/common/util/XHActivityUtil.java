/*
 * Starts a screen by its class from an activity or a fragment; the given intent is reused, so its
 * extras travel with it and setClass overwrites any target it already had.
 */
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts a screen by its class, carrying the extras of the given intent.
 */
public class XHActivityUtil {

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, new Intent());
    }

    public static void startActivity(Activity activity, Class<?> cls, Intent intent) {
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    /**
     * requireContext() throws when the fragment is not attached, so call this only while it is.
     */
    public static void startActivity(Fragment fragment, Class<?> cls, Intent intent) {
        intent.setClass(fragment.requireContext(), cls);
        fragment.startActivity(intent);
    }
}
