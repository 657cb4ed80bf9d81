/*
 * downloadResourceOnly cancels the previous download, records a new Download as current, and
 * answers from the database when isOnDevice finds the files. Otherwise it asks the server for the
 * resource and queues transfer on a single-thread executor. transfer calls fetch, which writes to
 * a ".part" file and renames it, then either saves the record at once or calls unzip first and
 * saves the record with localPath. Every listener call made from the worker goes through
 * Download.onMain, which drops it once the download is cancelled. The request callbacks check
 * cancelled themselves.
 */
package com.xh.business_module.resourcehelper;

import android.content.Context;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.commbean.MsgInfo;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a task's courseware: asks the server for the resource by its id, downloads its file
 * into the app's folder "resource/<id>/" and, when asked to decode, unpacks a zip beside it (a.zip
 * into a/). The resource is then kept in ResourceInfo: downloadFilePath is the downloaded file and,
 * for an unpacked zip, localPath the first file in it relative to that folder ("/1.pdf"). A file
 * that needs no decoding is announced with "notifi_doanload_resource_success" and its id.
 * One download runs at a time; stopDownLoad ends it and nothing more of it is reported.
 */
public class ResourceHelper {

    private static final String TAG = ResourceHelper.class.getSimpleName();
    /**
     * The suffix decides whether unpacking happens, and it is stripped to name the unpack folder.
     */
    private static final String ZIP_SUFFIX = ".zip";
    private static final ResourceHelper INSTANCE = new ResourceHelper();
    /**
     * With one thread, queued transfers run one after another. A stopped transfer returns at its
     * next chunk or entry check, so the next one can start.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private boolean downloading;
    /**
     * volatile because it can be written and read from different callers' threads.
     */
    private volatile Download current;

    public static ResourceHelper getInstance() {
        return INSTANCE;
    }

    private ResourceHelper() {
    }

    /** The server's description of a resource. */
    static class ResourceResBean extends BaseResBean {
        Resource data;

        static class Resource {
            String sourceId;
            String name;
            int type;
            long size;
            String url;
        }
    }

    /** One download; cancelled once stopped or replaced. */
    private class Download {
        final String taskId;
        final String resourceId;
        final boolean decode;
        final ICommDownLoadResourceListener listener;
        /**
         * volatile: it is set by stopDownLoad and read on the worker thread and the main thread.
         */
        volatile boolean cancelled;

        Download(String taskId, String resourceId, boolean decode, ICommDownLoadResourceListener listener) {
            this.taskId = taskId;
            this.resourceId = resourceId;
            this.decode = decode;
            this.listener = listener;
        }

        /** Runs the step on the main thread unless this download has been stopped. */
        void onMain(Runnable step) {
            // The flag is checked when the step runs, not when it is posted, so steps already
            // queued before stopDownLoad are dropped too.
            Utils.sHandler.post(() -> {
                if (!cancelled) {
                    step.run();
                }
            });
        }
    }

    /** Set by the download service while it works. */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void stopDownLoad() {
        Download download = current;
        if (download != null) {
            // The running transfer sees the flag at its next check; the Download object itself is
            // never reused.
            download.cancelled = true;
            current = null;
            HLog.d(TAG, "停止下载 resourceId: " + download.resourceId);
        }
    }

    /**
     * @param context    not needed: the app's context is used
     * @param needDecode 1: unpack a zip once downloaded
     */
    public void downloadResourceOnly(Context context, String taskId, String resourceId, int needDecode, ICommDownLoadResourceListener listener) {
        // The previous download is stopped before the new one becomes current, so none of its
        // pending steps reach a listener.
        stopDownLoad();
        Download download = new Download(taskId, resourceId, needDecode == 1, listener);
        current = download;
        ResourceInfo info = ResourceInfoDaoHelper.getInstance().getResourceById(resourceId);
        if (info != null && isOnDevice(info)) {
            // Even when the files are already present, the answer is posted, so it reaches the
            // listener later, on the main thread, not inside this call.
            download.onMain(() -> listener.resourceFileHasExit(info));
            return;
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/resources/" + resourceId, null,
                new BaseRequestCallBack<ResourceResBean>() {
                    @Override
                    public void successCallBack(ResourceResBean bean) {
                        // Request callbacks do not pass through onMain, so cancellation is checked
                        // here directly.
                        if (download.cancelled) {
                            return;
                        }
                        if (bean == null || bean.data == null) {
                            listener.callBackException("no data for resource " + resourceId);
                            return;
                        }
                        listener.getResourceSuccess();
                        // The size is cast to int and passed as the single varargs value.
                        listener.showDownLoadDialog((int) bean.data.size);
                        EXECUTOR.execute(() -> transfer(download, bean.data));
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (!download.cancelled) {
                            listener.downLoadHasError(code, msg);
                        }
                    }
                });
    }

    private static boolean isOnDevice(ResourceInfo info) {
        String path = info.getDownloadFilePath();
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        // If localPath is null, the resource was not unpacked and the downloaded file is enough.
        // Otherwise the first unpacked file must exist: ".../resource/9/a.zip" with "/1.pdf"
        // checks ".../resource/9/a/1.pdf".
        return info.getLocalPath() == null || new File(path.substring(0, path.lastIndexOf('.')) + info.getLocalPath()).isFile();
    }

    /** On the download thread. */
    private void transfer(Download download, ResourceResBean.Resource resource) {
        ICommDownLoadResourceListener listener = download.listener;
        // The folder is named by the server's sourceId, not by the requested resourceId.
        File dir = new File(Utils.getContext().getFilesDir(), "resource" + File.separator + resource.sourceId);
        String url = resource.url;
        // The file name is the URL's last segment: ".../x/a.zip" gives "a.zip".
        File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // false means the download was stopped; it ends quietly with no report.
            if (!fetch(download, HttpRequest.resolveUrl("", url), file)) {
                return;
            }
            ResourceInfo info = new ResourceInfo();
            info.setSourceId(resource.sourceId);
            info.setTaskId(download.taskId);
            info.setName(resource.name);
            info.setType(resource.type);
            info.setDownloadFilePath(file.getAbsolutePath());
            info.setZipUrl(url);
            info.setCreateTime(System.currentTimeMillis());
            // This branch covers both a zip with no decoding asked and any file that is not a zip.
            // It saves, broadcasts and reports with isLast false.
            if (!download.decode || !file.getName().endsWith(ZIP_SUFFIX)) {
                download.onMain(() -> {
                    save(info);
                    ContextMessage.sendMsg("notifi_doanload_resource_success", info.getSourceId());
                    listener.downLoadSuccess(false);
                });
                return;
            }
            download.onMain(() -> {
                listener.downLoadSuccess(true);
                listener.showDecodeProgress();
            });
            String path = file.getAbsolutePath();
            // "a.zip" unpacks into the sibling folder "a".
            File folder = new File(path.substring(0, path.length() - ZIP_SUFFIX.length()));
            String firstFile;
            try {
                firstFile = unzip(download, file, folder);
            } catch (IOException e) {
                HLog.e(TAG, "解压失败 " + file + ": " + e);
                // Unpack errors are reported as a failed decode with status -1, not as a download
                // error. A null message becomes "null".
                download.onMain(() -> listener.callBackDecodeSuccessOrFaild(new MsgInfo(-1, String.valueOf(e.getMessage()))));
                return;
            }
            // null means the download was stopped during unpacking.
            if (firstFile == null) {
                return;
            }
            // The entry name keeps any subfolder: "x/1.pdf" gives "/x/1.pdf".
            info.setLocalPath(File.separator + firstFile);
            download.onMain(() -> {
                save(info);
                // Status 100 carries the full path of the first unpacked file.
                listener.callBackDecodeSuccessOrFaild(new MsgInfo(100, folder + info.getLocalPath()));
            });
        } catch (IOException e) {
            HLog.e(TAG, "下载失败 " + url + ": " + e);
            download.onMain(() -> listener.downLoadHasError(HttpBusinessBaseReq.CODE_NETWORK_ERROR, String.valueOf(e.getMessage())));
        } catch (RuntimeException e) {
            HLog.e(TAG, "下载异常 " + url + ": " + e);
            download.onMain(() -> listener.callBackException(String.valueOf(e)));
        }
    }

    private static void save(ResourceInfo info) {
        // insertOrReplace overwrites an existing record with the same key.
        DaoManager.getInstance().getDaoSession().getResourceInfoDao().insertOrReplace(info);
    }

    /**
     * Downloads into the file, reporting the percent done; false (and no file) once stopped.
     */
    private boolean fetch(Download download, String url, File file) throws IOException {
        HttpURLConnection connection = HttpRequest.open(url, HttpRequest.READ_TIMEOUT);
        // Data goes to ".part" first, and only a complete download is renamed to the real name. A
        // stopped or failed download therefore never leaves a file that isOnDevice would accept.
        File part = new File(file.getPath() + ".part");
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(code + " " + connection.getResponseMessage());
            }
            // This is -1 when the server sends no length; the percent then stays 0 throughout.
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] chunk = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(chunk)) != -1) {
                    if (download.cancelled) {
                        return false;
                    }
                    out.write(chunk, 0, n);
                    done += n;
                    // For example, 8192 of 200000 bytes gives 4. The lastPercent check posts a
                    // step only when the whole percent changes, so at most 101 times.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        download.onMain(() -> download.listener.downLoadProgress(percent));
                    }
                }
            }
            // Covers a stop that lands during the last read.
            if (download.cancelled) {
                return false;
            }
            // Parsed as (exists && !delete) || !renameTo. An old file is removed first, because
            // renameTo can fail when the target exists.
            if (file.exists() && !file.delete() || !part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return true;
        } finally {
            // After a successful rename ".part" no longer exists, and this delete does nothing;
            // otherwise it removes the partial file.
            part.delete();
            connection.disconnect();
        }
    }

    /**
     * Unpacks the zip into the folder, reporting each entry; returns the first file's path in the
     * folder, or null once stopped.
     */
    private String unzip(Download download, File zip, File folder) throws IOException {
        String firstFile = null;
        // Progress compares the compressed sizes of the entries read so far with the zip file's
        // length.
        long total = zip.length();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            long read = 0;
            ZipEntry entry;
            byte[] chunk = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                if (download.cancelled) {
                    return null;
                }
                File target = new File(folder, entry.getName());
                // An entry whose canonical path lands outside the folder, such as "../x", raises
                // IOException. That ends as a decode failure.
                if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                // Directory entries are not counted in progress and never become firstFile.
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // Parent folders are created here, because a directory entry may come after its
                // files or be absent.
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    // The ZipInputStream returns -1 at the end of the current entry, not at the
                    // end of the zip.
                    while ((n = in.read(chunk)) != -1) {
                        out.write(chunk, 0, n);
                    }
                }
                if (firstFile == null) {
                    firstFile = entry.getName();
                }
                // A compressed size of -1 (unknown) adds nothing. The cap of 99 leaves 100 for the
                // success message: 500 of 1000 bytes gives 50.
                read += entry.getCompressedSize() > 0 ? entry.getCompressedSize() : 0;
                int percent = total > 0 ? (int) Math.min(99, read * 100 / total) : 0;
                String name = entry.getName();
                download.onMain(() -> download.listener.setDecodeProgressMsg(new MsgInfo(percent, name)));
            }
        }
        if (firstFile == null) {
            // A zip with no entries, or only directories, fails here and is reported as a decode
            // failure.
            throw new IOException("empty zip " + zip);
        }
        return firstFile;
    }
}
