/*
 * Eager singleton that reads class-to-student relation rows through DaoManager's shared session,
 * filtering only by class id.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.ClassStudentRelationDao;

import java.util.List;

/**
 * Which students are in which class.
 */
public class ClassStudentRelationDaoHelper {

    private static final ClassStudentRelationDaoHelper INSTANCE = new ClassStudentRelationDaoHelper();

    public static ClassStudentRelationDaoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The student relations of the class.
     */
    public List<ClassStudentRelation> queryList(long classId) {
        // A new query is built on each call; DaoManager.init must have run first, since until then
        // getDaoSession returns null. A class without rows gives an empty list.
        return DaoManager.getInstance().getDaoSession().getClassStudentRelationDao().queryBuilder()
                .where(ClassStudentRelationDao.Properties.ClassId.eq(classId)).list();
    }
}
