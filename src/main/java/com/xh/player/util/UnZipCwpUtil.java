/*
 * Unzips cwp archives into folders, one job at a time on a single worker thread, and reports
 * progress, completion and errors on the main thread. Each job empties the target folder, extracts
 * every entry and writes a manifest of entry names and extracted sizes last.
 * checkUnzipFolderModified compares that manifest against the files on disk, so a caller can skip
 * re-extracting a folder that is intact.
 */
package com.xh.player.util;

import android.os.Handler;
import android.os.Looper;

import com.xh.common.log.HLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips cwp files into folders, on a worker thread; the observer hears on the main thread. Each
 * folder keeps a list of what was unzipped into it (names and sizes), so a folder whose files
 * are all still there unchanged need not be unzipped again.
 */
public class UnZipCwpUtil {
    private static final String TAG = "UnZipCwpUtil";
    /**
     * Lines of "name<TAB>size"; written only after every entry is out, so an interrupted unzip
     * leaves no manifest and the folder counts as modified.
     */
    private static final String MANIFEST = ".unzipped";
    private static final UnZipCwpUtil INSTANCE = new UnZipCwpUtil();

    /**
     * Single thread, so unzip jobs run one after another in the order they were submitted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static UnZipCwpUtil getInstance() {
        return INSTANCE;
    }

    private UnZipCwpUtil() {
    }

    /**
     * True when the folder has to be unzipped (again): it is missing, was never fully unzipped or
     * a file in it is gone or changed.
     */
    public boolean checkUnzipFolderModified(String unZipCwpPath) {
        File manifest = new File(unZipCwpPath, MANIFEST);
        if (!manifest.isFile()) {
            return true;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(manifest), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.lastIndexOf('\t');
                // Splits at the last tab, so names containing tabs still parse; a line with no tab
                // makes substring throw, which lands in the catch and counts as modified.
                File file = new File(unZipCwpPath, line.substring(0, tab));
                if (!file.isFile() || file.length() != Long.parseLong(line.substring(tab + 1))) {
                    return true;
                }
            }
            // Every listed file exists with its recorded size; an empty manifest also passes here.
            return false;
        } catch (IOException | RuntimeException e) {
            // An unreadable manifest or a bad size number counts as modified, so the folder gets
            // unzipped again.
            return true;
        }
    }

    /**
     * Unzips the cwp into the folder (emptied first); progress in percent of the zip read.
     */
    public void unZip(final String cwpPath, final String unZipCwpPath, final UnZipCwpObserver observer) {
        mExecutor.execute(() -> {
            try {
                unZip(new File(cwpPath), new File(unZipCwpPath), observer);
                // The completion callback is posted only after the manifest is written, so a check
                // made from it sees the folder as intact.
                mMainHandler.post(() -> observer.onUnZipCwpComplete(unZipCwpPath));
            } catch (IOException e) {
                HLog.d(TAG, "解压失败 " + cwpPath + ": " + e);
                mMainHandler.post(observer::onUnZipCwpError);
            }
        });
    }

    private void unZip(File cwp, File folder, UnZipCwpObserver observer) throws IOException {
        // Removes old files and the old manifest first, so leftovers from an earlier archive
        // cannot pass the manifest check.
        deleteContents(folder);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        // At least 1, so an empty cwp file cannot cause a division by zero in the percent.
        long total = Math.max(1, cwp.length());
        StringBuilder manifest = new StringBuilder();
        try (CountingInputStream counting = new CountingInputStream(new FileInputStream(cwp));
             ZipInputStream zip = new ZipInputStream(counting)) {
            byte[] buffer = new byte[8192];
            String base = folder.getCanonicalPath();
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(folder, entry.getName());
                String outPath = out.getCanonicalPath();
                // Rejects any entry whose canonical path lies outside the target folder, such as
                // names with "..", and fails the whole job.
                if (!outPath.equals(base) && !outPath.startsWith(base + File.separator)) {
                    throw new IOException("entry outside folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
                manifest.append(entry.getName()).append('\t').append(out.length()).append('\n');
                // Percent of the compressed file read so far, not of entries: 250,000 of 1,000,000
                // bytes gives 25. The zip reader buffers ahead, so the value can run slightly
                // ahead of what is written.
                final int process = (int) (counting.count * 100 / total);
                mMainHandler.post(() -> observer.onUnZipCwpProcess(process));
            }
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, MANIFEST)), StandardCharsets.UTF_8)) {
            writer.write(manifest.toString());
        }
    }

    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        // A missing folder lists as null, so there is nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Empties a subfolder before deleting it, since File.delete removes only empty
                // directories.
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * Counts the bytes pulled from the cwp file underneath the zip reader, for the progress
     * percent.
     */
    private static class CountingInputStream extends java.io.FilterInputStream {
        long count;

        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            // End of stream returns -1, so only positive counts are added.
            if (n > 0) {
                count += n;
            }
            return n;
        }
    }

    public interface UnZipCwpObserver {
        void onUnZipCwpComplete(String unZipCwpPath);

        void onUnZipCwpError();

        /** Percent done. */
        void onUnZipCwpProcess(int process);
    }
}
