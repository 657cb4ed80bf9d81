/*
 * Holds a dot's fields under the same names and types as MarkpointRes, up to backgroundUrl, and
 * fills them through setters. hasRest and the three narrator clip lists have no counterpart here,
 * so this object does not carry them. Attachments travel as MarkAttacthmentReq entries.
 */
package com.xh.teasynplayer.bean;

import java.util.List;

/**
 * A dot as the app sends it to the server when it is made or changed (see MarkpointRes).
 */
public class MarkpointReq {
    /**
     * The only scalar field that can be read back, through its getter.
     */
    private String cwpMarkpointId;
    private String name;
    /**
     * Takes the eventType codes listed on MarkpointRes, e.g. 3 for a file dot.
     */
    private int eventType;
    private int pointMode;
    private int useType;
    /**
     * Milliseconds into the lesson, as in MarkpointRes's offset.
     */
    private int offset;
    private String materialTaskId;
    private String materialName;
    /**
     * Passed on as a JSON string; it is not parsed here.
     */
    private String extend;
    private String explainUrl;
    private int microRecordLength;
    private String explainRule;
    private String backgroundUrl;
    /**
     * Stays null until its setter is called. The getter returns this same list, so adding to it
     * changes the request.
     */
    private List<MarkAttacthmentReq> cwpMarkAttacthmentReqList;

    public String getCwpMarkpointId() {
        return cwpMarkpointId;
    }

    public void setCwpMarkpointId(String cwpMarkpointId) {
        this.cwpMarkpointId = cwpMarkpointId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setMaterialTaskId(String materialTaskId) {
        this.materialTaskId = materialTaskId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public void setMicroRecordLength(int microRecordLength) {
        this.microRecordLength = microRecordLength;
    }

    public void setExplainRule(String explainRule) {
        this.explainRule = explainRule;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public List<MarkAttacthmentReq> getCwpMarkAttacthmentReqList() {
        return cwpMarkAttacthmentReqList;
    }

    public void setCwpMarkAttacthmentReqList(List<MarkAttacthmentReq> cwpMarkAttacthmentReqList) {
        this.cwpMarkAttacthmentReqList = cwpMarkAttacthmentReqList;
    }
}
