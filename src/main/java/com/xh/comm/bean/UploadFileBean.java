/*
 * Describes one file of a batch upload as a Parcelable. The index and local path are fixed by the
 * public constructor, and onlineUrl stays null until setOnlineUrl records the address after the
 * upload.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local file of a batch upload with its place (index) in the batch; the URL it is served at is
 * filled in once it is uploaded.
 */
public class UploadFileBean implements Parcelable {

    private int index;
    private String localPath;
    /**
     * Null until setOnlineUrl is called; it is parceled even then, so a bean that has not been
     * uploaded yet comes back with a null URL.
     */
    private String onlineUrl;

    public UploadFileBean(int index, String localPath) {
        this.index = index;
        this.localPath = localPath;
    }

    /**
     * Reads in the write order int, String, String; swapping the two string reads would silently
     * swap the path and the URL.
     */
    protected UploadFileBean(Parcel in) {
        index = in.readInt();
        localPath = in.readString();
        onlineUrl = in.readString();
    }

    public int getIndex() {
        return index;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(localPath);
        dest.writeString(onlineUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when unparceling.
     */
    public static final Creator<UploadFileBean> CREATOR = new Creator<UploadFileBean>() {
        @Override
        public UploadFileBean createFromParcel(Parcel in) {
            return new UploadFileBean(in);
        }

        @Override
        public UploadFileBean[] newArray(int size) {
            return new UploadFileBean[size];
        }
    };
}
