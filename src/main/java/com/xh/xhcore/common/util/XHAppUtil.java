package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.xh.common.util.Utils;

/**
 * Answers questions about the installed app, through the application context that Utils holds.
 */
public class XHAppUtil {

    public static String getPackageName() {
        return Utils.getContext().getPackageName();
    }

    /**
     * The versionCode of this app's manifest, or 0 when the package can't be read.
     */
    public static int getVersionCode() {
        Context context = Utils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
