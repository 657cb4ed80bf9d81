package com.xh.signtip.bean;

/**
 * The server ended a sign task on its own (force_end_sign).
 */
public class TipSignBean {
    private String taskId;

    public String getTaskId() {
        return taskId;
    }
}
