package com.xh.sign.common.bean;

/**
 * A sign task as the student gets it: its kind (signType 1 sign-in, 3 sign-out), whether it has
 * ended, whether this student has signed, music, silence and photo settings, the classroom's
 * mode, the counts of the classroom's students and of those signed, the time left (ms), the
 * teacher's greeting, and whether the student is late (the sign's time has run out).
 */
public class SignStateInfo {
    private int signType;
    private int isFinish;
    private int isSign;
    private int isMusicOpen;
    private int isSilent;
    private boolean isCamera;
    private int classMode;
    private int classroomStuCnt;
    private int signedStuCnt;
    private long remainTime;
    private String greeting;
    private boolean isDelay;

    public int getSignType() {
        return signType;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public int getIsSign() {
        return isSign;
    }

    public int getIsMusicOpen() {
        return isMusicOpen;
    }

    public int getIsSilent() {
        return isSilent;
    }

    public void setIsSilent(int isSilent) {
        this.isSilent = isSilent;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public int getClassMode() {
        return classMode;
    }

    public int getClassroomStuCnt() {
        return classroomStuCnt;
    }

    public int getSignedStuCnt() {
        return signedStuCnt;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public boolean isDelay() {
        return isDelay;
    }

    @Override
    public String toString() {
        return "SignStateInfo{signType=" + signType + ", isFinish=" + isFinish + ", isSign=" + isSign + ", isCamera="
                + isCamera + ", signedStuCnt=" + signedStuCnt + "/" + classroomStuCnt + ", remainTime=" + remainTime
                + ", isDelay=" + isDelay + "}";
    }
}
