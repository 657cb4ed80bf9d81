package com.xh.business_module.db;

/**
 * A student, keyed by the student's user id.
 */
public class Student {

    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
