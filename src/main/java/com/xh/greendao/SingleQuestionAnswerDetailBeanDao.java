/*
 * Maps SingleQuestionAnswerDetailBean rows in SINGLE_QUESTION_ANSWER_DETAIL_BEAN, keyed by a Long
 * id. The key is the only column given a Property.
 */
package com.xh.greendao;

import com.xh.business_module.db.SingleQuestionAnswerDetailBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SINGLE_QUESTION_ANSWER_DETAIL_BEAN" (SingleQuestionAnswerDetailBean entities).
 */
public class SingleQuestionAnswerDetailBeanDao extends EntityDao<SingleQuestionAnswerDetailBean, Long> {

    public static final String TABLENAME = "SINGLE_QUESTION_ANSWER_DETAIL_BEAN";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Passes the config and session through to EntityDao along with the entity class.
     */
    public SingleQuestionAnswerDetailBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SingleQuestionAnswerDetailBean.class);
    }
}
