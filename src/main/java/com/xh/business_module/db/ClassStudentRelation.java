/*
 * Links one class to one student through a row id that is a nullable Long and may stay null until
 * set; the class only carries these three values through its getters and setters.
 */
package com.xh.business_module.db;

/**
 * Puts a student (by user id) in a class.
 */
public class ClassStudentRelation {

    private Long id;
    private long classId;
    private long studentId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }
}
