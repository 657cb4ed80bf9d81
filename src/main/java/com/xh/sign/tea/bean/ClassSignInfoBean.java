package com.xh.sign.tea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One class of a sign task given to several classes: its name, the desktop its students sign on,
 * how many of them signed and how many it has. A row of type 99 in the roster.
 */
public class ClassSignInfoBean implements Parcelable, MultiItemEntity {
    public static final int CLASS_ITEM_TYPE = 99;

    private String className;
    private String desktopId;
    private int signed;
    private int all;

    public ClassSignInfoBean() {
    }

    public String getClassName() {
        return className;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public int getSigned() {
        return signed;
    }

    public int getAll() {
        return all;
    }

    /**
     * One more student of the class signed.
     */
    public void incrementCount() {
        ++signed;
    }

    @Override
    public int getItemType() {
        return CLASS_ITEM_TYPE;
    }

    public static final Creator<ClassSignInfoBean> CREATOR = new Creator<ClassSignInfoBean>() {
        @Override
        public ClassSignInfoBean createFromParcel(Parcel in) {
            return new ClassSignInfoBean(in);
        }

        @Override
        public ClassSignInfoBean[] newArray(int size) {
            return new ClassSignInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(desktopId);
        dest.writeInt(signed);
        dest.writeInt(all);
    }

    protected ClassSignInfoBean(Parcel in) {
        className = in.readString();
        desktopId = in.readString();
        signed = in.readInt();
        all = in.readInt();
    }
}
