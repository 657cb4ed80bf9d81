/*
 * Maps SingleQuestionAnswerReplyBean rows in SINGLE_QUESTION_ANSWER_REPLY_BEAN. A Long key is the
 * sole Property declared for queries.
 */
package com.xh.greendao;

import com.xh.business_module.db.SingleQuestionAnswerReplyBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SINGLE_QUESTION_ANSWER_REPLY_BEAN" (SingleQuestionAnswerReplyBean entities).
 */
public class SingleQuestionAnswerReplyBeanDao extends EntityDao<SingleQuestionAnswerReplyBean, Long> {

    public static final String TABLENAME = "SINGLE_QUESTION_ANSWER_REPLY_BEAN";

    public static class Properties {
        /**
         * Boxed Long primary key at ordinal 0, column "_id".
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public SingleQuestionAnswerReplyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SingleQuestionAnswerReplyBean.class);
    }
}
