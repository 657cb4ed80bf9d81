/*
 * Maps CwpPlayTimeDbBean rows through EntityDao; with Id as the only property, only that field is
 * read and written.
 */
package com.xh.greendao;

import com.xh.business_module.db.CwpPlayTimeDbBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "CWP_PLAY_TIME_DB_BEAN" (CwpPlayTimeDbBean entities).
 */
public class CwpPlayTimeDbBeanDao extends EntityDao<CwpPlayTimeDbBean, Long> {

    public static final String TABLENAME = "CWP_PLAY_TIME_DB_BEAN";

    public static class Properties {
        /**
         * A Long key: the entity's id receives the row id when it is inserted.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public CwpPlayTimeDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CwpPlayTimeDbBean.class);
    }
}
