/*
 * Describes one mark point change: the mark point, whether it is an insert, an image URL and a
 * global offset. Only the mark point is set at construction.
 */
package com.xh.teasynplayer.bean;

public class ReplaceMarkpointRes {
    private MarkpointRes mMarkpointRes;
    private boolean isInsert;//新增还是删除
    private String imgUrl;
    private int offset;//当前的全局offset

    @Override
    public String toString() {
        // imgUrl is wrapped in single quotes; the mark point prints through its own toString.
        return "ReplaceMarkpointRes{"
                + "mMarkpointRes=" + mMarkpointRes
                + ", isInsert=" + isInsert
                + ", imgUrl='" + imgUrl + '\''
                + ", offset=" + offset
                + '}';
    }

    /**
     * The other fields keep Java defaults until their setters run: isInsert false, offset 0 and
     * imgUrl null.
     */
    public ReplaceMarkpointRes(MarkpointRes markpointRes) {
        mMarkpointRes = markpointRes;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public MarkpointRes getMarkpointRes() {
        return mMarkpointRes;
    }

    public void setMarkpointRes(MarkpointRes markpointRes) {
        mMarkpointRes = markpointRes;
    }

    public boolean isInsert() {
        return isInsert;
    }

    public void setInsert(boolean insert) {
        isInsert = insert;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
