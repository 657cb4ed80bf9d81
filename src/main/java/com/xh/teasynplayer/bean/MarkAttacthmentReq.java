/*
 * Has the same six fields with the same types as MarkpointRes.MarkAttacthmentRes, but only
 * setters, so an attachment is filled in field by field before it goes into MarkpointReq's
 * cwpMarkAttacthmentReqList.
 */
package com.xh.teasynplayer.bean;

/**
 * A file attached to a dot, with the recording made on it, as the app sends it.
 */
public class MarkAttacthmentReq {
    private String materialTaskId;
    private long materialType;
    private String materialName;
    private String explainUrl;
    /**
     * Set together with explainUrl, just as MarkpointRes keeps a recording's URL and its length in
     * ms side by side.
     */
    private int microRecordLength;
    private String explainRule;

    public void setMaterialTaskId(String materialTaskId) {
        this.materialTaskId = materialTaskId;
    }

    public void setMaterialType(long materialType) {
        this.materialType = materialType;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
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
}
