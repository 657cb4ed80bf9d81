/*
 * Maps SimpleStuAnswersBean rows in SIMPLE_STU_ANSWERS_BEAN, keyed by a Long id that is the sole
 * queryable Property.
 */
package com.xh.greendao;

import com.xh.business_module.db.SimpleStuAnswersBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SIMPLE_STU_ANSWERS_BEAN" (SimpleStuAnswersBean entities).
 */
public class SimpleStuAnswersBeanDao extends EntityDao<SimpleStuAnswersBean, Long> {

    public static final String TABLENAME = "SIMPLE_STU_ANSWERS_BEAN";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Forwards the config and session to EntityDao with the entity class.
     */
    public SimpleStuAnswersBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SimpleStuAnswersBean.class);
    }
}
