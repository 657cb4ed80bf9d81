package com.xh.sign.tea.bean;

import java.util.ArrayList;

/**
 * The roster handed to the signed list: signed and unsigned students and, in class mode 1, the
 * classes.
 */
public class StudentSignOrUnSign {
    public ArrayList<StudentSignInfo> mHaveSignStuList = new ArrayList<>();
    public ArrayList<StudentSignInfo> mUnSignStuList = new ArrayList<>();
    public ArrayList<ClassSignInfoBean> classList = new ArrayList<>();
    public int classRoomMode;
}
