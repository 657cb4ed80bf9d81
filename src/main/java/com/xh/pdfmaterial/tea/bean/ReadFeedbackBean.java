/*
 * Holds one student's row in the reading feedback list: the student's id and name, a desktop id, a
 * checked flag and a reading level. getItemType tags it as view type 0, so a multi-item adapter
 * can render it apart from the title rows of type 1.
 */
package com.xh.pdfmaterial.tea.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 已打开学习资料的实体类
 */

public class ReadFeedbackBean implements MultiItemEntity {
    /**
     * This is not final, so every instance reports whatever value this shared field holds at the
     * moment getItemType is called.
     */
    public static int ITEM_STATUS = 0;
    /**
     * Boxed, so it stays null until setChecked is called; unboxing getChecked() into an int before
     * then throws a NullPointerException.
     */
    private Integer checked;
    private Integer readingLevel;
    private int studentId;
    private String studentName;
    private String desktopId;

    public Integer getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public Integer getReadingLevel() {
        return readingLevel;
    }

    public void setReadingLevel(Integer readingLevel) {
        this.readingLevel = readingLevel;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    @Override
    public String toString() {
        return "ReadFeedbackBean{" +
                "checked=" + checked +
                ", readingLevel=" + readingLevel +
                ", studentId=" + studentId +
                ", studentName='" + studentName + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        return ITEM_STATUS;
    }
}
