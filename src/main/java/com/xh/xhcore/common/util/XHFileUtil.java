package com.xh.xhcore.common.util;

import java.io.File;
import java.io.IOException;

public class XHFileUtil {

    public static boolean isFileExists(File file) {
        return file.exists();
    }

    /**
     * Deletes the file at path. A file that is not there counts as deleted.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * Renames the file at path to newName in the same folder, replacing a file of that name.
     */
    public static boolean rename(String path, String newName) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        File dest = new File(file.getParentFile(), newName);
        if (dest.equals(file)) {
            return true;
        }
        return file.renameTo(dest);
    }

    /**
     * Deletes any file at path and creates an empty one there, creating missing folders.
     */
    public static boolean createFileByDeleteOldFile(String path) {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
