package com.xh.common.helper;

import android.util.Log;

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
 * Downloads a file into the app's cache directory (java.io.tmpdir, which Android sets to it),
 * under a folder per file type, keeping the file name of the URL. The callback runs on the
 * download thread.
 */
public class FileDownLoadUtils {

    private static final String TAG = "FileDownLoadUtils";
    /** Micro-record (cwp) files. */
    public static final int TYPE_CWP = 1;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void downLoadFile(String url, int type, LoadFileCallBack callBack) {
        EXECUTOR.execute(() -> {
            if (url == null || url.isEmpty()) {
                callBack.loadFileFail("no url");
                return;
            }
            try {
                File file = new File(typeDir(type), fileName(url));
                download(HttpRequest.resolveUrl("", url), file);
                callBack.loadFileSuccess(file.getAbsolutePath());
            } catch (IOException e) {
                Log.w(TAG, "download of " + url + " failed", e);
                callBack.loadFileFail(String.valueOf(e.getMessage()));
            }
        });
    }

    private static File typeDir(int type) throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"), "download" + File.separator + (type == TYPE_CWP ? "cwp" : String.valueOf(type)));
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    private static String fileName(String url) {
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? String.valueOf(url.hashCode()) : name;
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = HttpRequest.open(url, HttpRequest.READ_TIMEOUT);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(code + " " + connection.getResponseMessage());
            }
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
            }
            if (file.exists() && !file.delete() || !part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            connection.disconnect();
        }
    }

    public interface LoadFileCallBack {
        void loadFileSuccess(String path);

        void loadFileFail(String errorMsg);
    }
}
