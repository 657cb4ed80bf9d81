package com.xh.microrecord.bean;

/**
 * A micro course of a task's list: a recording (a cwp file on the file server) with the picture of
 * its last screen and its length, and where it stands in the list. The status is the row's state
 * in MicroRecordListLayout (0 idle, 1 not to be tapped while recording, 2 dragged, 3 recording,
 * 4 selected or paused, 5 playing, 6 recording paused).
 */
public class MicroCourseBean {
    private String id;
    /** The cwp file. */
    private String url;
    /** The picture of the screen at the end of the recording. */
    private String thumbnail;
    /** In ms. */
    private long duration;
    private int index;
    private transient int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
