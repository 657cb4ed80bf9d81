package com.xh.sign.common.bean;

/**
 * A student's sign as the server took it: the student's rank among those signed, its name, and
 * whether a sign-out came before the lesson's end (advance).
 */
public class SignResultInfo {
    private int rankNum;
    private String userName;
    private boolean advance;

    public int getRankNum() {
        return rankNum;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAdvance() {
        return advance;
    }

    @Override
    public String toString() {
        return "SignResultInfo{rankNum=" + rankNum + ", userName='" + userName + "', advance=" + advance + "}";
    }
}
