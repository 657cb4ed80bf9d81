package com.xh.business_module.dbhelper;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.TaskDetailDao;

import java.util.List;

/**
 * The tasks of the classroom desktops. Lists come in the order the tasks were stored.
 */
public class TaskDetailDaoHelper {

    /**
     * Task types: a micro lesson video, a PDF, a Word file and an image.
     */
    private static final long TYPE_VIDEO = 10;
    private static final long TYPE_PDF = 14;
    private static final long TYPE_WORD = 11;
    private static final long TYPE_IMAGE = 2;

    private static final TaskDetailDaoHelper INSTANCE = new TaskDetailDaoHelper();

    public static TaskDetailDaoHelper getInstance() {
        return INSTANCE;
    }

    private TaskDetailDao getDao() {
        return DaoManager.getInstance().getDaoSession().getTaskDetailDao();
    }

    /**
     * Stores the task, replacing the stored row of the same id.
     */
    public void insert(TaskDetail taskDetail) {
        getDao().insertOrReplace(taskDetail);
    }

    public void updateTaskDetail(TaskDetail taskDetail) {
        getDao().update(taskDetail);
    }

    public TaskDetail queryTaskDetailById(String taskId) {
        return getDao().queryBuilder().where(TaskDetailDao.Properties.TaskId.eq(taskId)).unique();
    }

    /**
     * The task of that id on that desktop, or null.
     */
    public TaskDetail queryDIfficultTaskById(String taskId, String desktopId) {
        return getDao().queryBuilder().where(TaskDetailDao.Properties.TaskId.eq(taskId),
                TaskDetailDao.Properties.DesktopId.eq(desktopId)).unique();
    }

    public List<TaskDetail> queryAllTaskListAsc(String desktopId) {
        return getDao().queryBuilder().where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .orderAsc(TaskDetailDao.Properties.Id).list();
    }

    public List<TaskDetail> queryVideoTaskList(String desktopId) {
        return queryByTypes(desktopId, TYPE_VIDEO);
    }

    public List<TaskDetail> queryPdfTaskList(String desktopId) {
        return queryByTypes(desktopId, TYPE_PDF);
    }

    /**
     * The file tasks of the desktop: PDFs, Word files and images.
     */
    public List<TaskDetail> getResourceTypeTask(String desktopId) {
        return queryByTypes(desktopId, TYPE_PDF, TYPE_WORD, TYPE_IMAGE);
    }

    private List<TaskDetail> queryByTypes(String desktopId, Object... types) {
        return getDao().queryBuilder().where(TaskDetailDao.Properties.DesktopId.eq(desktopId),
                TaskDetailDao.Properties.TaskType.in(types)).orderAsc(TaskDetailDao.Properties.Id).list();
    }
}
