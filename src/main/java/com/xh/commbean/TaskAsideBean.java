package com.xh.commbean;

/**
 * Asks for the narration page of a task; asideType tells which narration (-1 the sign-in's, -2 the
 * sign-out's).
 */
public class TaskAsideBean {
    private String taskId;
    private long asideType;

    public TaskAsideBean(String taskId, long asideType) {
        this.taskId = taskId;
        this.asideType = asideType;
    }
}
