/*
 * Describes one student in a reading task: reading and task ids, a level, a student id and name,
 * and a desk id. It is Parcelable, and it is also a MultiItemEntity row for a multi-type list
 * adapter from the BaseRecyclerViewAdapterHelper library. getItemType always returns ITEM_STATUS
 * (0), which separates these rows from StuReadingTitleBean headers (type 1) in the same list.
 * writeToParcel and the Parcel constructor must keep one field order: readingId, taskId, level,
 * stuId, studentName, desktopId.
 */
package com.xh.reading.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class StuReadingBean implements Parcelable, MultiItemEntity {
    /**
     * Row type reported to the adapter. It must stay different from
     * StuReadingTitleBean.ITEM_TITLE_STATUS (1), or the adapter cannot tell students from headers.
     */
    public static final int ITEM_STATUS = 0;
    /**
     * Level values named for the level field. Nothing here checks level against them, and setLevel
     * accepts any int, including 0.
     */
    public static final int LEVEL_EASY = 1;
    public static final int LEVEL_NORMAL = 2;
    public static final int LEVEL_HARD = 3;
    public static final Creator<StuReadingBean> CREATOR = new Creator<StuReadingBean>() {
        @Override
        public StuReadingBean createFromParcel(Parcel in) {
            return new StuReadingBean(in);
        }

        @Override
        public StuReadingBean[] newArray(int size) {
            return new StuReadingBean[size];
        }
    };
    private String readingId;
    private String taskId;
    private int level;
    private int stuId;
    private String studentName;
    private String desktopId;

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }


    public String getReadingId() {
        return readingId;
    }

    public void setReadingId(String readingId) {
        this.readingId = readingId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    @Override
    public String toString() {
        return "StuReadingBean{" +
                "readingId='" + readingId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", level=" + level +
                ", stuId=" + stuId +
                ", studentName='" + studentName + '\'' +
                ", desktopId='" + desktopId + '\'' +
                '}';
    }

    /**
     * Returns the same type whatever the level, so a student's level never changes the row layout
     * the adapter picks.
     */
    @Override
    public int getItemType() {
        return ITEM_STATUS;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.readingId);
        dest.writeString(this.taskId);
        dest.writeInt(this.level);
        dest.writeInt(this.stuId);
        dest.writeString(this.studentName);
        dest.writeString(this.desktopId);
    }

    public StuReadingBean() {
    }

    /**
     * Mirrors writeToParcel field by field. Reordering either side swaps values, for example level
     * with stuId.
     */
    protected StuReadingBean(Parcel in) {
        this.readingId = in.readString();
        this.taskId = in.readString();
        this.level = in.readInt();
        this.stuId = in.readInt();
        this.studentName = in.readString();
        this.desktopId = in.readString();
    }
}
