package com.xh.business_module.db;

/**
 * The server's answer to a task detail request.
 */
public class SimpleTaskDetailBean {

    private int code;
    private String msg;
    private SimpleTaskDataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SimpleTaskDataBean getData() {
        return data;
    }
}
