/*
 * Maps WordRecordEntity rows in WORD_RECORD_ENTITY, declaring only the Long key for queries.
 */
package com.xh.greendao;

import com.xh.business_module.db.WordRecordEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "WORD_RECORD_ENTITY" (WordRecordEntity entities).
 */
public class WordRecordEntityDao extends EntityDao<WordRecordEntity, Long> {

    public static final String TABLENAME = "WORD_RECORD_ENTITY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Hands the config, the session and WordRecordEntity.class to EntityDao.
     */
    public WordRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, WordRecordEntity.class);
    }
}
