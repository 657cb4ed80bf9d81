/*
 * Plain record of one downloaded resource with no logic of its own; ResourceInfoDaoHelper reads
 * and removes it by sourceId, the value it passes to load and deleteByKey.
 */
package com.xh.business_module.db;

/**
 * A downloaded resource (a course file, a micro lesson...), keyed by its source id. When the file
 * is still encoded, localPath holds the suffix of its decoded file.
 */
public class ResourceInfo {

    /**
     * The lookup key: ResourceInfoDaoHelper passes it to load and deleteByKey, so it acts as the
     * primary key and two resources with the same sourceId share one stored row.
     */
    private String sourceId;
    private String taskId;
    private String name;
    /**
     * Primitive int, so a resource whose type was never set reads as 0.
     */
    private int type;
    private String downloadFilePath;
    private String localPath;
    private String zipUrl;
    /**
     * Primitive long, 0 until setCreateTime is called.
     */
    private long createTime;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
