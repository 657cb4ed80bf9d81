/*
 * A header entry for the same multi-type list that holds StuReadingBean rows, carrying a title and
 * a level. getItemType returns 1 so the adapter lays it out differently from student rows. It is
 * Parcelable, writing title and then level, and the Parcel constructor reads them back in that
 * order.
 */
package com.xh.reading.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class StuReadingTitleBean implements MultiItemEntity, Parcelable {
    /**
     * Header row type. It must differ from StuReadingBean.ITEM_STATUS (0).
     */
    public static final int ITEM_TITLE_STATUS = 1;
    public static final Creator<StuReadingTitleBean> CREATOR = new Creator<StuReadingTitleBean>() {
        @Override
        public StuReadingTitleBean createFromParcel(Parcel in) {
            return new StuReadingTitleBean(in);
        }

        @Override
        public StuReadingTitleBean[] newArray(int size) {
            return new StuReadingTitleBean[size];
        }
    };
    private String title;
    private int level;

    /**
     * Sets only the level, so the title stays null until setTitle is called.
     */
    public StuReadingTitleBean(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getItemType() {
        return ITEM_TITLE_STATUS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.level);
    }

    @Override
    public String toString() {
        return "StuReadingTitleBean{" +
                "title='" + title + '\'' +
                ", level=" + level +
                '}';
    }

    public StuReadingTitleBean() {
    }

    /**
     * Reads title and then level, matching writeToParcel. Swapping the order would misread the int
     * as a string.
     */
    protected StuReadingTitleBean(Parcel in) {
        this.title = in.readString();
        this.level = in.readInt();
    }
}
