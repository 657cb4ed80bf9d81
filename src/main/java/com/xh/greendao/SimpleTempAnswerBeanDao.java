/*
 * Maps SimpleTempAnswerBean rows in SIMPLE_TEMP_ANSWER_BEAN, declaring just the Long key for
 * queries.
 */
package com.xh.greendao;

import com.xh.business_module.db.SimpleTempAnswerBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SIMPLE_TEMP_ANSWER_BEAN" (SimpleTempAnswerBean entities).
 */
public class SimpleTempAnswerBeanDao extends EntityDao<SimpleTempAnswerBean, Long> {

    public static final String TABLENAME = "SIMPLE_TEMP_ANSWER_BEAN";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Hands the config and session to EntityDao together with SimpleTempAnswerBean.class.
     */
    public SimpleTempAnswerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SimpleTempAnswerBean.class);
    }
}
