package com.xh.makercenter.homepage.bean;

import java.util.List;

/**
 * A trial course to publish (POST /api/v1/publish/testCourse): a copy of the origin classroom for
 * the target teacher, with its name, subject, class mode (classroomFrom: 0 live, 1 one class one
 * lesson, 2 timed, 3 self-paced, 5 self-study; classroomMode 1 a small class), its time (epoch
 * ms) and the classes and students it is for.
 */
public class TestCourse {

    private String classroomName;
    private int subject;
    private int classroomFrom;
    private Integer classroomMode;
    private Long startTime;
    private Long endTime;
    private List<Integer> classIds;
    private List<Integer> stuIds;
    private String originClassroomId;
    private int originUserId;
    private int targetUserId;

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getClassroomFrom() {
        return classroomFrom;
    }

    public void setClassroomFrom(int classroomFrom) {
        this.classroomFrom = classroomFrom;
    }

    public void setClassroomMode(int classroomMode) {
        this.classroomMode = classroomMode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setClassIds(List<Integer> classIds) {
        this.classIds = classIds;
    }

    public void setStuIds(List<Integer> stuIds) {
        this.stuIds = stuIds;
    }

    public void setOriginClassroomId(String originClassroomId) {
        this.originClassroomId = originClassroomId;
    }

    public void setOriginUserId(int originUserId) {
        this.originUserId = originUserId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    @Override
    public String toString() {
        return "TestCourse{classroomName='" + classroomName + "', subject=" + subject + ", classroomFrom="
                + classroomFrom + ", classroomMode=" + classroomMode + ", startTime=" + startTime + ", endTime="
                + endTime + ", classIds=" + classIds + ", stuIds=" + stuIds + ", originClassroomId='"
                + originClassroomId + "', originUserId=" + originUserId + ", targetUserId=" + targetUserId + "}";
    }
}
