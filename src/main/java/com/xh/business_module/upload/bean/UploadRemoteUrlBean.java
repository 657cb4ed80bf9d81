package com.xh.business_module.upload.bean;

/**
 * The outcome of one screenshot upload: the record id, the URL the picture is served at (empty on
 * failure) and the local path kept for a later retry (empty on success).
 */
public class UploadRemoteUrlBean {

    private final String id;
    private final String remoteUrl;
    private final String localPath;
    private final boolean success;

    public UploadRemoteUrlBean(String id, String remoteUrl, String localPath, boolean success) {
        this.id = id;
        this.remoteUrl = remoteUrl;
        this.localPath = localPath;
        this.success = success;
    }

    public String getId() {
        return id;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "UploadRemoteUrlBean{id='" + id + "', remoteUrl='" + remoteUrl + "', localPath='" + localPath
                + "', success=" + success + "}";
    }
}
