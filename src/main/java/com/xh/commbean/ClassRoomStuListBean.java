package com.xh.commbean;

/**
 * A student of the classroom in the online statistics.
 */
public class ClassRoomStuListBean {
    private int stuUserId;
    private String stuName;

    public int getStuUserId() {
        return stuUserId;
    }

    public String getStuName() {
        return stuName;
    }
}
