package com.xh.common.log;

import android.content.Context;

import com.xh.common.service.LogRecordService;
import com.xh.common.util.Utils;

import java.io.File;

/**
 * Log lines that go to logcat and, except for logNoToSave, are also appended (through
 * LogRecordService) to a file under the app's external files directory, log/.
 */
public class ZhLog {
    private static final String TAG = "ZhLog";
    private static final int MAX_FILE_LENGTH = 512 * 1024;
    private static final String FILE_LOG = "zh_log.log";
    private static final String FILE_OPERATION = "operation.log";
    private static final String FILE_NOTE_CACHE = "note_cache.log";

    /** Logcat only. */
    public static void logNoToSave(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        logNoToSave(msg);
        save(FILE_LOG, msg);
    }

    /** A user operation, kept in the operation log. */
    public static void operLogToSave(String msg) {
        logNoToSave(msg);
        save(FILE_OPERATION, msg);
    }

    /** A step of the note cache upload, kept in its own log. */
    public static void logForNoteCahe(String msg) {
        logNoToSave(msg);
        save(FILE_NOTE_CACHE, msg);
    }

    private static void save(String fileName, String msg) {
        Context context = Utils.getContext();
        File dir = context == null ? null : context.getExternalFilesDir("log");
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        LogRecordService.record(new File(dir, fileName).getAbsolutePath(), msg, MAX_FILE_LENGTH);
    }
}
