/*
 * Maps TableVersion rows in TABLE_VERSION, with only the Long key declared as a Property.
 */
package com.xh.greendao;

import com.xh.business_module.db.TableVersion;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "TABLE_VERSION" (TableVersion entities).
 */
public class TableVersionDao extends EntityDao<TableVersion, Long> {

    public static final String TABLENAME = "TABLE_VERSION";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Passes the config and session to EntityDao along with TableVersion.class.
     */
    public TableVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, TableVersion.class);
    }
}
