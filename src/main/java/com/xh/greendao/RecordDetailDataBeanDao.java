/*
 * Maps RecordDetailDataBean rows in RECORD_DETAIL_DATA_BEAN, keyed by a Long id. The key is the
 * one Property offered for queries.
 */
package com.xh.greendao;

import com.xh.business_module.db.RecordDetailDataBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "RECORD_DETAIL_DATA_BEAN" (RecordDetailDataBean entities).
 */
public class RecordDetailDataBeanDao extends EntityDao<RecordDetailDataBean, Long> {

    public static final String TABLENAME = "RECORD_DETAIL_DATA_BEAN";

    public static class Properties {
        /**
         * Boxed Long primary key in the "_id" column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public RecordDetailDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, RecordDetailDataBean.class);
    }
}
