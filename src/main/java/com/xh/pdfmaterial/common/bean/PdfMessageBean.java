/*
 * Parcelable message describing one reading material to open: either a single PDF or image file at
 * localPath, or a list of image entries. It also carries the feedback, source and task
 * identifiers. materialType selects which branch receivers use, and the image list is only
 * expected for the image type. Serialization writes the five strings, the type, the typed image
 * list and the flag in a fixed order that the Parcel constructor reads back identically.
 */
package com.xh.pdfmaterial.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 文件名：PdfMessageBean
 */

public class PdfMessageBean implements Parcelable{
    public static final int TYPE_PDF = 1;
    public static final int TYPE_IMAGE = 2;
    private String readFeedbackId;
    private String localPath;     // 本地pdf or 图片 路径
    private String sourceId;      // 素材id
    private String pdfTaskId;     // 做题任务id
    private String taskId;       // 课堂taskid


    /**
     * Holds TYPE_PDF or TYPE_IMAGE. The student manager ignores any other value when opening
     * material.
     */
    private int materialType; // 1 -- pdf   2 -- 是多张图片
    /**
     * Stays null unless set. The sending helper only fills it for TYPE_IMAGE with non-null paths.
     */
    private List<ImageMessageBean> mImageMessageBeanList; // 多张图片的情况

    private boolean isSingle ;   // 是否单个的

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public List<ImageMessageBean> getImageMessageBeanList() {
        return mImageMessageBeanList;
    }

    public void setImageMessageBeanList(List<ImageMessageBean> imageMessageBeanList) {
        mImageMessageBeanList = imageMessageBeanList;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public String getReadFeedbackId() {
        return readFeedbackId;
    }

    public void setReadFeedbackId(String readFeedbackId) {
        this.readFeedbackId = readFeedbackId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPdfTaskId() {
        return pdfTaskId;
    }

    public void setPdfTaskId(String pdfTaskId) {
        this.pdfTaskId = pdfTaskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "PdfMessageBean{" +
                "readFeedbackId='" + readFeedbackId + '\'' +
                ", localPath='" + localPath + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", pdfTaskId='" + pdfTaskId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", materialType=" + materialType +
                ", mImageMessageBeanList=" + mImageMessageBeanList +
                ", isSingle=" + isSingle +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly, since Parcel has no field
     * names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.readFeedbackId);
        dest.writeString(this.localPath);
        dest.writeString(this.sourceId);
        dest.writeString(this.pdfTaskId);
        dest.writeString(this.taskId);
        dest.writeInt(this.materialType);
        // writeTypedList also encodes a null list, and createTypedArrayList then returns null, so
        // a PDF-type message round-trips with no list.
        dest.writeTypedList(this.mImageMessageBeanList);
        // The boolean is stored as one byte, 1 or 0, and read back as nonzero meaning true.
        dest.writeByte(this.isSingle ? (byte) 1 : (byte) 0);
    }

    /**
     * No-argument constructor for building a message field by field through setters.
     */
    public PdfMessageBean() {
    }

    protected PdfMessageBean(Parcel in) {
        this.readFeedbackId = in.readString();
        this.localPath = in.readString();
        this.sourceId = in.readString();
        this.pdfTaskId = in.readString();
        this.taskId = in.readString();
        this.materialType = in.readInt();
        // Needs ImageMessageBean.CREATOR to rebuild each element of the list.
        this.mImageMessageBeanList = in.createTypedArrayList(ImageMessageBean.CREATOR);
        this.isSingle = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PdfMessageBean> CREATOR = new Parcelable.Creator<PdfMessageBean>() {
        @Override
        public PdfMessageBean createFromParcel(Parcel source) {
            return new PdfMessageBean(source);
        }

        @Override
        public PdfMessageBean[] newArray(int size) {
            return new PdfMessageBean[size];
        }
    };
}
