package com.xh.comm.bean.channel;

import android.os.Parcel;

/**
 * Base of the channel's parcelable entries: the online URL of the entry. Subclasses write their
 * own fields after it.
 */
public class BaseChannelBean {

    private String onlineUrl;

    public BaseChannelBean() {
    }

    public BaseChannelBean(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    protected BaseChannelBean(Parcel in) {
        onlineUrl = in.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(onlineUrl);
    }
}
