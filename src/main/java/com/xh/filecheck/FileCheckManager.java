/*
 * Counts the files and their total bytes under the app's internal files, external files and cache
 * folders, then shows the three results in a single-button dialog. The folder walk runs on
 * Utils.mostExecutor and the dialog is posted back through Utils.sHandler, so the walk stays off
 * the calling thread.
 */
package com.xh.filecheck;

import android.app.Activity;
import android.content.Context;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.Utils;

import java.io.File;
import java.util.Locale;

/**
 * The developers' file check: counts the files the app keeps in its folders (internal files,
 * external files, cache) and their size, and shows the result in a dialog.
 */
public class FileCheckManager {
    private static final FileCheckManager INSTANCE = new FileCheckManager();

    public static FileCheckManager getInstance() {
        return INSTANCE;
    }

    /**
     * The application context is used so that the background walk holds no reference to the
     * activity.
     */
    public void showDialog(Activity activity) {
        Context context = activity.getApplicationContext();
        Utils.mostExecutor.execute(() -> {
            StringBuilder report = new StringBuilder();
            append(report, "内部文件", context.getFilesDir());
            append(report, "外部文件", context.getExternalFilesDir(null));
            append(report, "缓存", context.getCacheDir());
            Utils.sHandler.post(() -> CommonDialogHelper.getInstance().setTitle("文件检查")
                    .setMsgContent(report.toString()).setFirstButtonText("确定").showSingleDialog());
        });
    }

    private static void append(StringBuilder report, String name, File dir) {
        // Slot 0 holds the file count and slot 1 the byte total; a null folder, such as missing
        // external storage, reports 0 files and 0.0 KB.
        long[] countAndSize = new long[2];
        if (dir != null) {
            count(dir, countAndSize);
        }
        // The break tag goes only between sections, never before the first one.
        if (report.length() > 0) {
            report.append("<br>");
        }
        // For example, 3 files of 2048 bytes in all give "3 个文件，2.0 KB" after the section name.
        report.append(String.format(Locale.getDefault(), "%s：%d 个文件，%.1f KB", name, countAndSize[0], countAndSize[1] / 1024.0));
    }

    private static void count(File dir, long[] countAndSize) {
        File[] files = dir.listFiles();
        // listFiles returns null for a folder that cannot be read, so that folder adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are walked recursively; folders themselves are not counted, only the
            // plain files inside them.
            if (file.isDirectory()) {
                count(file, countAndSize);
            } else {
                countAndSize[0]++;
                countAndSize[1] += file.length();
            }
        }
    }
}
