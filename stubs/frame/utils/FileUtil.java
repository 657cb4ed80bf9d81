// Stand-in for the "frame" utility library's FileUtil (frame.utils), which no registry serves:
// UTF-8 text files and folder copies.
package frame.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the file's content with this text. The folder must exist; returns false when the
     * file can't be written.
     */
    public static boolean writeFile(String path, String content) {
        try (OutputStream out = new FileOutputStream(path, false)) {
            if (content != null) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the file; true when it was deleted.
     */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Copies everything in the source folder into the target folder (created if missing),
     * replacing files of the same name. False when the source is not a folder or a copy fails.
     */
    public static boolean copyFolder(String sourcePath, String targetPath) {
        File source = new File(sourcePath);
        File target = new File(targetPath);
        if (!source.isDirectory()) {
            return false;
        }
        if (!target.isDirectory() && !target.mkdirs()) {
            return false;
        }
        File[] files = source.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            File dest = new File(target, file.getName());
            if (file.isDirectory()) {
                if (!copyFolder(file.getPath(), dest.getPath())) {
                    return false;
                }
            } else if (!copyFile(file, dest)) {
                return false;
            }
        }
        return true;
    }

    private static boolean copyFile(File source, File dest) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
