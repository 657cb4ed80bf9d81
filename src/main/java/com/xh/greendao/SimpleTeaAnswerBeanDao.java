/*
 * Maps SimpleTeaAnswerBean rows in SIMPLE_TEA_ANSWER_BEAN. The Long key is its only declared
 * Property.
 */
package com.xh.greendao;

import com.xh.business_module.db.SimpleTeaAnswerBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SIMPLE_TEA_ANSWER_BEAN" (SimpleTeaAnswerBean entities).
 */
public class SimpleTeaAnswerBeanDao extends EntityDao<SimpleTeaAnswerBean, Long> {

    public static final String TABLENAME = "SIMPLE_TEA_ANSWER_BEAN";

    public static class Properties {
        /**
         * The primary key is a boxed Long in the "_id" column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public SimpleTeaAnswerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SimpleTeaAnswerBean.class);
    }
}
