package com.xh.business_module.log;

import com.xh.common.log.ZhLog;

/**
 * Log lines that are also kept in the app's log file.
 */
public class CustomLogHelper {

    public static void logWithSave2Local(String tag, String msg) {
        ZhLog.log(tag + ": " + msg);
    }
}
