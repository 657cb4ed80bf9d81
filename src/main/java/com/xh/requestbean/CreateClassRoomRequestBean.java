/*
 * Gathers, through setters alone, the fields of a request that creates or edits a classroom; no
 * method here reads them back, and a field never set keeps its Java default: 0 for each int and
 * null for the ids, lists and times.
 */
package com.xh.requestbean;

import java.util.ArrayList;

/**
 * Body of creating (no classroomId) or editing a classroom. Times are epoch milliseconds, null for
 * a classroom without a schedule; isPublic is 1 or 0.
 */
public class CreateClassRoomRequestBean {

    private String classroomId;
    private String classroomName;
    private int isPublic;
    /**
     * The list is stored by reference, not copied, so adding to the caller's list after this call
     * also changes the request.
     */
    private ArrayList<Long> stuIds;
    private int pointMode;
    private int teaWidth;
    private int teaHeight;
    /**
     * Boxed Long, not long, so that the time can stay null; startTime and endTime are set
     * independently and not compared here.
     */
    private Long startTime;
    private Long endTime;
    private String folderId;
    private int subject;
    private int userId;
    /**
     * Like stuIds, kept by reference rather than copied.
     */
    private ArrayList<Long> classIds;
    /**
     * pointMode, classroomMode and versionCode are plain ints stored exactly as given, with no
     * range check in this class.
     */
    private int classroomMode;
    private int versionCode;

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public void setStuIds(ArrayList<Long> stuIds) {
        this.stuIds = stuIds;
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setClassIds(ArrayList<Long> classIds) {
        this.classIds = classIds;
    }

    public void setClassroomMode(int classroomMode) {
        this.classroomMode = classroomMode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
