/*
 * Maps SimpleAnswerUrlBean rows in SIMPLE_ANSWER_URL_BEAN. Only the Long key is exposed for
 * queries.
 */
package com.xh.greendao;

import com.xh.business_module.db.SimpleAnswerUrlBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SIMPLE_ANSWER_URL_BEAN" (SimpleAnswerUrlBean entities).
 */
public class SimpleAnswerUrlBeanDao extends EntityDao<SimpleAnswerUrlBean, Long> {

    public static final String TABLENAME = "SIMPLE_ANSWER_URL_BEAN";

    public static class Properties {
        /**
         * Ordinal 0, primary key, stored in "_id".
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public SimpleAnswerUrlBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SimpleAnswerUrlBean.class);
    }
}
