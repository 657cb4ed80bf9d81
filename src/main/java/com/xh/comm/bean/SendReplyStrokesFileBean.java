/*
 * Carries one stroke file of a teacher's correction as a Parcelable, so it can travel inside
 * Intents and Bundles. The index, file reference and write time are set once by the public
 * constructor and only read afterwards.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stroke file of a teacher's correction: the local file (reply), the index (page) it belongs
 * to and when it was written.
 */
public class SendReplyStrokesFileBean implements Parcelable {

    private int index;
    private String reply;
    private long time;

    public SendReplyStrokesFileBean(int index, String reply, long time) {
        this.index = index;
        this.reply = reply;
        this.time = time;
    }

    /**
     * Reads int, String, long in exactly the order writeToParcel writes them; changing one order
     * without the other would shift every later field.
     */
    protected SendReplyStrokesFileBean(Parcel in) {
        index = in.readInt();
        reply = in.readString();
        time = in.readLong();
    }

    public int getIndex() {
        return index;
    }

    public String getReply() {
        return reply;
    }

    public long getTime() {
        return time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(reply);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<SendReplyStrokesFileBean> CREATOR = new Creator<SendReplyStrokesFileBean>() {
        @Override
        public SendReplyStrokesFileBean createFromParcel(Parcel in) {
            return new SendReplyStrokesFileBean(in);
        }

        @Override
        public SendReplyStrokesFileBean[] newArray(int size) {
            return new SendReplyStrokesFileBean[size];
        }
    };
}
