/*
 * Maps ShortAnswerSheetBean rows in SHORT_ANSWER_SHEET_BEAN: a Long key plus task id, student id,
 * corrected flag and reply text. Each is a Property for queries.
 */
package com.xh.greendao;

import com.xh.business_module.db.ShortAnswerSheetBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SHORT_ANSWER_SHEET_BEAN" (ShortAnswerSheetBean entities).
 */
public class ShortAnswerSheetBeanDao extends EntityDao<ShortAnswerSheetBean, Long> {

    public static final String TABLENAME = "SHORT_ANSWER_SHEET_BEAN";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        /**
         * The student id is a primitive int, while the task id before it is a String.
         */
        public static final Property StuId = new Property(2, int.class, "stuId", false, "STU_ID");
        /**
         * The corrected flag is kept as an int, not a boolean.
         */
        public static final Property IsCorrected = new Property(3, int.class, "isCorrected", false, "IS_CORRECTED");
        public static final Property Reply = new Property(4, String.class, "reply", false, "REPLY");
    }

    public ShortAnswerSheetBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ShortAnswerSheetBean.class);
    }
}
