package com.xh.desktop.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;

import java.util.List;

/**
 * The classroom desktop as its presenter sees it.
 */
public interface IClassRoomDesktopFragmentView {

    /**
     * The classroom's course check status: as the classroom was entered with it (extra "bundle",
     * "checkClassroomStatus"), then as the course checks since gave it.
     */
    int getCheckClassroomStatus();

    /**
     * The subject of the classroom's course: as the classroom was entered with it ("subject"),
     * then as an edit of the course saved it.
     */
    int getCourseSubject();

    /**
     * The rows of the tool menu: titles and tools.
     */
    void showToolMenu(List<MenuDetail> menus);

    /**
     * The desktop at this position (0 the prepare desktop, 1 the class desktop) with its tasks,
     * and the tasks prepared for it (empty on the prepare desktop itself).
     */
    void showDesktop(int position, List<TaskDetail> tasks, List<TaskDetail> preparedTasks);

    /**
     * The classroom's classes (ClassRoomShowBean) with their students.
     */
    void showClasses(List<MultiItemEntity> classes);
}
