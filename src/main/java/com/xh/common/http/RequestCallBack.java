package com.xh.common.http;

/**
 * Result of a server request: the parsed reply, or the failure code and message.
 */
public interface RequestCallBack<T> {

    void successCallBack(T t);

    void failedCallBack(int code, String msg);

    /**
     * Result of a file upload, delivered on the main thread. onSuccess gets the upload URL, the
     * local path and the URL the uploaded file is served at; onFailed the local path, the code and
     * the message.
     */
    interface UploadListener {
        void onProgress(double progress);

        void onSuccess(String uploadUrl, String localPath, String onlineUrl, String... params);

        void onFailed(String localPath, int code, String msg);
    }
}
