/*
 * Maps SimpleAnswerInfoBean rows in SIMPLE_ANSWER_INFO_BEAN by a Long key, the only column
 * declared as a Property.
 */
package com.xh.greendao;

import com.xh.business_module.db.SimpleAnswerInfoBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SIMPLE_ANSWER_INFO_BEAN" (SimpleAnswerInfoBean entities).
 */
public class SimpleAnswerInfoBeanDao extends EntityDao<SimpleAnswerInfoBean, Long> {

    public static final String TABLENAME = "SIMPLE_ANSWER_INFO_BEAN";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Passes the config, the session and SimpleAnswerInfoBean.class up to EntityDao.
     */
    public SimpleAnswerInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SimpleAnswerInfoBean.class);
    }
}
