/*
 * Maps CompletionStuAnswerEntity rows through EntityDao; DaoConfig reads TABLENAME and Properties
 * reflectively, and only the id field is persisted.
 */
package com.xh.greendao;

import com.xh.business_module.db.CompletionStuAnswerEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "COMPLETION_STU_ANSWER_ENTITY" (CompletionStuAnswerEntity entities).
 */
public class CompletionStuAnswerEntityDao extends EntityDao<CompletionStuAnswerEntity, Long> {

    public static final String TABLENAME = "COMPLETION_STU_ANSWER_ENTITY";

    public static class Properties {
        /**
         * The single "_id" column is an INTEGER PRIMARY KEY that receives the row id on insert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public CompletionStuAnswerEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CompletionStuAnswerEntity.class);
    }
}
