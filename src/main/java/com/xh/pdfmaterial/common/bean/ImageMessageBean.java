/*
 * Parcelable pair of an image URL and its position index. It is used as the per-image entry inside
 * PdfMessageBean and as input to the pager adapter. The helper that builds these assigns indices
 * starting at 1. writeToParcel and the Parcel constructor must keep the same field order: the
 * string first, then the int.
 */
package com.xh.pdfmaterial.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件名：ImageMessageBean
 */

public class ImageMessageBean implements Parcelable {

    private String imageUrl;
    /**
     * Used as the SparseArray key in the pager adapter, so duplicate values replace one another.
     */
    private int imageIndex;

    public ImageMessageBean(String imageUrl, int imageIndex) {
        this.imageUrl = imageUrl;
        this.imageIndex = imageIndex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    @Override
    public String toString() {
        return "ImageMessageBean{" +
                "imageUrl='" + imageUrl + '\'' +
                ", imageIndex=" + imageIndex +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeInt(this.imageIndex);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other corrupts the data.
     */
    protected ImageMessageBean(Parcel in) {
        this.imageUrl = in.readString();
        this.imageIndex = in.readInt();
    }

    /**
     * Required static creator that Parcel uses to rebuild instances, including inside
     * PdfMessageBean's typed list.
     */
    public static final Parcelable.Creator<ImageMessageBean> CREATOR = new Parcelable.Creator<ImageMessageBean>() {
        @Override
        public ImageMessageBean createFromParcel(Parcel source) {
            return new ImageMessageBean(source);
        }

        @Override
        public ImageMessageBean[] newArray(int size) {
            return new ImageMessageBean[size];
        }
    };
}
