/*
 * Maps ClassStudentRelation rows, one per student in a class, through EntityDao with a generated
 * Long id as key.
 */
package com.xh.greendao;

import com.xh.business_module.db.ClassStudentRelation;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "CLASS_STUDENT_RELATION" (ClassStudentRelation entities).
 */
public class ClassStudentRelationDao extends EntityDao<ClassStudentRelation, Long> {

    public static final String TABLENAME = "CLASS_STUDENT_RELATION";

    public static class Properties {
        /**
         * A Long key left null before insert receives the new row id in updateKeyAfterInsert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * classId and studentId are primitive longs, so a NULL column leaves them at 0 when a row
         * is read into a new entity.
         */
        public static final Property ClassId = new Property(1, long.class, "classId", false, "CLASS_ID");
        public static final Property StudentId = new Property(2, long.class, "studentId", false, "STUDENT_ID");
    }

    public ClassStudentRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ClassStudentRelation.class);
    }
}
