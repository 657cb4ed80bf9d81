/*
 * Appends timestamped lines to log files, with audio and PPT helpers that build file names under
 * directories set at runtime. record hands each write to one background thread, so appends run one
 * at a time in the order submitted; writeLog then checks storage, drops an oversized file and
 * appends through writeFile. Until a directory is set, its helper does nothing.
 */
package com.xh.common.service;

import android.os.Environment;
import android.text.TextUtils;

import com.xh.common.log.ZhLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogRecordService {
    public static final String ACTION = "com.xh.common.service.LogRecordService";
    /**
     * 512 * 1024 = 524288 bytes; a file past this is deleted before the next append, so the log
     * starts over.
     */
    static final int MAX_FILE_LENGTH = 512 * 1024;

    /**
     * Three days in milliseconds: 1000*60*60*24*3 = 259200000, which still fits in an int.
     */
    private static final long SAVE_TIME = 1000 * 60 * 60 * 24 * 3;

    private static String audioDir = "";
    private static String pptDir = "";

    public static Executor singleExecutor = Executors.newSingleThreadExecutor();

    public static void setAudioDir(String path) {
        checkDir(path);
        audioDir = path;
    }

    public static void setPptDir(String path) {
        checkDir(path);
        pptDir = path;
    }

    /**
     * A missing directory is created; only one that already exists is pruned of files older than
     * three days.
     */
    private static void checkDir(String p) {
        File dir = new File(p);
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            clearOldFile(dir);
        }
    }

    private static void clearOldFile(File dir) {
        File[] files = dir.listFiles();
        //file will be deleted after 3 days
        final long expiryTime = System.currentTimeMillis() - SAVE_TIME;
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            // Age comes from last-modified time, so a file still being appended to is kept.
            if (f.lastModified() < expiryTime) {
                f.delete();
            }
        }
    }

    public static void record(final String filePath, final String data, final int FILE_LENGTH_MAX) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogRecordService.writeLog(filePath, data, FILE_LENGTH_MAX);
            }
        });
    }

    public static void recordAudio(String room, String rid, String type) {
        if (TextUtils.isEmpty(audioDir)) {
            return;
        }
        // One file per room and rid pair, e.g. room "r1" and rid "7" give audioDir/r1_7.log.
        record(audioDir + "/" + room + "_" + rid + ".log", type, MAX_FILE_LENGTH);
    }

    public static void recordPpt(String msg, String type) {
        if (TextUtils.isEmpty(pptDir) || TextUtils.isEmpty(msg)) {
            return;
        }
        record(pptDir + "/" + msg + ".log", type, MAX_FILE_LENGTH);
    }


    private static void writeLog(String filePath, String data, int FILE_LENGTH_MAX) {
        // If external storage is not mounted, the entry is dropped, not queued.
        if (!android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists() && file.length() > FILE_LENGTH_MAX) {
            file.delete();
        }
        // Each line starts with month/day hours:minutes:seconds:milliseconds and two spaces.
        String dataTag = getCurrentData() + "  ";
        writeFile(filePath, dataTag + data + "\n");
    }

    public static String getCurrentData() {
        SimpleDateFormat logSimpleDateFormat = new SimpleDateFormat(
                "MM/dd HH:mm:ss:SSS");
        return logSimpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static void writeFile(String filePath, String content) {

        FileWriter fileWriter = null;
        try {
            // true opens the file in append mode.
            fileWriter = new FileWriter(filePath, true);
            fileWriter.write(content);
        } catch (IOException e) {
            ZhLog.logNoToSave("错误了..." + e.getMessage());
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ZhLog.logNoToSave("错误了2..." + e.getMessage());
                }
            }
        }
    }
}
