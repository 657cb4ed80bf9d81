/*
 * Holds a lesson's timing through setters alone: each setter stores its value unchanged and
 * independently of the others, and no method here reads the values back.
 */
package com.xh.responsebean;

/**
 * The lesson's times the classroom shows (start and end, planned and real, in ms; lengths in
 * minutes), refreshed when a class-start or after-class sign starts or ends.
 */
public class ClassDetailResponseDataBean {
    private long startTime;
    private long endTime;
    /**
     * The real times are kept apart from the planned startTime and endTime; setting one pair never
     * touches the other.
     */
    private long realStartTime;
    private long realEndTime;
    /**
     * timeStatus, attendClass, timeLimit and openAdvanceSignOut are plain ints with no range check
     * here, so any code the caller passes is stored as is.
     */
    private int timeStatus;
    /**
     * A primitive boolean, so a value never set reads false, never null; the same holds for
     * toBeContinued.
     */
    private boolean setClassTime;
    private int attendClass;
    private int totalLength;
    /**
     * A long like the timestamps, while the lengths beside it are ints; an unset one reads 0.
     */
    private long remainTime;
    private int recentClassroomLength;
    private int timeLimit;
    private int openAdvanceSignOut;
    private boolean toBeContinued;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public void setRealEndTime(long realEndTime) {
        this.realEndTime = realEndTime;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public void setRecentClassroomLength(int recentClassroomLength) {
        this.recentClassroomLength = recentClassroomLength;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setOpenAdvanceSignOut(int openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    public void setToBeContinued(boolean toBeContinued) {
        this.toBeContinued = toBeContinued;
    }
}
