/*
 * Carries a classroom id and the mode value to set for it; there are no setters, so both stay as
 * constructed.
 */
package com.xh.commbean;

/**
 * A classroom's new teaching mode (1: school mode).
 */
public class UpdateSchoolModeBean {

    private String classroomId;
    private int schoolMode;

    public UpdateSchoolModeBean(String classroomId, int schoolMode) {
        this.classroomId = classroomId;
        this.schoolMode = schoolMode;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public int getSchoolMode() {
        return schoolMode;
    }
}
