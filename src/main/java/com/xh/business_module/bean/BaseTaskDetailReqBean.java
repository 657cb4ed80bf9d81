package com.xh.business_module.bean;

/**
 * Names a task of a classroom desktop and the user asking about it; the sign requests put it in
 * their path and send it as their body.
 */
public class BaseTaskDetailReqBean {
    private String taskId;
    private int userId;
    private String desktopId;
    private String classroomId;

    public BaseTaskDetailReqBean(String taskId, int userId, String desktopId, String classroomId) {
        this.taskId = taskId;
        this.userId = userId;
        this.desktopId = desktopId;
        this.classroomId = classroomId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getUserId() {
        return userId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    @Override
    public String toString() {
        return "BaseTaskDetailReqBean{taskId='" + taskId + "', userId=" + userId + ", desktopId='" + desktopId
                + "', classroomId='" + classroomId + "'}";
    }
}
