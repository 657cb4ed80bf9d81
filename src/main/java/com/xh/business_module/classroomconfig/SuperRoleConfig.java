package com.xh.business_module.classroomconfig;

import android.util.Log;

/**
 * Whether the signed-in student is a super student: one who watches the class (statistics only,
 * no reading layout) and may not interact (no likes, no sign feedback).
 */
public class SuperRoleConfig {

    private static final String TAG = "SuperRoleConfig";

    private static boolean superStu;

    public static boolean isSuperStu() {
        return superStu;
    }

    public static void setSuperStu(boolean superStu) {
        SuperRoleConfig.superStu = superStu;
    }

    /**
     * Whether an interaction must be refused because the student is a super student; with showTip
     * the refusal is logged.
     */
    public static boolean isInterceptInteractive(boolean showTip) {
        if (superStu && showTip) {
            Log.i(TAG, "super student: interaction refused");
        }
        return superStu;
    }
}
