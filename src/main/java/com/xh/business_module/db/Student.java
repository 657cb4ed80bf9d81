package com.xh.business_module.db;

/**
 * A student, keyed by the student's user id, with the name shown.
 */
public class Student {

    private long userId;
    private String realName;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
