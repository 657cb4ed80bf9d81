package com.xh.tea.bean.other;

/**
 * Names the student whose answer was just corrected, in a task.
 */
public class CorrectStudentChannelBean {

    private final String taskId;
    private final int stuId;

    public CorrectStudentChannelBean(String taskId, int stuId) {
        this.taskId = taskId;
        this.stuId = stuId;
    }
}
