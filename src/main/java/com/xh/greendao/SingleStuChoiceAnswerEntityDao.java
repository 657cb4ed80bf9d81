/*
 * Maps SingleStuChoiceAnswerEntity rows in SINGLE_STU_CHOICE_ANSWER_ENTITY by their Long key. No
 * other column has a Property.
 */
package com.xh.greendao;

import com.xh.business_module.db.SingleStuChoiceAnswerEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SINGLE_STU_CHOICE_ANSWER_ENTITY" (SingleStuChoiceAnswerEntity entities).
 */
public class SingleStuChoiceAnswerEntityDao extends EntityDao<SingleStuChoiceAnswerEntity, Long> {

    public static final String TABLENAME = "SINGLE_STU_CHOICE_ANSWER_ENTITY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Forwards the config, the session and the entity class to EntityDao.
     */
    public SingleStuChoiceAnswerEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SingleStuChoiceAnswerEntity.class);
    }
}
