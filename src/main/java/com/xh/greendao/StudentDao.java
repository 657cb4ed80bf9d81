/*
 * Maps Student rows in STUDENT, keyed by the user id, with the real name as the second column.
 */
package com.xh.greendao;

import com.xh.business_module.db.Student;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "STUDENT" (Student entities).
 */
public class StudentDao extends EntityDao<Student, Long> {

    public static final String TABLENAME = "STUDENT";

    public static class Properties {
        /**
         * The key is a primitive long in the USER_ID column, so it can never be null, while
         * EntityDao is typed with Long for it.
         */
        public static final Property UserId = new Property(0, long.class, "userId", true, "USER_ID");
        public static final Property RealName = new Property(1, String.class, "realName", false, "REAL_NAME");
    }

    public StudentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, Student.class);
    }
}
