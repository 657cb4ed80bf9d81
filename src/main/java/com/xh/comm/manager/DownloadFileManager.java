package com.xh.comm.manager;

import android.util.Log;

import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file from the file server to a local path and reports it to the observer on the
 * main thread, handing back the extra messages the caller gave.
 */
public class DownloadFileManager {

    private static final String TAG = "DownloadFileManager";
    /** onDownloadFailed's errType when the server could not be reached or the file not written. */
    public static final int ERR_IO = -1;

    private static volatile DownloadFileManager instance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static DownloadFileManager getInstance() {
        if (instance == null) {
            synchronized (DownloadFileManager.class) {
                if (instance == null) {
                    instance = new DownloadFileManager();
                }
            }
        }
        return instance;
    }

    private DownloadFileManager() {
    }

    /**
     * Downloads url (a path goes to the server) to localPath, creating its folder. A file already
     * at localPath is taken as downloaded: onStartDownload(true), then success at once.
     */
    public void downloadFile(String url, String localPath, DownloadFileObserver observer, Object... extraMessages) {
        final File file = new File(localPath);
        if (file.exists()) {
            Utils.sHandler.post(() -> {
                observer.onStartDownload(true);
                observer.onDownloadSuccess(localPath, extraMessages);
            });
            return;
        }
        Utils.sHandler.post(() -> observer.onStartDownload(false));
        mExecutor.execute(() -> {
            try {
                HttpURLConnection connection = HttpRequest.open(HttpRequest.resolveUrl("", url), HttpRequest.READ_TIMEOUT);
                try {
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        String message = code + " " + connection.getResponseMessage();
                        Utils.sHandler.post(() -> observer.onDownloadFailed(code, message));
                        return;
                    }
                    write(connection, file, observer);
                } finally {
                    connection.disconnect();
                }
                Utils.sHandler.post(() -> observer.onDownloadSuccess(localPath, extraMessages));
            } catch (IOException e) {
                Log.w(TAG, "download of " + url + " failed", e);
                Utils.sHandler.post(() -> observer.onDownloadFailed(ERR_IO, String.valueOf(e.getMessage())));
            }
        });
    }

    private static void write(HttpURLConnection connection, File file, DownloadFileObserver observer) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long length = connection.getContentLengthLong();
        long done = 0;
        int reported = -1;
        File part = new File(file.getPath() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
                done += n;
                int progress = length > 0 ? (int) (done * 100 / length) : 0;
                if (progress != reported) {
                    reported = progress;
                    Utils.sHandler.post(() -> observer.onDownloadProgress(progress));
                }
            }
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }

    public interface DownloadFileObserver {
        /**
         * @param haveDown the file was at the local path already
         */
        void onStartDownload(boolean haveDown);

        /**
         * @param progress percent done, 0 while the size is unknown
         */
        void onDownloadProgress(int progress);

        /**
         * @param localPath     the local path the file was downloaded to
         * @param extraMessages the extra messages given to downloadFile
         */
        void onDownloadSuccess(String localPath, Object[] extraMessages);

        /**
         * @param errType the server's HTTP status, or ERR_IO
         */
        void onDownloadFailed(int errType, String errMessage);
    }
}
