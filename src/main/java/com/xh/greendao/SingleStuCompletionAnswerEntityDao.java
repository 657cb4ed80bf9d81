/*
 * Maps SingleStuCompletionAnswerEntity rows in SINGLE_STU_COMPLETION_ANSWER_ENTITY. The Long key
 * is the only column exposed as a Property.
 */
package com.xh.greendao;

import com.xh.business_module.db.SingleStuCompletionAnswerEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SINGLE_STU_COMPLETION_ANSWER_ENTITY" (SingleStuCompletionAnswerEntity entities).
 */
public class SingleStuCompletionAnswerEntityDao extends EntityDao<SingleStuCompletionAnswerEntity, Long> {

    public static final String TABLENAME = "SINGLE_STU_COMPLETION_ANSWER_ENTITY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Hands the config and session to EntityDao with SingleStuCompletionAnswerEntity.class.
     */
    public SingleStuCompletionAnswerEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SingleStuCompletionAnswerEntity.class);
    }
}
