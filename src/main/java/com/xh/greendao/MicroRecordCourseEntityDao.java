/*
 * Maps MicroRecordCourseEntity rows in MICRO_RECORD_COURSE_ENTITY. Only the Long key is declared
 * as a Property, so it is the only column these Properties can query on.
 */
package com.xh.greendao;

import com.xh.business_module.db.MicroRecordCourseEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "MICRO_RECORD_COURSE_ENTITY" (MicroRecordCourseEntity entities).
 */
public class MicroRecordCourseEntityDao extends EntityDao<MicroRecordCourseEntity, Long> {

    public static final String TABLENAME = "MICRO_RECORD_COURSE_ENTITY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Passes the config and session on to EntityDao, together with the entity class.
     */
    public MicroRecordCourseEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, MicroRecordCourseEntity.class);
    }
}
