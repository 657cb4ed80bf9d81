package com.xh.teasynplayer.bean;

import java.util.List;

/**
 * A dot of a micro lesson as the server gives it: what starts at offset (ms into the lesson) and
 * the recording made for it. eventType: 0 quick answer, 1 quick write, 2 reading, 3 file, 4 quick
 * choice, 6 explain. useType 0: inserted in the lesson, 1: not inserted (kept for a replace).
 */
public class MarkpointRes {
    private String cwpMarkpointId;
    private String name;
    private int eventType;
    private int pointMode;
    private int useType;
    private int offset;
    private String materialTaskId;
    private String materialName;
    /** The dot's own data as JSON (the quick choice's answers). */
    private String extend;
    /** The recording (a cwp file) and its length in ms. */
    private String explainUrl;
    private int microRecordLength;
    /** The events of the recording as JSON (RecordEventBean). */
    private String explainRule;
    /** The screen the dot was made on. */
    private String backgroundUrl;
    private boolean hasRest;
    private List<MarkAside> cwpMarkAsides;
    private List<MarkAside> cwpMarkAttacthmentAsides;
    private List<MarkAside> cwpMarkRestAsides;
    /** The files attached to the dot, with the recordings made on them. */
    private List<MarkAttacthmentRes> cwpMarkAttacthmentResList;
    /** The attachments when the dot goes back to the server in a request. */
    private List<MarkAttacthmentRes> cwpMarkAttacthmentReqList;

    public String getCwpMarkpointId() {
        return cwpMarkpointId;
    }

    public String getName() {
        return name;
    }

    public int getEventType() {
        return eventType;
    }

    public int getPointMode() {
        return pointMode;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getMaterialTaskId() {
        return materialTaskId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getExtend() {
        return extend;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public int getMicroRecordLength() {
        return microRecordLength;
    }

    public String getExplainRule() {
        return explainRule;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public boolean isHasRest() {
        return hasRest;
    }

    public List<MarkAside> getCwpMarkAsides() {
        return cwpMarkAsides;
    }

    public List<MarkAside> getCwpMarkAttacthmentAsides() {
        return cwpMarkAttacthmentAsides;
    }

    public List<MarkAside> getCwpMarkRestAsides() {
        return cwpMarkRestAsides;
    }

    public List<MarkAttacthmentRes> getCwpMarkAttacthmentResList() {
        return cwpMarkAttacthmentResList;
    }

    public void setCwpMarkAttacthmentReqList(List<MarkAttacthmentRes> cwpMarkAttacthmentReqList) {
        this.cwpMarkAttacthmentReqList = cwpMarkAttacthmentReqList;
    }

    /**
     * A file attached to a dot and the recording made on it.
     */
    public static class MarkAttacthmentRes {
        private String materialTaskId;
        private long materialType;
        private String materialName;
        private String explainUrl;
        private int microRecordLength;
        private String explainRule;

        public String getMaterialTaskId() {
            return materialTaskId;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getExplainUrl() {
            return explainUrl;
        }

        public int getMicroRecordLength() {
            return microRecordLength;
        }
    }
}
