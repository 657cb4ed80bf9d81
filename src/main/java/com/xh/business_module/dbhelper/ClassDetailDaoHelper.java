/*
 * Eager singleton giving read access to the teacher's classes through DaoManager's shared session.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.dbtool.DaoManager;

import java.util.ArrayList;

/**
 * The teacher's classes.
 */
public class ClassDetailDaoHelper {

    private static final ClassDetailDaoHelper INSTANCE = new ClassDetailDaoHelper();

    public static ClassDetailDaoHelper getInstance() {
        return INSTANCE;
    }

    public ArrayList<ClassDetail> queryClassList() {
        // Copies loadAll into a new ArrayList, so callers may change the returned list; an empty
        // table gives an empty list.
        return new ArrayList<>(DaoManager.getInstance().getDaoSession().getClassDetailDao().loadAll());
    }
}
