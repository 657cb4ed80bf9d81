package com.xh.common.manager;

import com.xh.commbean.ClassRoomStuListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The students of the classes in the classroom, as the classroom screen last set them.
 */
public class RelationManager {
    private static final RelationManager sInstance = new RelationManager();

    private volatile ArrayList<ClassRoomStuListBean> mAllStudentClassItems = new ArrayList<>();

    private RelationManager() {
    }

    public static RelationManager getInstance() {
        return sInstance;
    }

    public void setAllStudentClassItems(List<ClassRoomStuListBean> students) {
        mAllStudentClassItems = new ArrayList<>(students);
    }

    public ArrayList<ClassRoomStuListBean> getAllStudentClassItems() {
        return new ArrayList<>(mAllStudentClassItems);
    }
}
