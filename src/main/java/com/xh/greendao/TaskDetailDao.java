/*
 * Maps TaskDetail rows in TASK_DETAIL across nineteen columns, from a Long key through ids,
 * content, flags, timing ints and two String-encoded collections. Each column is exposed as a
 * Property for queries. Besides declaring its columns, the DAO overrides attachEntity, which runs
 * after EntityDao's own attach step and hands each TaskDetail the DaoSession.
 */
package com.xh.greendao;

import com.xh.business_module.db.TaskDetail;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "TASK_DETAIL" (TaskDetail entities).
 */
public class TaskDetailDao extends EntityDao<TaskDetail, Long> {

    public static final String TABLENAME = "TASK_DETAIL";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public static final Property DesktopId = new Property(2, String.class, "desktopId", false, "DESKTOP_ID");
        /**
         * The task type is a primitive long, unlike the String task id at ordinal 1.
         */
        public static final Property TaskType = new Property(3, long.class, "taskType", false, "TASK_TYPE");
        public static final Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public static final Property Memo = new Property(5, String.class, "memo", false, "MEMO");
        public static final Property SourceId = new Property(6, String.class, "sourceId", false, "SOURCE_ID");
        public static final Property SentMark = new Property(7, int.class, "sentMark", false, "SENT_MARK");
        /**
         * The boolean columns (ordinals 8, 11, 13 and 14) are primitive, so none of them can hold
         * null.
         */
        public static final Property FromPrepareDeskTop = new Property(8, boolean.class, "fromPrepareDeskTop", false, "FROM_PREPARE_DESK_TOP");
        /**
         * Typed String, so the completed user id list is kept as a single text value in one
         * column.
         */
        public static final Property CompletedUserIdList = new Property(9, String.class, "completedUserIdList", false, "COMPLETED_USER_ID_LIST");
        /**
         * Likewise, the sub-task relation map is stored as one String column.
         */
        public static final Property SubTaskIdRelationMap = new Property(10, String.class, "subTaskIdRelationMap", false, "SUB_TASK_ID_RELATION_MAP");
        public static final Property FinishSign = new Property(11, boolean.class, "finishSign", false, "FINISH_SIGN");
        /**
         * The maximum time, percent, wait time and the two lengths (ordinals 12 and 15 to 18) are
         * all plain int columns.
         */
        public static final Property TaskMaxTime = new Property(12, int.class, "taskMaxTime", false, "TASK_MAX_TIME");
        public static final Property HomeworkAutoPass = new Property(13, boolean.class, "homeworkAutoPass", false, "HOMEWORK_AUTO_PASS");
        public static final Property AdvanceSignOut = new Property(14, boolean.class, "advanceSignOut", false, "ADVANCE_SIGN_OUT");
        public static final Property Percent = new Property(15, int.class, "percent", false, "PERCENT");
        public static final Property WaitMaxTime = new Property(16, int.class, "waitMaxTime", false, "WAIT_MAX_TIME");
        public static final Property InteractionLength = new Property(17, int.class, "interactionLength", false, "INTERACTION_LENGTH");
        public static final Property PauseLength = new Property(18, int.class, "pauseLength", false, "PAUSE_LENGTH");
    }

    public TaskDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, TaskDetail.class);
    }

    /**
     * Gives every task this DAO loads or stores the session, so it can look up its menu entry.
     */
    @Override
    protected void attachEntity(TaskDetail entity) {
        // Keeping the super call first preserves EntityDao's attach handling before the entity is
        // given its session.
        super.attachEntity(entity);
        // getSession() returns the base session type, so it is cast to DaoSession. A session of
        // any other type would throw ClassCastException here.
        entity.__setDaoSession((DaoSession) getSession());
    }
}
