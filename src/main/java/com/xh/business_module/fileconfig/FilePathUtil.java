package com.xh.business_module.fileconfig;

import com.xh.common.util.Utils;

import java.io.File;

/**
 * Where the app keeps its files: folders under its own files directory, created when first asked
 * for.
 */
public class FilePathUtil {

    private static String dir(String... names) {
        File dir = Utils.getContext().getFilesDir();
        for (String name : names) {
            dir = new File(dir, name);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Notes, one folder per task.
     */
    public static String getNotePath() {
        return dir("note");
    }

    /**
     * Micro lesson recordings, one folder per unpacked lesson.
     */
    public static String getMicroRecordPath() {
        return dir("microrecord");
    }

    /**
     * A student's stroke file of a task.
     */
    public static String getStrokeFile(String taskId, String fileName) {
        return new File(dir("stroke", taskId), fileName).getAbsolutePath();
    }

    /**
     * A teacher's correction stroke file of a class record.
     */
    public static String getCorrectStrokeFile(String classRecordId, String fileName) {
        return new File(dir("correct", classRecordId), fileName).getAbsolutePath();
    }

    /**
     * A new file named after the current time, e.g. ".../image/1700000000000.jpg" for ".jpg".
     */
    public static String getFilePathWithTime(String suffix) {
        return new File(dir("image"), System.currentTimeMillis() + suffix).getAbsolutePath();
    }

    /**
     * The folder for converted webp images, ending in a separator.
     */
    public static String getTempWepPath() {
        return dir("temp") + File.separator;
    }
}
