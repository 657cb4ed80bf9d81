package com.xh.business_module.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.greendao.DaoSession;
import com.xh.greendao.MenuDetailDao;

import java.util.HashMap;

/**
 * One task on a classroom desktop. The task type is also the list row type (getItemType), so a
 * placeholder row is a TaskDetail with type -1. The menu entry of a task is the MenuDetail whose
 * tool type equals the task type; adapterPosition is not stored.
 */
public class TaskDetail implements MultiItemEntity {

    private Long id;
    private String taskId;
    private String desktopId;
    private long taskType;
    private String content;
    private String memo;
    private String sourceId;
    private int sentMark;
    private boolean fromPrepareDeskTop;
    private String completedUserIdList;
    private HashMap<String, String> subTaskIdRelationMap;
    private boolean finishSign;
    private int taskMaxTime;
    private boolean homeworkAutoPass;
    private boolean advanceSignOut;
    private int percent;
    private int waitMaxTime;
    private int interactionLength;
    private int pauseLength;

    private int adapterPosition;

    private DaoSession daoSession;
    private MenuDetail menuDetail;
    private Long menuDetailResolvedType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public long getTaskType() {
        return taskType;
    }

    public void setTaskType(long taskType) {
        this.taskType = taskType;
    }

    @Override
    public int getItemType() {
        return (int) taskType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getSentMark() {
        return sentMark;
    }

    public void setSentMark(int sentMark) {
        this.sentMark = sentMark;
    }

    public boolean isFromPrepareDeskTop() {
        return fromPrepareDeskTop;
    }

    public void setFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        this.fromPrepareDeskTop = fromPrepareDeskTop;
    }

    public String getCompletedUserIdList() {
        return completedUserIdList;
    }

    public void setCompletedUserIdList(String completedUserIdList) {
        this.completedUserIdList = completedUserIdList;
    }

    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }

    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }

    public boolean isFinishSign() {
        return finishSign;
    }

    public void setFinishSign(boolean finishSign) {
        this.finishSign = finishSign;
    }

    public int getTaskMaxTime() {
        return taskMaxTime;
    }

    public void setTaskMaxTime(int taskMaxTime) {
        this.taskMaxTime = taskMaxTime;
    }

    public boolean isHomeworkAutoPass() {
        return homeworkAutoPass;
    }

    public void setHomeworkAutoPass(boolean homeworkAutoPass) {
        this.homeworkAutoPass = homeworkAutoPass;
    }

    public boolean isAdvanceSignOut() {
        return advanceSignOut;
    }

    public void setAdvanceSignOut(boolean advanceSignOut) {
        this.advanceSignOut = advanceSignOut;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getWaitMaxTime() {
        return waitMaxTime;
    }

    public void setWaitMaxTime(int waitMaxTime) {
        this.waitMaxTime = waitMaxTime;
    }

    public int getInteractionLength() {
        return interactionLength;
    }

    public void setInteractionLength(int interactionLength) {
        this.interactionLength = interactionLength;
    }

    public int getPauseLength() {
        return pauseLength;
    }

    public void setPauseLength(int pauseLength) {
        this.pauseLength = pauseLength;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    /**
     * Called by TaskDetailDao for every task it loads or stores.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * The menu entry of this task's type, looked up once per type. A task that never went through
     * the database has none.
     */
    public MenuDetail getMenuDetail() {
        if (daoSession != null && (menuDetailResolvedType == null || menuDetailResolvedType != taskType)) {
            menuDetail = daoSession.getMenuDetailDao().queryBuilder()
                    .where(MenuDetailDao.Properties.ToolType.eq(taskType)).limit(1).unique();
            menuDetailResolvedType = taskType;
        }
        return menuDetail;
    }
}
