package com.xh.teasynplayer.bean;

/**
 * A narrator clip of a dot: the audio at asideUrl, played when its rule is met. type and
 * markpointId tell which part of which dot it belongs to once it is queued for playing.
 */
public class MarkAside {
    private String asideId;
    private String asideUrl;
    private AsideRuleBean asideRule;
    /** Whether the dot closes once the clip has been played. */
    private boolean endClose;
    private int type;
    private String markpointId;

    public String getAsideId() {
        return asideId;
    }

    public String getAsideUrl() {
        return asideUrl;
    }

    public AsideRuleBean getAsideRule() {
        return asideRule;
    }

    public boolean isEndClose() {
        return endClose;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMarkpointId() {
        return markpointId;
    }

    public void setMarkpointId(String markpointId) {
        this.markpointId = markpointId;
    }
}
