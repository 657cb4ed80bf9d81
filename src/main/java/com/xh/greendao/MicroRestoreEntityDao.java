/*
 * Maps MicroRestoreEntity rows in MICRO_RESTORE_ENTITY by their Long key. No other column is given
 * a Property.
 */
package com.xh.greendao;

import com.xh.business_module.db.MicroRestoreEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "MICRO_RESTORE_ENTITY" (MicroRestoreEntity entities).
 */
public class MicroRestoreEntityDao extends EntityDao<MicroRestoreEntity, Long> {

    public static final String TABLENAME = "MICRO_RESTORE_ENTITY";

    public static class Properties {
        /**
         * Primary key at ordinal 0, kept in the "_id" column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public MicroRestoreEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, MicroRestoreEntity.class);
    }
}
