package com.xh.comm.bean;

import java.util.Arrays;

/**
 * The query of a question task's result for a student: the task, its desktop, the question type,
 * the student and the kinds of result wanted (1: the material).
 */
public class TaskInfoResultBean {

    private final String taskId;
    private final String desktopId;
    private final int questionType;
    private final int studentId;
    private final int[] types;

    public TaskInfoResultBean(String taskId, String desktopId, int questionType, int studentId, int[] types) {
        this.taskId = taskId;
        this.desktopId = desktopId;
        this.questionType = questionType;
        this.studentId = studentId;
        this.types = types;
    }

    @Override
    public String toString() {
        return "TaskInfoResultBean{taskId='" + taskId + "', desktopId='" + desktopId + "', questionType=" + questionType
                + ", studentId=" + studentId + ", types=" + Arrays.toString(types) + "}";
    }
}
