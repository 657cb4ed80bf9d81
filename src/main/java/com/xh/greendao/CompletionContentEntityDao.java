/*
 * Maps CompletionContentEntity rows through EntityDao; DaoConfig reads TABLENAME and Properties
 * reflectively, and only the id field is persisted.
 */
package com.xh.greendao;

import com.xh.business_module.db.CompletionContentEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "COMPLETION_CONTENT_ENTITY" (CompletionContentEntity entities).
 */
public class CompletionContentEntityDao extends EntityDao<CompletionContentEntity, Long> {

    public static final String TABLENAME = "COMPLETION_CONTENT_ENTITY";

    public static class Properties {
        /**
         * The single "_id" column is an INTEGER PRIMARY KEY that receives the row id on insert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public CompletionContentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CompletionContentEntity.class);
    }
}
