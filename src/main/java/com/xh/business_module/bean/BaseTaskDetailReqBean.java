package com.xh.business_module.bean;

/**
 * Names a task of a classroom desktop and the user asking about it; the sign requests put it in
 * their path and send it as their body. A student's sign also carries whether it is a photo sign
 * (isCamera 1) with the photo's thumbnail and full URLs, and the student's name, role and class.
 */
public class BaseTaskDetailReqBean {
    private String taskId;
    private int userId;
    private String desktopId;
    private String classroomId;
    private int isCamera;
    private String signThumbnailUrl;
    private String signUrl;
    private String nickName;
    private String userType;
    private String className;

    public BaseTaskDetailReqBean(String taskId, int userId, String desktopId, String classroomId) {
        this.taskId = taskId;
        this.userId = userId;
        this.desktopId = desktopId;
        this.classroomId = classroomId;
    }

    /**
     * A student's sign; note the classroom comes before the desktop here.
     */
    public BaseTaskDetailReqBean(String taskId, int userId, String classroomId, String desktopId, int isCamera,
                                 String signThumbnailUrl, String signUrl, String nickName, String userType, String className) {
        this(taskId, userId, desktopId, classroomId);
        this.isCamera = isCamera;
        this.signThumbnailUrl = signThumbnailUrl;
        this.signUrl = signUrl;
        this.nickName = nickName;
        this.userType = userType;
        this.className = className;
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
