package com.xh.tea.bean.req;

/**
 * A teacher's request naming one task (sent as the query parameter taskId).
 */
public class BaseTeaReqBean {

    private final String taskId;

    public BaseTeaReqBean(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "BaseTeaReqBean{taskId='" + taskId + "'}";
    }
}
