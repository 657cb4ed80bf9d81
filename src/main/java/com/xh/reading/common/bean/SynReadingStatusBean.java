/*
 * A snapshot of a reading session's state. It holds the task and reading ids, a status code from
 * the STATUS_ constants, the start time, total and submitted counts, easy and hard counts, and two
 * flags. Three places encode the parcel layout: writeToParcel, readFromParcel and the protected
 * constructor. All three must list the fields in the same order. readFromParcel refills an
 * existing instance, while CREATOR builds a new one.
 */
package com.xh.reading.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SynReadingStatusBean implements Parcelable, Cloneable{

    /****
     * 	"STATUS_CLOSE" : 关闭 reading
     *     "STATUS_RESUME" ：恢复 reading
     *    "STATUS_PAUSE" :暂停 reading
     *    "STATUS_OPEN" : 开启
     *    "STATUS_NUM_CHANGED" : 人数变化
     *
     * **/
    public static final int STATUS_CLOSE = 0;
    public static final int STATUS_RESUME = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_OPEN = 3;
    public static final int STATUS_NUM_CHANGED = 4;

    private String taskId;
    private String readingId;
    /**
     * Expected to hold one of the STATUS_ codes 0 to 4. The setter stores any int without
     * checking.
     */
    private int readingStatus;
    private long startTime;
    /**
     * Only easy and hard counts are kept here. Unlike ReadingPercentBean, there is no normal
     * count.
     */
    private int totalNum;
    private int submitNum;
    private int easyNum;
    private int hardNum;
    private boolean isSingleToStu;
    /**
     * Unlike the other fields, this flag is parcelled but not included in toString.
     */
    private boolean isSubmit;

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public boolean isSingleToStu() {
        return isSingleToStu;
    }

    public void setSingleToStu(boolean singleToStu) {
        isSingleToStu = singleToStu;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getSubmitNum() {
        return submitNum;
    }

    public void setSubmitNum(int submitNum) {
        this.submitNum = submitNum;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }


    public String getReadingId() {
        return readingId;
    }

    public void setReadingId(String readingId) {
        this.readingId = readingId;
    }

    public int getReadingStatus() {
        return readingStatus;
    }

    public void setReadingStatus(int readingStatus) {
        this.readingStatus = readingStatus;
    }

    public int getEasyNum() {
        return easyNum;
    }

    public void setEasyNum(int easyNum) {
        this.easyNum = easyNum;
    }

    public int getHardNum() {
        return hardNum;
    }

    public void setHardNum(int hardNum) {
        this.hardNum = hardNum;
    }

    @Override
    public String toString() {
        return "SynReadingStatusBean{" +
                "taskId='" + taskId + '\'' +
                ", readingId='" + readingId + '\'' +
                ", readingStatus=" + readingStatus +
                ", startTime=" + startTime +
                ", totalNum=" + totalNum +
                ", submitNum=" + submitNum +
                ", easyNum=" + easyNum +
                ", hardNum=" + hardNum +
                ", isSingleToStu=" + isSingleToStu +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeString(this.readingId);
        dest.writeInt(this.readingStatus);
        dest.writeLong(this.startTime);
        dest.writeInt(this.totalNum);
        dest.writeInt(this.submitNum);
        dest.writeInt(this.easyNum);
        dest.writeInt(this.hardNum);
        // Each boolean travels as one byte, 1 for true and 0 for false. Both readers treat any
        // nonzero byte as true.
        dest.writeByte(this.isSingleToStu ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSubmit ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites every field of this existing object, in writeToParcel's order, which makes it a
     * copy of the constructor's body. The Parcel's read position must be at the start of a bean
     * written by writeToParcel, or values land in the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        this.taskId = source.readString();
        this.readingId = source.readString();
        this.readingStatus = source.readInt();
        this.startTime = source.readLong();
        this.totalNum = source.readInt();
        this.submitNum = source.readInt();
        this.easyNum = source.readInt();
        this.hardNum = source.readInt();
        this.isSingleToStu = source.readByte() != 0;
        this.isSubmit = source.readByte() != 0;
    }

    public SynReadingStatusBean() {
    }

    protected SynReadingStatusBean(Parcel in) {
        this.taskId = in.readString();
        this.readingId = in.readString();
        this.readingStatus = in.readInt();
        this.startTime = in.readLong();
        this.totalNum = in.readInt();
        this.submitNum = in.readInt();
        this.easyNum = in.readInt();
        this.hardNum = in.readInt();
        this.isSingleToStu = in.readByte() != 0;
        this.isSubmit = in.readByte() != 0;
    }

    /**
     * Declared after the constructors; Android looks this field up by name, so its position in the
     * class does not matter.
     */
    public static final Creator<SynReadingStatusBean> CREATOR = new Creator<SynReadingStatusBean>() {
        @Override
        public SynReadingStatusBean createFromParcel(Parcel source) {
            return new SynReadingStatusBean(source);
        }

        @Override
        public SynReadingStatusBean[] newArray(int size) {
            return new SynReadingStatusBean[size];
        }
    };
}
