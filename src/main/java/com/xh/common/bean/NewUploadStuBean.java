package com.xh.common.bean;

/**
 * Tells the teacher (message 115) that a student has handed in a task.
 */
public class NewUploadStuBean {
    private String taskId;
    private int studentId;

    public NewUploadStuBean(String taskId, int studentId) {
        this.taskId = taskId;
        this.studentId = studentId;
    }
}
