/*
 * Describes a section header row for the reading difficulty feedback list, holding a title and a
 * difficulty level. getItemType returns 1, which separates it from student rows of type 0 in a
 * multi-item adapter. Parcelable support lets a header be passed through an Intent or a Bundle.
 */
package com.xh.pdfmaterial.tea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * PDF阅读难度反馈的标题实体类
 */

public class ReadFeedbackTitleBean implements MultiItemEntity, Parcelable {
    public static final int ITEM_TITLE_STATUS = 1;
    /**
     * 无：0
     * 简单：1
     * 正常：2
     * 困难：3
     */
    public static final int LEVEL_EASY = 1;//简单
    public static final int LEVEL_NORMAL =  2;//正常
    public static final int LEVEL_HARD = 3;//困难

    private String title;//标题
    private int level;//阅读难度

    /**
     * This leaves level at 0, which the constant comment above treats as no difficulty; no named
     * constant is declared for that value.
     */
    public ReadFeedbackTitleBean() {
    }

    public ReadFeedbackTitleBean(int level) {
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

    /**
     * Fields are read in the same order that writeToParcel writes them, title then level; changing
     * one order without the other mixes up the values.
     */
    protected ReadFeedbackTitleBean(Parcel in) {
        title = in.readString();
        level = in.readInt();
    }

    public static final Creator<ReadFeedbackTitleBean> CREATOR = new Creator<ReadFeedbackTitleBean>() {
        @Override
        public ReadFeedbackTitleBean createFromParcel(Parcel in) {
            return new ReadFeedbackTitleBean(in);
        }

        @Override
        public ReadFeedbackTitleBean[] newArray(int size) {
            return new ReadFeedbackTitleBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeInt(level);
    }

    @Override
    public String toString() {
        return "StuReadingTitleBean{" +
                "title='" + title + '\'' +
                ", level=" + level +
                '}';
    }
}
