/*
 * Holds the lesson timing that a sign task reports and exposes it read-only through getters, with
 * no setters or value-taking constructor. toString prints only the planned and real start and end
 * times and timeStatus.
 */
package com.xh.sign.common.bean;

/**
 * The lesson's times as the sign task reports them: planned and real start and end (ms), timeStatus
 * (0 before the lesson, 1 during it, 2 after it), lengths in minutes and remainTime in ms.
 */
public class SimpleClassDetailDataBean {
    /**
     * The four times are longs in ms, while totalLength, recentClassroomLength and timeLimit are
     * ints in minutes, so mixing them needs a conversion.
     */
    private long startTime;
    private long endTime;
    private long realStartTime;
    private long realEndTime;
    private int timeStatus;
    private boolean setClassTime;
    private int attendClass;
    private int totalLength;
    private long remainTime;
    private int recentClassroomLength;
    private int timeLimit;
    private int openAdvanceSignOut;
    private boolean toBeContinued;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public long getRealEndTime() {
        return realEndTime;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public boolean isSetClassTime() {
        return setClassTime;
    }

    public int getAttendClass() {
        return attendClass;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public int getRecentClassroomLength() {
        return recentClassroomLength;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getOpenAdvanceSignOut() {
        return openAdvanceSignOut;
    }

    public boolean isToBeContinued() {
        return toBeContinued;
    }

    @Override
    public String toString() {
        // Leaves out the lengths, the flags and remainTime, so a logged bean shows only the five
        // time fields.
        return "SimpleClassDetailDataBean{startTime=" + startTime + ", endTime=" + endTime + ", realStartTime="
                + realStartTime + ", realEndTime=" + realEndTime + ", timeStatus=" + timeStatus + "}";
    }
}
