/*
 * Parcelable media item for a channel. It holds the base data kept by BaseChannelBean, a local
 * storage path, an order index, a selection flag and pixel dimensions. CREATOR rebuilds instances
 * from a Parcel through the protected Parcel constructor, so they can be passed between Android
 * components.
 */
package com.xh.comm.bean.channel;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelMedia extends BaseChannelBean implements Parcelable {
    private boolean selected;
    private String storagePath;//素材存储的本地地址
    private int index;//顺序
    private int width;
    private int height;

    public ChannelMedia(String onlineUrl,int index,String storagePath) {
        super(onlineUrl);
        this.index=index;
        this.storagePath = storagePath;
    }

    public ChannelMedia(String onlineUrl, String storagePath) {
        super(onlineUrl);
        this.index=index;
        this.storagePath = storagePath;
    }

    /**
     * Stores the given path in storagePath and leaves the base class to its no-argument
     * constructor; index stays 0.
     */
    public ChannelMedia(String onlinePath, int width, int height) {
        this.storagePath=onlinePath;
        this.width=width;
        this.height=height;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getStoragePath() {
        // Never returns null: an unset path is reported as an empty string.
        return storagePath ==null?"": storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel,i);
        parcel.writeInt(index);
        parcel.writeString(storagePath);
        parcel.writeInt(width);
        parcel.writeInt(height);
    }

    protected ChannelMedia(Parcel in) {
        super(in);
        index=in.readInt();;
        storagePath = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<ChannelMedia> CREATOR = new Creator<ChannelMedia>() {
        @Override
        public ChannelMedia createFromParcel(Parcel in) {
            return new ChannelMedia(in);
        }

        @Override
        public ChannelMedia[] newArray(int size) {
            return new ChannelMedia[size];
        }
    };
}
