/*
 * Maps CompletionAnswerSheetEntity rows through EntityDao; DaoConfig reads TABLENAME and
 * Properties reflectively, and only the id field is persisted.
 */
package com.xh.greendao;

import com.xh.business_module.db.CompletionAnswerSheetEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "COMPLETION_ANSWER_SHEET_ENTITY" (CompletionAnswerSheetEntity entities).
 */
public class CompletionAnswerSheetEntityDao extends EntityDao<CompletionAnswerSheetEntity, Long> {

    public static final String TABLENAME = "COMPLETION_ANSWER_SHEET_ENTITY";

    public static class Properties {
        /**
         * The single "_id" column is created as an INTEGER PRIMARY KEY and filled with the row id
         * on insert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public CompletionAnswerSheetEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CompletionAnswerSheetEntity.class);
    }
}
