package com.xh.responsebean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.control.bean.CourseInfoDataBean;

/**
 * One tile of the class list, as the server lists it (itemType 1 a classroom, 2 a folder) or as
 * the list adds it (0 the tile that creates a classroom, 3 the course-info tile). Times are epoch
 * milliseconds. timeStatus: 0 before the lesson, 1 during it, 2 after it. classroomConsumeStatus
 * is 1 for a classroom of today, and for a folder that holds one.
 */
public class ClassRoomDetail implements MultiItemEntity {

    private int itemType;

    private String classroomId;
    private String classroomName;
    private int subjectId;
    private String subjectName;
    private int classType;
    private long startTime;
    private long endTime;
    private int timeStatus;
    private long currentSystemTime;
    private int classroomConsumeStatus;
    /** Teaching mode set from the timetable; 1 shows the school-mode tag. */
    private int schoolMode;
    /** Official course, and which kind of it. */
    private boolean isFormal;
    private int classroomForm;
    /** Course maker centre: the check state of the course, and whether it is published. */
    private int checkClassroomStatus;
    private boolean published;

    private String folderId;
    private String folderName;
    private int classroomNum;

    /** Set by the app: an edit (not a creation), the start before the edit, entering today. */
    private transient boolean update;
    private transient long oldStartTime;
    private transient boolean addNum;
    private transient CourseInfoDataBean courseInfoDataBean;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public int getClassroomConsumeStatus() {
        return classroomConsumeStatus;
    }

    public void setClassroomConsumeStatus(int classroomConsumeStatus) {
        this.classroomConsumeStatus = classroomConsumeStatus;
    }

    public int getSchoolMode() {
        return schoolMode;
    }

    public void setSchoolMode(int schoolMode) {
        this.schoolMode = schoolMode;
    }

    public boolean getIsFormal() {
        return isFormal;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public int getCheckClassroomStatus() {
        return checkClassroomStatus;
    }

    public boolean isPublished() {
        return published;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getClassroomNum() {
        return classroomNum;
    }

    public void setClassroomNum(int classroomNum) {
        this.classroomNum = classroomNum;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public long getOldStartTime() {
        return oldStartTime;
    }

    public void setOldStartTime(long oldStartTime) {
        this.oldStartTime = oldStartTime;
    }

    public void setAddNum(boolean addNum) {
        this.addNum = addNum;
    }

    public CourseInfoDataBean getCourseInfoDataBean() {
        return courseInfoDataBean;
    }

    public void setCourseInfoDataBean(CourseInfoDataBean courseInfoDataBean) {
        this.courseInfoDataBean = courseInfoDataBean;
    }

    @Override
    public String toString() {
        return "ClassRoomDetail{itemType=" + itemType + ", classroomId='" + classroomId + "', classroomName='"
                + classroomName + "', folderId='" + folderId + "', folderName='" + folderName + "', classroomNum="
                + classroomNum + ", startTime=" + startTime + ", timeStatus=" + timeStatus + "}";
    }
}
