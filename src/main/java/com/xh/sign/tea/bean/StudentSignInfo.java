/*
 * Holds one student's sign-in entry: name, id, sign and verify flags, photo URLs, like count and
 * flag, and class totals. As a list entity its item type is the isSign value, so signed and
 * not-signed students can use different row layouts. As a Parcelable it is written and read field
 * by field in one fixed order.
 */
package com.xh.sign.tea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class StudentSignInfo implements Parcelable, MultiItemEntity {
    /**
     * 2 shares its number space with the 0/1 sign statuses because StudentSignTitle uses all three
     * as header statuses.
     */
    public static final int SIGN_CLASS_TITLE = 2;
    public static final int SIGN_STATUS_SIGNED = 1;
    public static final int SIGN_STATUS_NOT_SIGNED = 0;
    private int likedCount;
    private String signUrl;
    private String signThumbnailUrl;
    private boolean showPic;
    protected String userName;
    protected int userId;
    private int isSign;
    private int isVerify;
    private int volumeQuality;
    private int type;
    private String content;
    /**
     * 上课总人数
     */
    private int classroomStuCnt;
    /**
     * 已签到总人数
     */
    private int signedStuCnt;
    /**
     * 当前人是否点赞
     */
    private int currentUserLikedFlag;

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        // Negative counts are floored, so -1 is stored as 0.
        this.likedCount = likedCount < 0 ? 0 : likedCount;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public String getSignThumbnailUrl() {
        return signThumbnailUrl;
    }

    public void setSignThumbnailUrl(String signThumbnailUrl) {
        this.signThumbnailUrl = signThumbnailUrl;
    }

    public boolean isShowPic() {
        return showPic;
    }

    public void setShowPic(boolean showPic) {
        this.showPic = showPic;
    }

    public int getCurrentUserLikedFlag() {
        return currentUserLikedFlag;
    }

    public void setCurrentUserLikedFlag(int currentUserLikedFlag) {
        this.currentUserLikedFlag = currentUserLikedFlag;
    }

    /**
     * Any non-zero flag counts as liked, while setSignLike only ever writes 1 or 0.
     */
    public boolean isSignLike() {
        return currentUserLikedFlag != 0;
    }

    public void setSignLike(boolean signLike) {
        if (signLike) {
            this.currentUserLikedFlag = 1;
        } else {
            this.currentUserLikedFlag = 0;
        }
    }

    /**
     * Type 0 gives "name签到成功~", type 1 gives "name:  content", and any other type gives "". A null
     * name or content is concatenated as "null".
     */
    public String getShowContent() {
        if (type == 0) {
            return userName + "签到成功~";
        } else if (type == 1) {
            return userName + ":  " + content;
        } else {
            return "";
        }
    }

    public StudentSignInfo() {

    }

    public int getClassroomStuCnt() {
        return classroomStuCnt;
    }

    public void setClassroomStuCnt(int classroomStuCnt) {
        this.classroomStuCnt = classroomStuCnt;
    }

    public int getSignedStuCnt() {
        return signedStuCnt;
    }

    public void setSignedStuCnt(int signedStuCnt) {
        this.signedStuCnt = signedStuCnt;
    }

    /**
     * Fields not passed here keep their defaults: zero, null or false.
     */
    public StudentSignInfo(String userName, int isSign, int volumeQuality) {
        this.userName = userName;
        this.isSign = isSign;
        this.volumeQuality = volumeQuality;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public int getVolumeQuality() {
        return volumeQuality;
    }

    public void setVolumeQuality(int volumeQuality) {
        this.volumeQuality = volumeQuality;
    }

    @Override
    public String toString() {
        return "StudentSignInfo{" +
                "likedCount=" + likedCount +
                ", signUrl='" + signUrl + '\'' +
                ", signThumbnailUrl='" + signThumbnailUrl + '\'' +
                ", showPic=" + showPic +
                ", userName='" + userName + '\'' +
                ", userId=" + userId +
                ", isSign=" + isSign +
                ", isVerify=" + isVerify +
                ", volumeQuality=" + volumeQuality +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", classroomStuCnt=" + classroomStuCnt +
                ", signedStuCnt=" + signedStuCnt +
                ", currentUserLikedFlag=" + currentUserLikedFlag +
                '}';
    }

    @Override
    public int getItemType() {
        // The list adapter picks a row layout from this value, so a signed student (1) and an
        // unsigned one (0) use different item types.
        return isSign;
    }


    public static final Creator<StudentSignInfo> CREATOR = new Creator<StudentSignInfo>() {
        @Override
        public StudentSignInfo createFromParcel(Parcel in) {
            return new StudentSignInfo(in);
        }

        @Override
        public StudentSignInfo[] newArray(int size) {
            return new StudentSignInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly. Adding, removing or reordering a
        // field in only one of the two shifts every later value.
        dest.writeInt(this.likedCount);
        dest.writeString(this.signUrl);
        dest.writeString(this.signThumbnailUrl);
        // The boolean travels as byte 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte(this.showPic ? (byte) 1 : (byte) 0);
        dest.writeString(this.userName);
        dest.writeInt(this.userId);
        dest.writeInt(this.isSign);
        dest.writeInt(this.isVerify);
        dest.writeInt(this.volumeQuality);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeInt(this.classroomStuCnt);
        dest.writeInt(this.signedStuCnt);
        dest.writeInt(this.currentUserLikedFlag);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    protected StudentSignInfo(Parcel in) {
        this.likedCount = in.readInt();
        this.signUrl = in.readString();
        this.signThumbnailUrl = in.readString();
        this.showPic = in.readByte() != 0;
        this.userName = in.readString();
        this.userId = in.readInt();
        this.isSign = in.readInt();
        this.isVerify = in.readInt();
        this.volumeQuality = in.readInt();
        this.type = in.readInt();
        this.content = in.readString();
        this.classroomStuCnt = in.readInt();
        this.signedStuCnt = in.readInt();
        this.currentUserLikedFlag = in.readInt();
    }

}
