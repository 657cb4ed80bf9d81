package com.xh.studentlist.manager;

/**
 * The student's side of the student list. The given code sends the student nothing about the
 * teacher's list, so there is nothing to listen to yet.
 */
public class StudentListStuManager {

    private static final StudentListStuManager INSTANCE = new StudentListStuManager();

    public static StudentListStuManager getInstance() {
        return INSTANCE;
    }

    private StudentListStuManager() {
    }

    public void initListener() {
    }
}
