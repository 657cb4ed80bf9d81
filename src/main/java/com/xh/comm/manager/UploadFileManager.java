package com.xh.comm.manager;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads local files to the file server and reports the URLs they are served at, on the main
 * thread. With isClearFile a local file is deleted once its upload has succeeded.
 */
public class UploadFileManager {

    private static final String UPLOAD_URL = "http://files.example/FileServer/file/upload/CA104004";

    private static volatile UploadFileManager instance;

    public static UploadFileManager getInstance() {
        if (instance == null) {
            synchronized (UploadFileManager.class) {
                if (instance == null) {
                    instance = new UploadFileManager();
                }
            }
        }
        return instance;
    }

    private UploadFileManager() {
    }

    /**
     * Success gives a one-element list with the file's URL; failure the local path, the code and
     * the message.
     */
    public void singleUpload(String localPath, UploadFileResultObserver observer, boolean isClearFile) {
        batchUpload(Collections.singletonList(localPath), observer, isClearFile, false);
    }

    /**
     * Uploads the files one after another. Success gives their URLs in the order of localPaths
     * (an empty list for no files). The first failure stops the batch and reports the failing
     * file's path and its index in the list in the code position.
     */
    public void batchUpload(List<String> localPaths, UploadFileResultObserver observer, boolean isClearFile) {
        batchUpload(localPaths, observer, isClearFile, true);
    }

    private void batchUpload(List<String> localPaths, UploadFileResultObserver observer, boolean isClearFile,
                             boolean indexAsCode) {
        uploadFrom(0, new ArrayList<>(localPaths), new ArrayList<>(), observer, isClearFile, indexAsCode);
    }

    private void uploadFrom(int index, List<String> localPaths, List<String> urls, UploadFileResultObserver observer,
                            boolean isClearFile, boolean indexAsCode) {
        if (index == localPaths.size()) {
            observer.onBatchSuccessCallBack(urls);
            return;
        }
        String localPath = localPaths.get(index);
        HttpBaseUpload.httpUpload(UPLOAD_URL, localPath, new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String uploadUrl, String path, String onlineUrl, String... params) {
                if (isClearFile) {
                    new File(localPath).delete();
                }
                urls.add(onlineUrl);
                uploadFrom(index + 1, localPaths, urls, observer, isClearFile, indexAsCode);
            }

            @Override
            public void onFailed(String path, int code, String msg) {
                observer.onFailedCallBack(localPath, indexAsCode ? index : code, msg);
            }
        });
    }

    public interface UploadFileResultObserver {
        void onBatchSuccessCallBack(List<String> onlineFilePathList);

        void onFailedCallBack(String localFilePath, int errorCode, String errorMsg);
    }
}
