package com.xh.sign.common.bean;

/**
 * A student's call quality (VolumeQuality codes), sent to the teacher when it changes.
 */
public class StuVolumeQuality {
    private int userId;
    private int volumeQuality;

    public StuVolumeQuality(int userId, int volumeQuality) {
        this.userId = userId;
        this.volumeQuality = volumeQuality;
    }

    public int getUserId() {
        return userId;
    }

    public int getVolumeQuality() {
        return volumeQuality;
    }
}
