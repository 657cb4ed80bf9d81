/*
 * Carries one preparation-task status update, the object PrepareTaskStatusHelper hands to each
 * status listener. Four constructors fill different subsets of fields for different kinds of
 * update: course sync with a local path, PDF with a local path, a material list, or the status
 * alone. Fields a constructor does not take stay null, 0 or false until a setter fills them, so a
 * reader must null-check according to which kind was built.
 */
package com.xh.preparetask.tea.bean;

import com.xh.business_module.db.MaterialInfoDetailEntity;

import java.util.List;

/**
 *
 * 准备任务状态类
 */

public class PrepareTaskStatusBean {


    /**
     * A plain int stored as given, with no range check.
     */
    private int status;

    private String synTaskId;//需要同步的任务taskid

    private String taskId;
    //音乐路径
    private String synCourseLocalPath;
    //音乐resourceid
    private String synCourseResourseId;

    private String pdfLocalPath;

    private String lastReadingMsgId ;


    private List<MaterialInfoDetailEntity> materialInfoDetailEntities;
    private int materialType;
    //是否是间隙时间
    private boolean hasRest;

    public String getSynTaskId() {
        return synTaskId;
    }

    public void setSynTaskId(String synTaskId) {
        this.synTaskId = synTaskId;
    }

    /**
     * Course-sync form: taskId, pdfLocalPath, lastReadingMsgId and the material list stay null and
     * materialType stays 0.
     */
    public PrepareTaskStatusBean(int status, String synTaskId, String synCourseLocalPath, String synCourseResourseId) {
        this.status =status;
        this.synTaskId = synTaskId;
        this.synCourseLocalPath = synCourseLocalPath;
        this.synCourseResourseId = synCourseResourseId;
    }

    /**
     * PDF form: takes the resource id and PDF path but not the course local path, which stays
     * null.
     */
    public PrepareTaskStatusBean(int status, String synTaskId, String taskId, String synCourseResourseId, String pdfLocalPath, String lastReadingMsgId, int materialType) {
        this.status = status;
        this.synTaskId = synTaskId;
        this.taskId = taskId;
        this.synCourseResourseId = synCourseResourseId;
        this.pdfLocalPath = pdfLocalPath;
        this.lastReadingMsgId = lastReadingMsgId;
        this.materialType = materialType;
    }

    /**
     * Material-list form: stores the caller's list reference without copying it, so later changes
     * to that list show through this bean.
     */
    public PrepareTaskStatusBean(int status, String synTaskId, String taskId, String lastReadingMsgId, List<MaterialInfoDetailEntity> materialInfoDetailEntities, int materialType) {
        this.status = status;
        this.synTaskId = synTaskId;
        this.taskId = taskId;
        this.lastReadingMsgId = lastReadingMsgId;
        this.materialInfoDetailEntities = materialInfoDetailEntities;
        this.materialType = materialType;
    }

    /**
     * No constructor sets hasRest, so it reads false until setHasRest is called.
     */
    public boolean isHasRest() {
        return hasRest;
    }

    public void setHasRest(boolean hasRest) {
        this.hasRest = hasRest;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getLastReadingMsgId() {
        return lastReadingMsgId;
    }

    public void setLastReadingMsgId(String lastReadingMsgId) {
        this.lastReadingMsgId = lastReadingMsgId;
    }

    /**
     * Status-only form; every other field keeps its default.
     */
    public PrepareTaskStatusBean(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSynCourseLocalPath() {
        return synCourseLocalPath;
    }

    public String getSynCourseResourseId() {
        return synCourseResourseId;
    }

    public void setSynCourseResourseId(String synCourseResourseId) {
        this.synCourseResourseId = synCourseResourseId;
    }

    public void setSynCourseLocalPath(String synCourseLocalPath) {
        this.synCourseLocalPath = synCourseLocalPath;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPdfLocalPath() {
        return pdfLocalPath;
    }

    public void setPdfLocalPath(String pdfLocalPath) {
        this.pdfLocalPath = pdfLocalPath;
    }

    public List<MaterialInfoDetailEntity> getMaterialInfoDetailEntities() {
        return materialInfoDetailEntities;
    }

    public void setMaterialInfoDetailEntities(List<MaterialInfoDetailEntity> materialInfoDetailEntities) {
        this.materialInfoDetailEntities = materialInfoDetailEntities;
    }

    @Override
    public String toString() {
        // Lists every field except hasRest; the material list is printed through its own toString.
        return "PrepareTaskStatusBean{" +
                "status=" + status +
                ", synTaskId='" + synTaskId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", synCourseLocalPath='" + synCourseLocalPath + '\'' +
                ", synCourseResourseId='" + synCourseResourseId + '\'' +
                ", pdfLocalPath='" + pdfLocalPath + '\'' +
                ", lastReadingMsgId='" + lastReadingMsgId + '\'' +
                ", materialInfoDetailEntities=" + materialInfoDetailEntities +
                ", materialType=" + materialType +
                '}';
    }
}
