/*
 * Maps ClassDetail rows through EntityDao; the class id itself is the key, with the class name as
 * the second column.
 */
package com.xh.greendao;

import com.xh.business_module.db.ClassDetail;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "CLASS_DETAIL" (ClassDetail entities).
 */
public class ClassDetailDao extends EntityDao<ClassDetail, Long> {

    public static final String TABLENAME = "CLASS_DETAIL";

    public static class Properties {
        /**
         * A primitive long key: getKey boxes it and never returns null, so hasKey is true even
         * when classId is 0.
         */
        public static final Property ClassId = new Property(0, long.class, "classId", true, "CLASS_ID");
        /**
         * Ordinal 1 binds at statement index 2 and is created as a TEXT column.
         */
        public static final Property ClassName = new Property(1, String.class, "className", false, "CLASS_NAME");
    }

    public ClassDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ClassDetail.class);
    }
}
