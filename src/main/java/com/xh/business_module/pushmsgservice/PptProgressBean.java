package com.xh.business_module.pushmsgservice;

/**
 * A courseware download of a task as the download service reports it: the task, the resource,
 * the desktop, the teacher's writing area, whether the class is in sync and the status (4:
 * downloaded and decoded).
 */
public class PptProgressBean {

    private String taskId;
    private String resourceId;
    private String deskTopId;
    private int teaAreaHeight;
    private int teaAreaWidth;
    private boolean sync;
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

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
