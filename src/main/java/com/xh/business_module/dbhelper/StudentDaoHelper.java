/*
 * Eager singleton that loads one student record by user id through DaoManager's shared session.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.Student;
import com.xh.business_module.dbtool.DaoManager;

/**
 * The students, by user id.
 */
public class StudentDaoHelper {

    private static final StudentDaoHelper INSTANCE = new StudentDaoHelper();

    public static StudentDaoHelper getInstance() {
        return INSTANCE;
    }

    public Student queryStudentByStudentId(Long studentId) {
        // Loads by primary key; no student with that id gives null.
        return DaoManager.getInstance().getDaoSession().getStudentDao().load(studentId);
    }
}
