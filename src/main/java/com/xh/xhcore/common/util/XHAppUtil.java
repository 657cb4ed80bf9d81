package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the application context for the xhcore utilities (set by XHApplication) and answers
 * questions about the installed app.
 */
public class XHAppUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    /**
     * The versionCode of this app's manifest, or 0 when the package can't be read.
     */
    public static int getVersionCode() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
