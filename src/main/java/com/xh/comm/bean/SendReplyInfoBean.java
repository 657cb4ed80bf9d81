package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A teacher's correction of one student's answer, to upload and send: the student, the final
 * score (-1: no score), the thumbnail (a local file, or a URL when it is online already) and the
 * stroke files (null: a score only).
 */
public class SendReplyInfoBean implements Parcelable {

    private int stuId;
    private int finalScore;
    private String thumbnailUrl;
    private List<SendReplyStrokesFileBean> strokesFileBeanList;

    public SendReplyInfoBean(int stuId, int finalScore, String thumbnailUrl, List<SendReplyStrokesFileBean> strokesFileBeanList) {
        this.stuId = stuId;
        this.finalScore = finalScore;
        this.thumbnailUrl = thumbnailUrl;
        this.strokesFileBeanList = strokesFileBeanList;
    }

    protected SendReplyInfoBean(Parcel in) {
        stuId = in.readInt();
        finalScore = in.readInt();
        thumbnailUrl = in.readString();
        strokesFileBeanList = in.createTypedArrayList(SendReplyStrokesFileBean.CREATOR);
    }

    public int getStuId() {
        return stuId;
    }

    public int getFinalScore() {
        return finalScore;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public List<SendReplyStrokesFileBean> getStrokesFileBeanList() {
        return strokesFileBeanList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stuId);
        dest.writeInt(finalScore);
        dest.writeString(thumbnailUrl);
        dest.writeTypedList(strokesFileBeanList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendReplyInfoBean> CREATOR = new Creator<SendReplyInfoBean>() {
        @Override
        public SendReplyInfoBean createFromParcel(Parcel in) {
            return new SendReplyInfoBean(in);
        }

        @Override
        public SendReplyInfoBean[] newArray(int size) {
            return new SendReplyInfoBean[size];
        }
    };
}
