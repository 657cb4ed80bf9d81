/*
 * Maps CloudBeanDetailEntity rows through EntityDao; DaoConfig reads TABLENAME and Properties
 * reflectively, so only the id field is stored.
 */
package com.xh.greendao;

import com.xh.business_module.db.CloudBeanDetailEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "CLOUD_BEAN_DETAIL_ENTITY" (CloudBeanDetailEntity entities).
 */
public class CloudBeanDetailEntityDao extends EntityDao<CloudBeanDetailEntity, Long> {

    public static final String TABLENAME = "CLOUD_BEAN_DETAIL_ENTITY";

    public static class Properties {
        /**
         * The only column, "_id", is an INTEGER PRIMARY KEY that gets the row id on insert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public CloudBeanDetailEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CloudBeanDetailEntity.class);
    }
}
