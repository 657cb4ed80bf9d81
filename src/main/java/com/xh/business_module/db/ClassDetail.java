package com.xh.business_module.db;

/**
 * A class of the teacher. adapterPosition is the row the class has in a list and is not stored.
 */
public class ClassDetail {

    private long classId;
    private String className;
    private int adapterPosition;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
