/*
 * Maps CoverListEntity rows through EntityDao; with Id as the only property, only that field is
 * read and written.
 */
package com.xh.greendao;

import com.xh.business_module.db.CoverListEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "COVER_LIST_ENTITY" (CoverListEntity entities).
 */
public class CoverListEntityDao extends EntityDao<CoverListEntity, Long> {

    public static final String TABLENAME = "COVER_LIST_ENTITY";

    public static class Properties {
        /**
         * A Long key: the entity's id is set to the row id after an insert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public CoverListEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CoverListEntity.class);
    }
}
