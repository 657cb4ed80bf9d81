/*
 * Holds the figures for one reading session and carries them between Android components as a
 * Parcelable. The figures are an online head count, per-level counts for easy, normal and hard,
 * and a start time. Callers fill an instance through its setters, or CREATOR rebuilds one from a
 * Parcel through the protected constructor. writeToParcel and that constructor must list the
 * fields in the same order.
 */
package com.xh.reading.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadingPercentBean implements Parcelable {
    /**
     * Android's Parcelable mechanism finds this static field by name. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<ReadingPercentBean> CREATOR = new Creator<ReadingPercentBean>() {
        @Override
        public ReadingPercentBean createFromParcel(Parcel in) {
            return new ReadingPercentBean(in);
        }

        @Override
        public ReadingPercentBean[] newArray(int size) {
            return new ReadingPercentBean[size];
        }
    };
    private String readingId;
    /**
     * Stored on its own; nothing in this class ties it to the sum of the three level counts.
     */
    private int totalOnlineNum;
    private int easyNum;
    private int normalNum;
    private int hardNum;
    private long startTime;


    public int getTotalOnlineNum() {
        return totalOnlineNum;
    }

    public void setTotalOnlineNum(int totalOnlineNum) {
        this.totalOnlineNum = totalOnlineNum;
    }

    public int getEasyNum() {
        return easyNum;
    }

    /**
     * Derived rather than stored, and it leaves out totalOnlineNum. For example, easy 3, normal 5
     * and hard 2 give 10. Because it is recomputed on each call, it is never written to the
     * Parcel.
     */
    public int getTotalNum() {
        return easyNum + normalNum + hardNum;
    }

    public void setEasyNum(int easyNum) {
        this.easyNum = easyNum;
    }

    public int getNormalNum() {
        return normalNum;
    }

    public void setNormalNum(int normalNum) {
        this.normalNum = normalNum;
    }

    public int getHardNum() {
        return hardNum;
    }

    public void setHardNum(int hardNum) {
        this.hardNum = hardNum;
    }

    public String getReadingId() {
        return readingId;
    }

    public void setReadingId(String readingId) {
        this.readingId = readingId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "ReadingPercentBean{" +
                "readingId='" + readingId + '\'' +
                ", totalOnlineNum=" + totalOnlineNum +
                ", easyNum=" + easyNum +
                ", normalNum=" + normalNum +
                ", hardNum=" + hardNum +
                ", startTime=" + startTime +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.readingId);
        dest.writeInt(this.totalOnlineNum);
        dest.writeInt(this.easyNum);
        dest.writeInt(this.normalNum);
        dest.writeInt(this.hardNum);
        dest.writeLong(this.startTime);
    }

    public ReadingPercentBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A mismatch would silently shift values, for
     * example putting easyNum into totalOnlineNum.
     */
    protected ReadingPercentBean(Parcel in) {
        this.readingId = in.readString();
        this.totalOnlineNum = in.readInt();
        this.easyNum = in.readInt();
        this.normalNum = in.readInt();
        this.hardNum = in.readInt();
        this.startTime = in.readLong();
    }
}
