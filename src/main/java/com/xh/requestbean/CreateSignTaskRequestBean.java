package com.xh.requestbean;

/**
 * Creates a sign task: on which desktop of which classroom, by whom, the task type (13) and the
 * kind of sign (SceneOption code).
 */
public class CreateSignTaskRequestBean {
    private String classroomId;
    private String desktopId;
    private int taskType;
    private int signType;
    private int userId;

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
