package com.xh.common.bean;

/**
 * A student as the student lists show one: id and name.
 */
public class StudentAnswerInfo {
    private final int studentId;
    private final String studentName;

    public StudentAnswerInfo(int studentId, String studentName) {
        this.studentId = studentId;
        this.studentName = studentName;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }
}
