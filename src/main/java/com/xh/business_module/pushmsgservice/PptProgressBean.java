package com.xh.business_module.pushmsgservice;

/**
 * A course file being downloaded and decoded by ResourceDownLoadIntentService: its task and
 * resource, the desktop and the teacher's area size it is shown in, whether it belongs to a sync
 * task, and its status (4 once downloaded or decoded). The decode-complete message carries it.
 */
public class PptProgressBean {
    private String taskId;
    private String resourceId;
    private String deskTopId;
    private boolean sync;
    private int teaAreaWidth;
    private int teaAreaHeight;
    private int status;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
