package com.xh.common.util;

import android.os.Process;

public class ExitApp {
    /** Finishes every open activity and ends the process. */
    public static void exitApp() {
        ContextMessage.finishActivities();
        Process.killProcess(Process.myPid());
    }
}
