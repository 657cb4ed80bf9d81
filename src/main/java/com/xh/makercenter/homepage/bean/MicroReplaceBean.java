/*
 * Describes swapping one micro course for another: the original source id plus the target's source
 * id, name and url, each held as a plain field with a getter and setter.
 */
package com.xh.makercenter.homepage.bean;

public class MicroReplaceBean {

    /**
     * 替换微课url
     */
    private String targetCwpUrl;
    /**
     * 原始微课sourceId
     */
    private String originSourceId;
    /**
     * 替换微课sourceId
     */
    private String targetSourceId;
    /**
     * 替换微课名称
     */
    private String targetCwpName;

    public String getTargetCwpUrl() {
        return targetCwpUrl;
    }

    public void setTargetCwpUrl(String targetCwpUrl) {
        this.targetCwpUrl = targetCwpUrl;
    }

    public String getOriginSourceId() {
        return originSourceId;
    }

    public void setOriginSourceId(String originSourceId) {
        this.originSourceId = originSourceId;
    }

    public String getTargetSourceId() {
        return targetSourceId;
    }

    public void setTargetSourceId(String targetSourceId) {
        this.targetSourceId = targetSourceId;
    }

    public String getTargetCwpName() {
        return targetCwpName;
    }

    public void setTargetCwpName(String targetCwpName) {
        this.targetCwpName = targetCwpName;
    }

    /**
     * Each string field is wrapped in single quotes, so a null field prints as 'null' and can be
     * told apart from a missing field name.
     */
    @Override
    public String toString() {
        return "MicroReplaceBean{" +
                "targetCwpUrl='" + targetCwpUrl + '\'' +
                ", originSourceId='" + originSourceId + '\'' +
                ", targetSourceId='" + targetSourceId + '\'' +
                ", targetCwpName='" + targetCwpName + '\'' +
                '}';
    }
}
