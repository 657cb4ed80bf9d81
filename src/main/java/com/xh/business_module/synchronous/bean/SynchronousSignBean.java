package com.xh.business_module.synchronous.bean;

import java.util.Map;

/**
 * The data of message 400: the teacher runs a sign task the students join. It names the task and
 * its desktop, classroom and teacher, its sub-tasks (desktop id to task id), the sign's kind and
 * state (music, silence, ended) and the lesson's time settings.
 */
public class SynchronousSignBean {
    private String taskId;
    private String desktopId;
    private String classroomId;
    private int teacherId;
    /**
     * Whether the students play the sign music.
     */
    private boolean isPlay;
    private int classMode;
    private Map<String, String> childTaskId;
    private boolean isSilent;
    private int signType;
    private int attendClass;
    private boolean setClassTime;
    private int openAdvanceSignOut;
    private boolean signFinish;
    private boolean teaStartSignTask;

    public SynchronousSignBean(String taskId, String desktopId, String classroomId, int teacherId, boolean isPlay) {
        this.taskId = taskId;
        this.desktopId = desktopId;
        this.classroomId = classroomId;
        this.teacherId = teacherId;
        this.isPlay = isPlay;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setClassMode(int classMode) {
        this.classMode = classMode;
    }

    public void setChildTaskId(Map<String, String> childTaskId) {
        this.childTaskId = childTaskId;
    }

    public void setSilent(boolean silent) {
        isSilent = silent;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    public void setOpenAdvanceSignOut(int openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    public void setSignFinish(boolean signFinish) {
        this.signFinish = signFinish;
    }

    public void setTeaStartSignTask(boolean teaStartSignTask) {
        this.teaStartSignTask = teaStartSignTask;
    }
}
