/*
 * Maps SelectionEntity rows in SELECTION_ENTITY. The Long key is the only declared Property.
 */
package com.xh.greendao;

import com.xh.business_module.db.SelectionEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SELECTION_ENTITY" (SelectionEntity entities).
 */
public class SelectionEntityDao extends EntityDao<SelectionEntity, Long> {

    public static final String TABLENAME = "SELECTION_ENTITY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Hands the config and session to EntityDao along with SelectionEntity.class.
     */
    public SelectionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SelectionEntity.class);
    }
}
