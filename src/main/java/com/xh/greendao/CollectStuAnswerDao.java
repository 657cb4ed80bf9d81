/*
 * Maps CollectStuAnswer rows through EntityDao; with Id as the only property, only that field is
 * read and written.
 */
package com.xh.greendao;

import com.xh.stu.bean.request.CollectStuAnswer;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "COLLECT_STU_ANSWER" (CollectStuAnswer entities).
 */
public class CollectStuAnswerDao extends EntityDao<CollectStuAnswer, Long> {

    public static final String TABLENAME = "COLLECT_STU_ANSWER";

    public static class Properties {
        /**
         * The Long "_id" key receives the row id when the entity is inserted.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public CollectStuAnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CollectStuAnswer.class);
    }
}
