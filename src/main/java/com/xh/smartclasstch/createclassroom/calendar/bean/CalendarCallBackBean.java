/*
 * Holds one chosen class slot (start, end and length in minutes) and carries it between screens as
 * a Parcelable, writing each date as epoch millis.
 */
package com.xh.smartclasstch.createclassroom.calendar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A class time chosen in the time picker: start, end and the length in minutes.
 */
public class CalendarCallBackBean implements Parcelable {

    /**
     * The fields are final and set only by the constructors. Both dates must be non-null before
     * writeToParcel, which calls getTime on them.
     */
    private final Date startDate;
    private final Date endDate;
    private final int timeLong;

    public CalendarCallBackBean(Date startDate, Date endDate, int timeLong) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.timeLong = timeLong;
    }

    /**
     * Reads in the same order writeToParcel writes: start millis, end millis, then minutes.
     * Changing one order without the other shifts every value.
     */
    protected CalendarCallBackBean(Parcel in) {
        startDate = new Date(in.readLong());
        endDate = new Date(in.readLong());
        timeLong = in.readInt();
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each date is written as its millisecond value and rebuilt from it on reading.
        dest.writeLong(startDate.getTime());
        dest.writeLong(endDate.getTime());
        dest.writeInt(timeLong);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CalendarCallBackBean> CREATOR = new Creator<CalendarCallBackBean>() {
        @Override
        public CalendarCallBackBean createFromParcel(Parcel in) {
            return new CalendarCallBackBean(in);
        }

        @Override
        public CalendarCallBackBean[] newArray(int size) {
            return new CalendarCallBackBean[size];
        }
    };
}
