/*
 * Models a section header in the student sign list. Its status reuses the StudentSignInfo
 * constants: 0 not signed, 1 signed, 2 class title. It keeps a student count that callers adjust
 * as students move between sections. Its item type is always 100, so headers never collide with
 * the 0/1 student item types.
 */
package com.xh.sign.tea.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 学生签到状态标题
 */
public class StudentSignTitle implements MultiItemEntity {
    public static final int STUDENT_SIGN_STATUS_TITLE = 100;
    /**
     * 已签到标题
     */
    public static final StudentSignTitle SINGED_TITLE = new StudentSignTitle(StudentSignInfo.SIGN_STATUS_SIGNED);
    /**
     * 未签到标题
     */
    public static final StudentSignTitle NOT_SINGED_TITLE = new StudentSignTitle(StudentSignInfo.SIGN_STATUS_NOT_SIGNED);
    /**
     * 课程标题
     */
    public static final StudentSignTitle CLASS_TITLE = new StudentSignTitle(StudentSignInfo.SIGN_CLASS_TITLE);
    /**
     * 学生数量
     */
    private int mStudentCount;
    /**
     * 标题的状态（0 未签到  1 已签到  2 课程标题）
     */
    private int mStatus;

    public StudentSignTitle(int status) {
        this.mStatus = status;
    }

    public int getStudentCount() {
        return mStudentCount;
    }

    public void setStudentCount(int studentCount) {
        this.mStudentCount = studentCount;
    }

    /**
     * 减少学生数量
     */
    public void decrementCount() {
        // The count never drops below zero: decrementing from 0 leaves 0. incrementCount has no
        // upper bound.
        --mStudentCount;
        if (mStudentCount < 0){
            mStudentCount = 0;
        }
    }
    public void incrementCount() {
        ++mStudentCount;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public int getItemType() {
        return STUDENT_SIGN_STATUS_TITLE;
    }
}
