package com.xh.sign.common.bean;

/**
 * A student's sign got a like or lost one: how many likes it has now.
 */
public class SignLikeMsg {
    private int stuId;
    private int likedNewestCount;

    public int getStuId() {
        return stuId;
    }

    public int getLikedNewestCount() {
        return likedNewestCount;
    }
}
