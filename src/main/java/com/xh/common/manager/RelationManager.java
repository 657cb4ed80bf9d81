package com.xh.common.manager;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;

import java.util.ArrayList;

/**
 * The students of the classes in the classroom: those the classroom's desktop put into
 * PersonStatisticsHelper.
 */
public class RelationManager {
    private static final RelationManager sInstance = new RelationManager();

    private RelationManager() {
    }

    public static RelationManager getInstance() {
        return sInstance;
    }

    public ArrayList<ClassRoomStuListBean> getAllStudentClassItems() {
        return PersonStatisticsHelper.getInstance().getAllStudents();
    }
}
