/*
 * Carries task setting values as plain fields with getters and setters.
 * CourseSettingModel.cmcSetting sends an instance as the body of its PUT request.
 */
package com.xh.makercenter.homepage.bean;

public class CmcSettingBean {

    /**
     * Unset int fields stay 0 and unset boolean fields stay false, so a bean built without calling
     * every setter still carries those defaults.
     */
    private int taskType;
    private int percent;
    private int waitMaxTime;
    private int taskMaxTime;
    private boolean homeworkAutoPass;
    private boolean advanceSignOut;
    private int interactionLength;
    private int pauseLength;
    /**
     * cmcSetting takes a separate pointType string that goes into the URL path; nothing in this
     * code keeps that string equal to this field.
     */
    private int pointType;

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getWaitMaxTime() {
        return waitMaxTime;
    }

    public void setWaitMaxTime(int waitMaxTime) {
        this.waitMaxTime = waitMaxTime;
    }

    public int getTaskMaxTime() {
        return taskMaxTime;
    }

    public void setTaskMaxTime(int taskMaxTime) {
        this.taskMaxTime = taskMaxTime;
    }

    public boolean isHomeworkAutoPass() {
        return homeworkAutoPass;
    }

    public void setHomeworkAutoPass(boolean homeworkAutoPass) {
        this.homeworkAutoPass = homeworkAutoPass;
    }

    public boolean isAdvanceSignOut() {
        return advanceSignOut;
    }

    public void setAdvanceSignOut(boolean advanceSignOut) {
        this.advanceSignOut = advanceSignOut;
    }

    public int getInteractionLength() {
        return interactionLength;
    }

    public void setInteractionLength(int interactionLength) {
        this.interactionLength = interactionLength;
    }

    public int getPauseLength() {
        return pauseLength;
    }

    public void setPauseLength(int pauseLength) {
        this.pauseLength = pauseLength;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    /**
     * Lists every field by name for logging. A field added to the class shows up here only if it
     * is added to this method by hand.
     */
    @Override
    public String toString() {
        return "CmcSettingBean{" +
                "taskType=" + taskType +
                ", percent=" + percent +
                ", waitMaxTime=" + waitMaxTime +
                ", taskMaxTime=" + taskMaxTime +
                ", homeworkAutoPass=" + homeworkAutoPass +
                ", advanceSignOut=" + advanceSignOut +
                ", interactionLength=" + interactionLength +
                ", pauseLength=" + pauseLength +
                ", pointType=" + pointType +
                '}';
    }
}
