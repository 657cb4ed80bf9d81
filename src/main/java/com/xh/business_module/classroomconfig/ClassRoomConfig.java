/*
 * Keeps the teacher client's classroom state in one process-wide object that getInstance() creates
 * on first call. Every caller then reads and writes the same fields through plain getters and
 * setters, with no checks between them. The two desktop ids and the view pager position work as a
 * set: getDesktopIdByViewPagerPosition picks one id by the position, so both must be set before it
 * can answer for the screen shown. clearAllConfig puts the classroom fields back to their Java
 * defaults without replacing the object, so references held elsewhere stay valid.
 */
package com.xh.business_module.classroomconfig;

import com.xh.business_module.db.ClassDetailRelationResponseBean;

import java.util.ArrayList;

/**
 * The teacher client's current classroom: the signed-in teacher, the classroom entered and its two
 * desktops (the prepare desktop at view pager position 0, the class desktop after it), and what is
 * going on in it. clearAllConfig() forgets the classroom; the teacher and the last course type
 * chosen stay.
 */
public class ClassRoomConfig {

    /**
     * Null until the first getInstance() call; because it is static, the one object and its fields
     * last as long as the process.
     */
    private static ClassRoomConfig instance;

    private int userId;
    private String nickName;
    /**
     * Starts at -1, and nothing shown here sets it back to -1, so -1 only means no course type has
     * been set yet in this process.
     */
    private int lastCreateCourseType = -1;

    private String classRoomId;
    private String classroomName;
    private String folderId;
    private long startTime;
    private boolean isToday;
    private int classTimeLong;
    private int preSetClassTimeLong;
    private String prepareClassRoomDeskTopId;
    private String beginClassRoomDeskTopId;
    /**
     * 0 selects the prepare desktop in getDesktopIdByViewPagerPosition; every other value, not
     * only 1, selects the class desktop.
     */
    private int classRoomViewpagerDefaultPosition;
    private int currentTaskType;
    private int dotStyle;
    private boolean activeClassOver;
    /**
     * Null until set and null again after clearAllConfig, so callers must check it before
     * iterating.
     */
    private ArrayList<ClassDetailRelationResponseBean> tempExtraStudents;

    /**
     * Whether the classroom is in sync mode (students follow the teacher's screen).
     */
    public boolean isSynState;

    /**
     * synchronized makes the null check and the creation one step, so two first calls on different
     * threads still share one object; the getters and setters themselves take no lock.
     */
    public static synchronized ClassRoomConfig getInstance() {
        if (instance == null) {
            instance = new ClassRoomConfig();
        }
        return instance;
    }

    /**
     * Resets in place rather than dropping the instance, so the steps can run in any order;
     * isSynState is a public field and is cleared here too.
     */
    public void clearAllConfig() {
        classRoomId = null;
        classroomName = null;
        folderId = null;
        startTime = 0;
        isToday = false;
        classTimeLong = 0;
        preSetClassTimeLong = 0;
        prepareClassRoomDeskTopId = null;
        beginClassRoomDeskTopId = null;
        classRoomViewpagerDefaultPosition = 0;
        currentTaskType = 0;
        dotStyle = 0;
        activeClassOver = false;
        tempExtraStudents = null;
        isSynState = false;
    }

    /**
     * The desktop shown at the view pager's current position.
     */
    public String getDesktopIdByViewPagerPosition() {
        // For example, position 0 returns the prepare id, and 1 (or 2) returns the class id; if
        // that id was never set or has been cleared, the result is null.
        return classRoomViewpagerDefaultPosition == 0 ? prepareClassRoomDeskTopId : beginClassRoomDeskTopId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLastCreateCourseType() {
        return lastCreateCourseType;
    }

    public void setLastCreateCourseType(int lastCreateCourseType) {
        this.lastCreateCourseType = lastCreateCourseType;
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

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    /**
     * Minutes.
     */
    public int getClassTimeLong() {
        return classTimeLong;
    }

    public void setClassTimeLong(int classTimeLong) {
        this.classTimeLong = classTimeLong;
    }

    /**
     * Minutes.
     */
    public int getPreSetClassTimeLong() {
        return preSetClassTimeLong;
    }

    public void setPreSetClassTimeLong(int preSetClassTimeLong) {
        this.preSetClassTimeLong = preSetClassTimeLong;
    }

    public String getPrepareClassRoomDeskTopId() {
        return prepareClassRoomDeskTopId;
    }

    public void setPrepareClassRoomDeskTopId(String prepareClassRoomDeskTopId) {
        this.prepareClassRoomDeskTopId = prepareClassRoomDeskTopId;
    }

    public String getBeginClassRoomDeskTopId() {
        return beginClassRoomDeskTopId;
    }

    public void setBeginClassRoomDeskTopId(String beginClassRoomDeskTopId) {
        this.beginClassRoomDeskTopId = beginClassRoomDeskTopId;
    }

    public int getClassRoomViewpagerDefaultPosition() {
        return classRoomViewpagerDefaultPosition;
    }

    public void setClassRoomViewpagerDefaultPosition(int classRoomViewpagerDefaultPosition) {
        this.classRoomViewpagerDefaultPosition = classRoomViewpagerDefaultPosition;
    }

    public int getCurrentTaskType() {
        return currentTaskType;
    }

    public void setCurrentTaskType(int currentTaskType) {
        this.currentTaskType = currentTaskType;
    }

    public int getDotStyle() {
        return dotStyle;
    }

    public void setDotStyle(int dotStyle) {
        this.dotStyle = dotStyle;
    }

    public boolean isActiveClassOver() {
        return activeClassOver;
    }

    public void setActiveClassOver(boolean activeClassOver) {
        this.activeClassOver = activeClassOver;
    }

    /**
     * Students added to the classroom besides its classes.
     */
    public ArrayList<ClassDetailRelationResponseBean> getTempExtraStudents() {
        return tempExtraStudents;
    }

    public void setTempExtraStudents(ArrayList<ClassDetailRelationResponseBean> tempExtraStudents) {
        this.tempExtraStudents = tempExtraStudents;
    }
}
