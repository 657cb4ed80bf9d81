/*
 * Maps ChoiceAnswerSheetEntity rows through EntityDao by reflection; greenDAO's DaoConfig reads
 * TABLENAME and the Properties constants, so only the entity's id field is read and written.
 */
package com.xh.greendao;

import com.xh.business_module.db.ChoiceAnswerSheetEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "CHOICE_ANSWER_SHEET_ENTITY" (ChoiceAnswerSheetEntity entities).
 */
public class ChoiceAnswerSheetEntityDao extends EntityDao<ChoiceAnswerSheetEntity, Long> {

    public static final String TABLENAME = "CHOICE_ANSWER_SHEET_ENTITY";

    public static class Properties {
        /**
         * Ordinal 0 and a Long key: the column "_id" is created as INTEGER PRIMARY KEY and filled
         * with the row id on insert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public ChoiceAnswerSheetEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ChoiceAnswerSheetEntity.class);
    }
}
