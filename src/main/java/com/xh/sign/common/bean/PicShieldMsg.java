package com.xh.sign.common.bean;

/**
 * The teacher hid (showPic false) or showed again a student's sign photo of a sign task.
 */
public class PicShieldMsg {
    private String taskId;
    private int studentId;
    private boolean showPic;

    public String getTaskId() {
        return taskId;
    }

    public int getStudentId() {
        return studentId;
    }

    public boolean isShowPic() {
        return showPic;
    }

    @Override
    public String toString() {
        return "PicShieldMsg{taskId=" + taskId + ", studentId=" + studentId + ", showPic=" + showPic + "}";
    }
}
