/*
 * Maps CollectAnswerBean rows through EntityDao; with Id as the only property, only that field is
 * read and written.
 */
package com.xh.greendao;

import com.xh.business_module.db.CollectAnswerBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "COLLECT_ANSWER_BEAN" (CollectAnswerBean entities).
 */
public class CollectAnswerBeanDao extends EntityDao<CollectAnswerBean, Long> {

    public static final String TABLENAME = "COLLECT_ANSWER_BEAN";

    public static class Properties {
        /**
         * A Long key: it receives the row id when the entity is inserted.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public CollectAnswerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CollectAnswerBean.class);
    }
}
