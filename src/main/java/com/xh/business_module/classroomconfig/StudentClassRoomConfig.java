/*
 * Keeps the student client's classroom state in one process-wide object that getInstance() creates
 * on first call. All other members are plain getters and setters, with no validation and no links
 * between fields. Nothing here resets the object, so each value stays until a caller sets it
 * again.
 */
package com.xh.business_module.classroomconfig;

/**
 * The student client's current classroom: the signed-in student, the classroom (and its name) and
 * desktop the teacher has open, the teacher, how the class runs (a formal class turned into
 * one-to-one or into a class with assisting teachers, or an automatic class) and the student's
 * sync and sign-out state. scareSize is the factor from the teacher's screen to this one.
 */
public class StudentClassRoomConfig {

    /**
     * Null until the first getInstance() call; the object then lives as long as the process.
     */
    private static StudentClassRoomConfig instance;

    private int studentId;
    private String nickName;
    private String stuClassName;
    private int teacherId;
    private String classRoomId;
    private String classroomName;
    private String currentClassRoomDeskTopId;
    /**
     * These three flags default to false and are set independently: turning one on does not turn
     * the others off, so callers decide which combination holds.
     */
    private boolean formalToOne;
    private boolean formalToClass;
    private boolean autoClass;
    /**
     * Starts at 1f, so before a factor is set, any value multiplied by it stays the same; for
     * example, 200 stays 200.
     */
    private float scareSize = 1f;
    /**
     * This flag and the two sign-out flags below default to false and change only through their
     * setters.
     */
    private boolean stuSyncStatus;
    private boolean signOutSuccess;
    private boolean signOutTempStatus;

    /**
     * synchronized keeps concurrent first calls from making two objects; later calls only return
     * the one already made.
     */
    public static synchronized StudentClassRoomConfig getInstance() {
        if (instance == null) {
            instance = new StudentClassRoomConfig();
        }
        return instance;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getStuClassName() {
        return stuClassName;
    }

    public void setStuClassName(String stuClassName) {
        this.stuClassName = stuClassName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public String getCurrentClassRoomDeskTopId() {
        return currentClassRoomDeskTopId;
    }

    public void setCurrentClassRoomDeskTopId(String currentClassRoomDeskTopId) {
        this.currentClassRoomDeskTopId = currentClassRoomDeskTopId;
    }

    public boolean isFormalToOne() {
        return formalToOne;
    }

    public void setFormalToOne(boolean formalToOne) {
        this.formalToOne = formalToOne;
    }

    public boolean isFormalToClass() {
        return formalToClass;
    }

    public void setFormalToClass(boolean formalToClass) {
        this.formalToClass = formalToClass;
    }

    public boolean isAutoClass() {
        return autoClass;
    }

    public void setAutoClass(boolean autoClass) {
        this.autoClass = autoClass;
    }

    public float getScareSize() {
        return scareSize;
    }

    public void setScareSize(float scareSize) {
        this.scareSize = scareSize;
    }

    public boolean isStuSyncStatus() {
        return stuSyncStatus;
    }

    public void setStuSyncStatus(boolean stuSyncStatus) {
        this.stuSyncStatus = stuSyncStatus;
    }

    public boolean isSignOutSuccess() {
        return signOutSuccess;
    }

    public void setSignOutSuccess(boolean signOutSuccess) {
        this.signOutSuccess = signOutSuccess;
    }

    public boolean isSignOutTempStatus() {
        return signOutTempStatus;
    }

    public void setSignOutTempStatus(boolean signOutTempStatus) {
        this.signOutTempStatus = signOutTempStatus;
    }
}
