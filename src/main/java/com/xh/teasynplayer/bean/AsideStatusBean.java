/*
 * Holds the state of one narrator clip in play as plain fields that are filled only through
 * setters; NarratorManager.startPlay receives such an object and logs it.
 */
package com.xh.teasynplayer.bean;

/**
 * Which narrator clip of which dot is playing, and how far.
 */
public class AsideStatusBean {
    /**
     * The dot's id, under the same name as in MarkpointRes and MarkpointReq.
     */
    private String cwpMarkpointId;
    private int asideType;
    private String asideId;
    private boolean play;
    private int offset;

    public void setCwpMarkpointId(String cwpMarkpointId) {
        this.cwpMarkpointId = cwpMarkpointId;
    }

    public void setAsideType(int asideType) {
        this.asideType = asideType;
    }

    public void setAsideId(String asideId) {
        this.asideId = asideId;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
