package com.xh.common.base;

/**
 * The envelope every server reply carries: a business code (200 is success) and a message.
 * Replies with data extend it with their own data field.
 */
public class BaseResBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "'}";
    }
}
