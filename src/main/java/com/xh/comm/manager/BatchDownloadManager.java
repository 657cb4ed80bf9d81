package com.xh.comm.manager;

import com.xh.common.helper.FileDownLoadUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Downloads a list of files at once. When the last one has ended the listener hears, on the main
 * thread, how many failed and a message: with no failure the local paths in the order of the
 * URLs, otherwise the URLs that failed (both as a JSON array).
 */
public class BatchDownloadManager {

    private static final String TAG = BatchDownloadManager.class.getSimpleName();
    /** The download folder of batch files. */
    private static final int TYPE_BATCH_FILE = 2;

    private static final BatchDownloadManager INSTANCE = new BatchDownloadManager();

    public interface IBatchDownloadListener {
        void onBatchDownloadFinish(String msg, int errCount);
    }

    public static BatchDownloadManager getInstance() {
        return INSTANCE;
    }

    private BatchDownloadManager() {
    }

    public void batchDownload(List<String> urls, IBatchDownloadListener listener) {
        final int total = urls.size();
        final String[] localPaths = new String[total];
        if (total == 0) {
            Utils.sHandler.post(() -> listener.onBatchDownloadFinish(GsonUtil.toJsonStr(Arrays.asList(localPaths)), 0));
            return;
        }
        final List<String> failedUrls = new ArrayList<>();
        final int[] finished = {0};
        for (int i = 0; i < total; i++) {
            final int index = i;
            final String url = urls.get(i);
            FileDownLoadUtils.downLoadFile(url, TYPE_BATCH_FILE, new FileDownLoadUtils.LoadFileCallBack() {
                @Override
                public void loadFileSuccess(String path) {
                    Utils.sHandler.post(() -> {
                        localPaths[index] = path;
                        end();
                    });
                }

                @Override
                public void loadFileFail(String errorMsg) {
                    HLog.d(TAG, "下载失败 url: " + url + " msg: " + errorMsg);
                    Utils.sHandler.post(() -> {
                        failedUrls.add(url);
                        end();
                    });
                }

                private void end() {
                    finished[0]++;
                    if (finished[0] == total) {
                        listener.onBatchDownloadFinish(failedUrls.isEmpty() ? GsonUtil.toJsonStr(Arrays.asList(localPaths))
                                : GsonUtil.toJsonStr(failedUrls), failedUrls.size());
                    }
                }
            });
        }
    }
}
