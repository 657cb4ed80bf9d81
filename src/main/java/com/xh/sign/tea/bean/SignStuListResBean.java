package com.xh.sign.tea.bean;

import com.xh.sign.common.bean.SimpleClassDetailDataBean;

import java.util.ArrayList;

/**
 * A sign task as the teacher (and the signed list) gets it from the server: its kind and state,
 * the roster split into signed and unsigned students, the classes of a multi-class task, the
 * chat greeting and the lesson's times.
 */
public class SignStuListResBean {
    /**
     * 1 class-start roll call, 2 break, 3 after-class feedback (SceneOption).
     */
    private int signType;
    private String signTypeName;
    private int isFinish;
    /**
     * 0 chat open, 1 silenced.
     */
    private int isSilent;
    /**
     * 0 music off, 1 on.
     */
    private int isMusicOpen;
    /**
     * A photo sign (the students sign with a picture) rather than a ranked one.
     */
    private boolean isCamera;
    /**
     * 1 when the task is given to several classes, each with its own row.
     */
    private int classMode;
    /**
     * 3 when the teacher started the sign late.
     */
    private int teaStatus;
    /**
     * How late, in seconds.
     */
    private long lateTime;
    /**
     * Milliseconds left until the sign ends.
     */
    private long remainTime;
    private String greeting;
    private String curGreeting;
    private ArrayList<StudentSignInfo> signedMembers;
    private ArrayList<StudentSignInfo> unSignMembers;
    private ArrayList<ClassSignInfoBean> classes;
    private SimpleClassDetailDataBean simpleClassroomTeaDetail;

    public int getSignType() {
        return signType;
    }

    public String getSignTypeName() {
        return signTypeName;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public int getIsSilent() {
        return isSilent;
    }

    public int getIsMusicOpen() {
        return isMusicOpen;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public int getClassMode() {
        return classMode;
    }

    public int getTeaStatus() {
        return teaStatus;
    }

    public long getLateTime() {
        return lateTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public String getGreeting() {
        return greeting;
    }

    public String getCurGreeting() {
        return curGreeting;
    }

    public ArrayList<StudentSignInfo> getSignedMembers() {
        return signedMembers;
    }

    public ArrayList<StudentSignInfo> getUnSignMembers() {
        return unSignMembers;
    }

    public ArrayList<ClassSignInfoBean> getClasses() {
        return classes;
    }

    public SimpleClassDetailDataBean getSimpleClassroomTeaDetail() {
        return simpleClassroomTeaDetail;
    }
}
